/*
 * Receives either a response body with its headers or an error.
 */
package com.bravano.vvportal.network;

import java.util.Map;

public interface VVPRequestCallback {
    void onError(Throwable throwable);

    void onResponse(String body, Map<String, String> headers);
}
