/*
 * Holds one session's user id, token, secret and device id; token and secret are set only through
 * the constructor.
 */
package com.lordatra.smi.roaming;

public final class SessionInfo {

    String deviceId;
    String userId;
    private String token;
    private String secret;

    public SessionInfo() {
    }

    public SessionInfo(String userId, String token, String secret, String deviceId) {
        this.userId = userId;
        this.token = token;
        this.secret = secret;
        this.deviceId = deviceId;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getSecret() {
        return this.secret;
    }
}
