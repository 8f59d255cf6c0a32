/*
 * Holds request details (url, source user, timestamp, status code) for callers. Its static
 * isSuccessful is the test DmRetryCallback uses to decide whether a response ends the retries.
 */
package com.lordatra.freezone.network;

import com.lordatra.freezone.ui.chat.ChatUser;

import retrofit2.Response;

public final class RequestMeta {
    private int statusCode;
    private String url;
    private ChatUser source;
    private long timestamp;

    public RequestMeta() {
    }

    public RequestMeta(String url, ChatUser source, long timestamp) {
        this.url = url;
        this.source = source;
        this.timestamp = timestamp;
    }

    public RequestMeta(String url, ChatUser source, long timestamp, int statusCode) {
        this.url = url;
        this.source = source;
        this.timestamp = timestamp;
        this.statusCode = statusCode;
    }

    public static boolean isSuccessful(Response response) {
        int code = response.code();
        // Redirect codes count as success here. For example, 304 passes and 404 fails. This range
        // is wider than Retrofit's own isSuccessful, which accepts only 2xx.
        return (code >= 200 && code < 400);
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final ChatUser getSource() {
        return this.source;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

}
