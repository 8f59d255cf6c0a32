package com.lordatra.smi.connectivity;

import android.util.Log;

/** Network change seen by ConnectivityReceiver: the mobile connection came up, or it went to WIFI. */
public enum ConnectionEvent {
    CONNECTED(0), DISCONNECTED(1);

    /** The event for the current (mobile) connection and for leaving it. */
    public static final ConnectionEvent current = CONNECTED;
    public static final ConnectionEvent previous = DISCONNECTED;

    private final int state;

    ConnectionEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public static void logEvent(int state) {
        Log.i(ConnectionEvent.class.getSimpleName(), String.valueOf(state));
    }
}
