/*
 * Performs blocking HTTP GET requests against the app's API base URL and returns the response body
 * as a UTF-8 string. The methods that return Single wrap get in Single.fromCallable, so the
 * request runs, and the member id is read, only on subscription, on whatever scheduler the caller
 * picks. getBookInfo runs on the calling thread and reports through a VVPRequestCallback.
 */
package com.bravano.vvportal.network;

import android.content.Context;
import android.net.*;

import com.bravano.vvportal.VVPApplication;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import io.reactivex.Single;

public class RequestWorker {

    public static boolean networkIsAvailable() {
        NetworkInfo info = ((ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void getBookInfo(boolean x, int companyId, String companyIdf, String idf, int bookId, String extra, VVPRequestCallback cb) {
        try {
            // The body is passed on with an empty header map; an IOException goes to onError
            // instead.
            cb.onResponse(get("book", "id", bookId), new HashMap<>());
        } catch (IOException e) {
            cb.onError(e);
        }
    }

    public static Single<String> getExamCollect(int bookId) {
        return Single.fromCallable(() -> get("examCollect", "bookId", bookId, "memberId", VVPApplication.instance.member.id));
    }

    public static Single<String> getGrowth() {
        return Single.fromCallable(() -> get("growth", "memberId", VVPApplication.instance.member.id));
    }

    public static Single<String> getClassData() {
        return Single.fromCallable(() -> get("classes", "memberId", VVPApplication.instance.member.id));
    }

    public static String get(String path, Object... keyValues) throws IOException {
        String url = VVPApplication.instance.appInfo.apiBaseUrl + path + "?";
        // Arguments alternate name and value. Values go through String.valueOf and URL encoding,
        // names are used as given, and a trailing & remains, so get("book", "id", 2) requests base
        // + "book?id=2&".
        for (int i = 0; i < keyValues.length; i += 2) url += keyValues[i] + "=" + URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8") + "&";
        URLConnection c = new URL(url).openConnection();
        // Only the wait for data is bounded, at 20 seconds.
        c.setReadTimeout(20000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
