package com.lordatra.freezone.interfaces;

/** Told when the SDK's VPN connects or disconnects. */
public interface VpnCallback {
    void onConnected();

    void onDisconnected();
}
