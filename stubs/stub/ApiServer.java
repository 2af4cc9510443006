// API server stand-in for tests and local runs: answers the store's HTTP API from stubs/data.json.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** Serves the API endpoints, media and web pages on 127.0.0.1 from the data file; pay answers unpaid. */
public class ApiServer {
    static final List<String> likes = new ArrayList<>(), readTimes = new ArrayList<>();
    private static JSONObject data;
    private static boolean started;

    public static synchronized void start(int port) {
        if (started) return;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8));
            for (JSONObject ch : all("channels")) {
                JSONArray ids = ch.getJSONArray("bookList"), books = new JSONArray();
                for (int i = 0; i < ids.length(); i++) books.put(find("books", "id", ids.getInt(i)));
                ch.put("bookList", books);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", ApiServer::handle);
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (BindException e) {
            started = true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        start(port);
        System.out.println("API stub on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        if (path.startsWith("media/")) {
            body = mp3();
            type = "audio/mpeg";
        } else if (path.startsWith("web/")) {
            body = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            JSONObject answer;
            try {
                answer = answer(path, query(ex.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                answer = err(9, "bad request: " + e.getMessage());
            }
            if (answer == null) {
                status = 404;
                answer = err(4, "no such endpoint: " + path);
            }
            body = answer.toString().replace("$BASE", "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, Map<String, String> q) throws JSONException {
        int memberId = num(q, "memberId");
        JSONObject member = find("members", "id", memberId);
        if (memberId != 0 && member == null) return err(1, "unknown member " + memberId);
        switch (path) {
            case "page": {
                for (JSONObject p : list(data.getJSONArray("pages"))) {
                    if (p.getInt("appId") == num(q, "appId") && p.getInt("pageId") == num(q, "pageId")) return ok(p.getJSONArray("channels"));
                }
                return err(1, "unknown page");
            }
            case "books":
                return books(q.get("kind"), num(q, "id"), q.get("word"));
            case "book": {
                JSONObject book = find("books", "id", num(q, "id"));
                if (book == null) return err(1, "unknown book " + num(q, "id"));
                return ok(new JSONObject().put("book", book).putOpt("course", find("courses", "bookId", book.getInt("id"))));
            }
            case "classes": {
                JSONArray out = new JSONArray();
                for (JSONObject c : list(data.getJSONArray("classes"))) {
                    if (has(c.getJSONArray("memberIds"), memberId)) out.put(new JSONObject(c, new String[]{"groupId", "name", "status", "books"}));
                }
                return ok(out);
            }
            case "examCollect": {
                JSONObject e = find("examCollects", "bookId", num(q, "bookId"));
                if (e == null) return err(1, "no exam for book " + num(q, "bookId"));
                String who = "?memberId=" + memberId;
                return ok(new JSONObject().put("testUrl", e.getString("testUrl") + who).put("errUrl", e.getString("errUrl") + who));
            }
            case "msgCount":
            case "messages": {
                JSONArray out = new JSONArray();
                int unread = 0;
                for (JSONObject m : list(data.getJSONArray("messages"))) {
                    if (m.getInt("memberId") != memberId) continue;
                    out.put(m);
                    if (!m.getBoolean("read")) unread++;
                }
                return ok(path.equals("msgCount") ? unread : out);
            }
            case "login": {
                for (JSONObject m : list(data.getJSONArray("members"))) {
                    if (m.getString("name").equals(q.get("name")) && m.getString("password").equals(q.get("password"))) {
                        return ok(new JSONObject(m, new String[]{"id", "name"}));
                    }
                }
                return err(2, "wrong name or password");
            }
            case "pay":
                return ok(new JSONObject().put("paid", false));
            case "activate":
                return err(3, "activation code refused");
            case "like":
                synchronized (likes) {
                    likes.add(q.get("serviceType") + ":" + q.get("serviceId"));
                }
                return ok(true);
            case "readTime":
                synchronized (readTimes) {
                    readTimes.add(memberId + ":" + q.get("bookId") + ":" + q.get("seconds"));
                }
                return ok(true);
            default:
                return null;
        }
    }

    private static JSONObject books(String kind, int id, String word) throws JSONException {
        JSONObject channel = find(all("channels"), "id", id);
        boolean known;
        switch (kind) {
            case "more": known = channel != null; break;
            case "category": known = find(all("categoryList"), "id", id) != null; break;
            case "seriesDetail": case "seriesMore": known = find(all("seriesList"), "id", id) != null; break;
            case "bookDetail": known = find("books", "id", id) != null; break;
            case "search": known = word != null; break;
            default: return err(1, "unknown kind " + kind);
        }
        if (!known) return err(1, "unknown " + kind + " id " + id);
        if (kind.equals("more")) return ok(channel.getJSONArray("bookList"));
        JSONArray out = new JSONArray();
        for (JSONObject b : list(data.getJSONArray("books"))) {
            boolean hit = kind.equals("search") ? b.getString("name").toLowerCase().contains(word.toLowerCase())
                    : b.getInt(kind.equals("category") ? "categoryId" : kind.equals("bookDetail") ? "id" : "seriesId") == id;
            if (hit) out.put(b);
        }
        return ok(out);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static List<JSONObject> all(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : list(data.getJSONArray("pages"))) {
            for (JSONObject ch : list(p.getJSONArray("channels"))) l.addAll(key.equals("channels") ? Collections.singletonList(ch) : list(ch.getJSONArray(key)));
        }
        return l;
    }

    private static JSONObject find(String array, String key, int value) throws JSONException {
        return find(list(data.getJSONArray(array)), key, value);
    }

    private static JSONObject find(List<JSONObject> l, String key, int value) {
        for (JSONObject o : l) if (o.optInt(key) == value) return o;
        return null;
    }

    private static boolean has(JSONArray a, int value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getInt(i) == value) return true;
        return false;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static int num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static JSONObject ok(Object value) throws JSONException {
        return new JSONObject().put("code", 0).put("data", value);
    }

    private static JSONObject err(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] mp3() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int f = 0; f < 40; f++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC4;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
