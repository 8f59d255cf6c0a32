/*
 * Tracks connectivity broadcasts and keeps static state for them: the last notified network type,
 * a restricted flag, one listener and one intent matcher. onReceive stores the telephony network
 * code in ConfigSource and recomputes the restricted flag. On a connected network it notifies the
 * listener with CONNECTED for type 0 or DISCONNECTED for Wi-Fi; on CONNECTED it also resets the
 * usage report and may send it. updateNetworkState must run before a type-0 connection arrives,
 * because it creates the matcher that onReceive calls.
 */
package com.lordatra.smi.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.stats.UsageReporter;
import com.lordatra.smi.tasks.EventLogger;

public final class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * Character table read by decode; initKeys fills it.
	 */
	private static char[] encoded;
	private static long key;

	static {
		initKeys();
		decode('\ua024', 188, 5).intern();
	}

	/**
	 * Type of the last connection that was recorded or notified; -1 until one is seen.
	 */
	private static int lastNetworkType = -1;
	/**
	 * Set on each broadcast and read through isRestricted.
	 */
	private static boolean restricted = false;
	private static NetworkStateListener listener = null;
	private static IntentMatcher matcher = null;

	public static boolean isRestricted() {
		return restricted;
	}

	// Decodes a string stored in the encoded table
	private static String decode(char mask, int offset, int length) {
		if (encoded.length == 0) return "";
		char[] out = new char[length];
		for (int i = 0; i < length; i++) {
			// Each output char is table[offset + i] XOR (i * key) XOR mask, cut to 16 bits, so
			// offset + length must stay within the table.
			out[i] = (char) (encoded[offset + i] ^ i * key ^ mask);
		}
		return new String(out);
	}

	/**
	 * Runs from the static block, so the key and table are set before any decode call.
	 */
	static void initKeys() {
		key = 5893047894675429540L;
		encoded = new char[]{};
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			decode('\ub2e8', 63, 12).intern();
			ConnectivityManager cxn = (ConnectivityManager) context
					.getSystemService(decode('\ue5cc', 0, 12).intern());
			if (cxn == null) {
				decode('\0', 12, 28).intern();
				return;
			}
			NetworkInfo activeNet = cxn.getActiveNetworkInfo();

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(decode('\0', 75, 5).intern());
			ConfigSource.networkType = ConfigSource
					.toNetworkCode(tm.getNetworkType());

			// Only a present but disconnected network can leave the state restricted
			if (activeNet != null && !activeNet.isConnected()) {
				// A disconnected Wi-Fi network, or an active SmiManager, keeps the state
				// unrestricted.
				if ((ConnectivityManager.TYPE_WIFI == activeNet
						.getType() || SmiManager.getInstance()
						.isActive())) {
					restricted = false;
				} else {
					restricted = true;
				}
			} else {
				restricted = false;
			}
			// Only a connected network goes on to the notification logic below.
			if (activeNet == null || !activeNet.isConnected()) {
				return;
			}

			boolean connected = (activeNet != null && activeNet.isConnected() && activeNet
					.getType() == 0);
			decode('\u00da', 80, 6).intern();
			activeNet.getType();
			decode('\u0e48', 86, 2).intern();
			ConnectionEvent event = null;
			// Say lastNetworkType is Wi-Fi (1) and a type-0 network connects: CONNECTED is sent.
			// If lastNetworkType is already 0, it is sent only when the matcher accepts the
			// intent.
			if ((connected && matcher.matches(intent))
					|| (connected && lastNetworkType != 0)) {
				decode('\u8013', 88, 31).intern();
				ConfigLoader.setPendingData(decode('\u9466', 119, 2).intern());
				lastNetworkType = 0;
				event = ConnectionEvent.CONNECTED;
				if (listener != null) {
					listener.onStateChanged(event);
				}
				UsageReporter reporter = UsageReporter.getInstance();
				// The report is reset before maybeSendReport runs on it.
				reporter.reset();
				reporter.maybeSendReport();

			}
			else if (ConnectivityManager.TYPE_WIFI == activeNet.getType()) {
				// Notify only once per switch to WIFI
				if (lastNetworkType != ConnectivityManager.TYPE_WIFI) {
					decode('\0', 121, 29).intern();
					lastNetworkType = ConnectivityManager.TYPE_WIFI;
					event = ConnectionEvent.DISCONNECTED;
					if (listener != null) {
						listener.onStateChanged(event);
					}
				} else {
					decode('\0', 150, 9).intern();
				}
			} else {
				decode('\0', 150, 9).intern();
			}
		} catch (Exception ex) {
			// Logging failures are swallowed so that onReceive never throws.
			try {
				EventLogger.log(EventLogger.keyOf(EventLogger.Category.CONNECTIVITY),
						EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.ERROR),
						decode('\u41cc', 159, 29).intern() + ex, -1);
			} catch (Exception ignored) {
			}
		}

	}

    public static void updateNetworkState(Context context) {
        ConnectivityManager cxn = (ConnectivityManager) context
                .getSystemService(decode('\ue5cc', 0, 12).intern());
        if (cxn == null) {
            decode('\0', 12, 28).intern();
            return;
        }
        NetworkInfo activeNet = cxn.getActiveNetworkInfo();
        // Only a connected network updates lastNetworkType, which decides whether the next type-0
        // broadcast notifies.
        if (activeNet != null && activeNet.isConnected()) {
            lastNetworkType = activeNet.getType();
            decode('\0', 40, 23).intern();
        }
        // The matcher is created once; later calls keep the existing one.
        if (matcher != null) {
            return;
        }
        matcher = new NetworkChangeReceiver();
    }

    /**
     * One listener only: a new call replaces the old one, and null stops notifications.
     */
    public static void setListener(NetworkStateListener listener) {
		ConnectivityReceiver.listener = listener;
	}

}
