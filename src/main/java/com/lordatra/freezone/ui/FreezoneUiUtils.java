package com.lordatra.freezone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Freezone screen state read by the SDK, and the freezone alert.
 */
public final class FreezoneUiUtils {
    private static boolean webViewShown;
    private static boolean reconnectSuppressed;

    /** True while freezone web content is on screen. */
    public static boolean isFreezoneEnabled() {
        return webViewShown;
    }

    /** True once the user has left the freezone web content, so a dropped VPN is not restarted. */
    public static boolean isReconnectSuppressed() {
        return reconnectSuppressed;
    }

    static void setState(boolean shown, boolean suppressReconnect) {
        webViewShown = shown;
        reconnectSuppressed = suppressReconnect;
    }

    /** Shows a bundle made by AppConfig.buildAlertBundle. */
    public static AlertDialog showAlert(Activity activity, Bundle bundle) {
        return new AlertDialog.Builder(activity)
                .setTitle(bundle.getString("alert_title"))
                .setMessage(bundle.getString("alert_message"))
                .setPositiveButton(bundle.getString("alert_btn_text"), null)
                .setNegativeButton(bundle.getString("alert_negative_btn_text"), null)
                .show();
    }
}
