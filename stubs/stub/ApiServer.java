// API server stand-in for tests and local runs: answers the store's HTTP API from stubs/data.json.
package stub;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

public class ApiServer {
    private static final byte[] MP3_FRAME = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    private static JSONObject data;
    private static JSONArray channels;
    public static boolean paid;

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18480);
    }

    public static synchronized void start(int port) {
        if (channels != null) return;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
            channels = data.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONArray ids = channels.getJSONObject(i).getJSONArray("bookList"), books = new JSONArray();
                channels.getJSONObject(i).put("bookList", books);
                for (int k = 0; k < ids.length(); k++) books.put(where(data.getJSONArray("books"), "id", ids.getString(k)).get(0));
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
        } catch (Exception e) {
            if (!(e instanceof BindException)) throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), answer;
        byte[] body = Arrays.copyOf(MP3_FRAME, 417);
        if (path.startsWith("web/")) {
            body = ("<h1>" + path + "</h1>").getBytes(StandardCharsets.UTF_8);
        } else if (!path.startsWith("media/")) {
            try {
                Map<String, String> q = new HashMap<>();
                for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                    String[] p = kv.split("=", 2);
                    q.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
                }
                answer = "{\"code\":0,\"data\":" + answer(path, q) + "}";
            } catch (Exception e) {
                answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.toString()) + "}";
            }
            body = answer.replace("$BASE", "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Object answer(String path, Map<String, String> q) throws Exception {
        String id = q.get("id");
        JSONArray books = data.getJSONArray("books"), byId = where(books, "id", id), messages = where(data.getJSONArray("messages"), "memberId", q.get("memberId"));
        JSONObject channel = where(channels, "id", id).optJSONObject(0);
        switch (path.equals("books") ? "books/" + q.get("kind") : path) {
            case "page":
                return where(where(channels, "appId", q.get("appId")), "pageId", q.get("pageId"));
            case "book":
                JSONObject book = byId.getJSONObject(0);
                return new JSONObject().put("book", book).put("course", book.opt("course"));
            case "books/more":
            case "books/seriesMore":
                return channel.get("bookList");
            case "books/seriesDetail":
                return where(books, "seriesId", id);
            case "books/category":
                return where(books, "categoryId", id);
            case "books/bookDetail":
                return byId;
            case "books/search":
                String word = q.get("word").toLowerCase();
                return where(books, b -> b.optString("name").toLowerCase().contains(word));
            case "classes":
            case "growth":
                return where(data.getJSONArray(path), "memberId", q.get("memberId"));
            case "examCollect":
                return where(books, "id", q.get("bookId")).getJSONObject(0).get("exam");
            case "messages":
                return messages;
            case "msgCount":
                return messages.length();
            case "login":
                JSONArray member = where(where(data.getJSONArray("members"), "name", q.get("name")), "password", q.get("password"));
                return new JSONObject(member.getJSONObject(0), new String[]{"id", "name"});
            case "pay":
                return new JSONObject().put("paid", paid);
            case "like":
            case "readTime":
                return true;
            case "activate":
                throw new Exception("activation code refused");
            default:
                throw new Exception("no such request: " + path);
        }
    }

    private static JSONArray where(JSONArray a, String key, String value) {
        return where(a, o -> String.valueOf(o.opt(key)).equals(value));
    }

    private static JSONArray where(JSONArray a, Predicate<JSONObject> p) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            if (p.test(a.optJSONObject(i))) out.put(a.optJSONObject(i));
        }
        return out;
    }
}
