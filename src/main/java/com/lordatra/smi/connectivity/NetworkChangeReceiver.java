/*
 * Decides whether a connectivity broadcast carries a new connection extra-info value by comparing
 * it with a remembered one. The constructor seeds that value from preferences when configured,
 * otherwise from the active connected mobile network. matches() reads the current value from the
 * intent; when it is new, it adopts the value and persists it under the same preference key the
 * constructor reads.
 */
package com.lordatra.smi.connectivity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.util.PreferencesHelper;

/**
 * Intent matcher that matches events when the connection's extra info changes (but only when it is
 * non-empty and differs, ignoring case, from the last stored value - ignore other types of changes).
 */
public final class NetworkChangeReceiver implements IntentMatcher {

	private static long stringKey = 929290629708963341L;
	private static char[] stringData = {};

	/**
	 * Null means nothing is remembered, so the first non-empty value seen always matches.
	 */
	private String extraInfo = null;

	@SuppressWarnings("deprecation")
	public NetworkChangeReceiver() {
		try {
			if ( ConfigLoader.isConfigured() ) {
				extraInfo = PreferencesHelper.getString(decode('\0', 0, 11).intern(), null);
			} else {
				final ConnectivityManager cm = (ConnectivityManager) SmiManager.getInstance().getContext().getSystemService(decode('\uaf96', 115, 12).intern());
				if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null) {
						if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
							extraInfo = info.getExtraInfo();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure while seeding is swallowed, leaving extraInfo null.
			e.getMessage();
		}
	}

	/**
	 * Each output char is the stored char XORed with its index times stringKey and with the seed.
	 */
	private static String decode(char seed, int offset, int length) {
		if (stringData.length == 0) return "";
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (stringData[offset + i] ^ i * stringKey ^ seed);
		}
		return new String(chars);
	}

	@Override
	public final boolean matches(final Intent intent) {
		boolean matches = false;
		String currExtraInfo = null;
		
		final Bundle b = intent.getExtras();
		if ( b != null ) {
			if ( b.containsKey(decode('\u7471', 11, 11).intern())) {
				NetworkInfo inf = (NetworkInfo) b.getParcelable(decode('\u7471', 11, 11).intern());
				// Only a CONNECTED network supplies a value; any other state leaves currExtraInfo
				// null, so nothing matches.
				if(inf.getState() == NetworkInfo.State.CONNECTED){
					currExtraInfo = inf.getExtraInfo();
				}
			} else if ( b.containsKey(decode('\0', 22, 9).intern()) ) {
				currExtraInfo = b.getString(decode('\0', 22, 9).intern(), null);
			}
		}
		
		if ( currExtraInfo != null && !currExtraInfo.isEmpty() ) {
			// Values differing only in case count as unchanged and are neither stored nor matched.
			if ( extraInfo == null || (!extraInfo.equalsIgnoreCase(currExtraInfo))) {
				extraInfo = currExtraInfo;
				matches = true;
				PreferencesHelper.putString(decode('\0', 0, 11).intern(), extraInfo);
			}
		}
		
		return matches;
	}
}
