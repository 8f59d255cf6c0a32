// Stand-in for the OpenVPN engine library (not served by any registry): no tunnel runs here.
package de.blinkt.openvpn.core;

import android.content.Context;

public class LogItem {
    private final String message;

    public LogItem(String message) {
        this.message = message;
    }

    public String getString(Context context) {
        return message;
    }
}
