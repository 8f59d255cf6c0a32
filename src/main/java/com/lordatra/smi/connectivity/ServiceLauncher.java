package com.lordatra.smi.connectivity;

import android.content.Context;
import android.content.Intent;

import com.lordatra.freezone.AppConfig;
import com.lordatra.freezone.ui.FreezoneUiUtils;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.sdcontrol.SmiNotifier;

/**
 * Listener for connection state changes.
 * When SD is enabled, it reconnects or stops the SD tunnel depending on the event;
 * otherwise it notifies the state change and may start a freezone check.
 */
public final class ServiceLauncher implements NetworkStateListener {

	private static long stringKey;
	private static char[] stringData;

	// -1: initial, 0: last event was the current connection, 1: last event was another connection
	private static int phase;

	static {
		initStrings();
		phase = -1;
	}

	private static String decode(char seed, int offset, int length) {
		if (stringData.length == 0) return "";
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (stringData[offset + i] ^ i * stringKey ^ seed);
		}
		return new String(chars);
	}

	static void initStrings() {
		stringKey = -8514951874261158783L;
		stringData = new char[]{};
	}

	@Override
	public final void onStateChanged(final ConnectionEvent event) {
		ConnectionEvent.logEvent(event.getState());

		if ( ConfigSource.sdEnabled ) {
			if (ConnectionEvent.current == event) {
				SessionManager.getStore();
				if (  phase == 1 ) {
					phase = 0;
					if ( SmiSdManager.getInstance().isRunning() ) {
						SmiSdManager.getInstance().reconnect();
					}
					return;
				}
				SmiSdManager.getInstance().reconnect();
				return;
			}
			if ( phase != 1 ) {
				phase = 1;
				if ( SmiSdManager.getInstance().getSdState() != SdState.SD_AVAILABLE ) {
					SmiSdManager.getInstance().reconnect();
				} else {
					SmiSdManager.getInstance().stopVpn(false);
				}
				SmiNotifier.notifyStateChange(SmiManager.getInstance().getContext());
			}
		} else {
			if (ConfigSource.isEnabled()) {
				// notify only when the event is the previous connection
				if (ConnectionEvent.previous == event) {
					SmiNotifier.notifyStateChange(SmiManager.getInstance().getContext());
				}

				if (AppConfig.getInstance().isWebApp()) {
					if (!FreezoneUiUtils.isFreezoneEnabled()) {
						return;
					}

					Context context = SmiManager.getInstance().getContext();
					String intentAction = decode('\0', 177, 11).intern();
					Intent iS = new Intent(context, SmiIntentService.class);
					iS.setAction(intentAction);
					SmiIntentService.startSmiService(iS);
				}
			}
		}
	}

}
