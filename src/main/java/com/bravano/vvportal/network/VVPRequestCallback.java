package com.bravano.vvportal.network;

import java.util.Map;

/** The answer of an API request: the body and headers, or the failure. */
public interface VVPRequestCallback {
    void onError(Throwable throwable);

    void onResponse(String body, Map<String, String> headers);
}
