package com.lordatra.freezone.model;

/**
 * Reply of the events endpoint: error 0 means the event was stored.
 */
public final class WigilabEventModel {
    private int error;
    private String response;

    public final int getError() {
        return error;
    }

    public final String getResponse() {
        return response;
    }
}
