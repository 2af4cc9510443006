package com.bravano.vvportal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravano.vvportal.VVPApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Single;

/** GET requests to the API server named by the api_base_url setting. */
public class RequestWorker {

    public static boolean networkIsAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String get(String path, Object... keyValues) throws IOException {
        return request(path, null, keyValues);
    }

    public static void getAsync(VVPRequestCallback cb, String path, Object... keyValues) {
        VVPApplication.instance.apiService.execute(() -> call(cb, path, keyValues));
    }

    public static void getBookInfo(boolean x, int companyId, String companyIdf, String idf, int bookId, String extra, VVPRequestCallback cb) {
        call(cb, "book", "id", bookId);
    }

    public static Single<String> getExamCollect(int bookId) {
        return Single.fromCallable(() -> get("examCollect", "bookId", bookId, "memberId", VVPApplication.instance.member.id));
    }

    public static Single<String> getClassData() {
        return Single.fromCallable(() -> get("classes", "memberId", VVPApplication.instance.member.id));
    }

    private static void call(VVPRequestCallback cb, String path, Object... keyValues) {
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String body;
        try {
            body = request(path, headers, keyValues);
        } catch (IOException e) {
            cb.onError(e);
            return;
        }
        cb.onResponse(body, headers);
    }

    private static String request(String path, Map<String, String> headers, Object... keyValues) throws IOException {
        StringBuilder url = new StringBuilder(VVPApplication.instance.appInfo.apiBaseUrl).append(path);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
            if (headers != null) {
                for (String key : c.getHeaderFields().keySet()) if (key != null) headers.put(key, c.getHeaderField(key));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            c.disconnect();
        }
    }
}
