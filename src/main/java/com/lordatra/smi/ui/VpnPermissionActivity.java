/*
 * Asks the user for Android VPN consent and reacts to the answer. onCreate picks a request code
 * from whether the launching intent carries extras. onResume then asks VpnService.prepare for a
 * consent intent and launches it under that code. onActivityResult finishes the activity: under
 * the start code, approval starts the service through SmiVPNHandler when VpnServiceWrapper holds a
 * service, while refusal logs an event and stops SmiSdManager. The static counters are shared by
 * every method and steer its branch choices.
 */
package com.lordatra.smi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.lordatra.smi.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.util.PreferencesHelper;
import com.lordatra.smi.wrapper.SmiVPNHandler;
import com.lordatra.smi.wrapper.VpnServiceWrapper;

public class VpnPermissionActivity extends Activity {
	
	/**
	 * Request code used when the activity is launched without extras; only this code leads to
	 * starting the service or reporting refusal in onActivityResult.
	 */
	private static final int START_VPN_PROFILE = 70;
	/**
	 * Multiplier in decodeString: the character at position i is XORed with the low 16 bits of i
	 * times this value.
	 */
	private static long xorKey = 2057429096106163415l;
	// Counters driving the opaque branch conditions
	private static int flowCounter = 1;
	private static int flowIndex = 0;
	/**
	 * Character table read by decodeString; when it is empty, every decode call returns at once.
	 */
	private static char[] encodedChars = "".toCharArray();
	/**
	 * Request code used when extras are present; a result under it just finishes the activity,
	 * whatever the user chose.
	 */
	private final static int INIT_VPN_PROFILE = 71;

	/**
	 * Set in onCreate and passed to startActivityForResult, so onActivityResult can tell which
	 * launch mode the consent came from.
	 */
	private int mTypeVpnProfile;

	
	/**
	 * Set once the custom dialog is shown, so one activity instance never shows it twice.
	 */
	private boolean hasShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int i = (flowIndex + 81) % 128;
		flowCounter = i;
		if (i % 2 != 0) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vpn_permission);
			// No extras means start mode: the START code is stored and the method returns before
			// the INIT code below can overwrite it.
			if (getIntent().getExtras() == null) {
				decodeString((char) 0, 0, 7).intern();
				decodeString((char) 0, 20, 18).intern();
				mTypeVpnProfile = START_VPN_PROFILE;
				return;
			}
		} else {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vpn_permission);
			if (getIntent().getExtras() == null) {
				decodeString((char) 0, 0, 7).intern();
				decodeString((char) 0, 20, 18).intern();
				mTypeVpnProfile = START_VPN_PROFILE;
				return;
			}
		}
		decodeString((char) 0, 0, 7).intern();
		decodeString((char) 14536, 7, 13).intern();
		mTypeVpnProfile = INIT_VPN_PROFILE;
        int i7 = (flowIndex + 113) % 128;
        flowCounter = i7;
        if (!(i7 % 2 != 0)) {
        }
	}

	@Override
	protected void onResume() {
		int i = (flowCounter + 123) % 128;
		flowIndex = i;
		int i2 = i % 2;
		super.onResume();
		decodeString((char) 0, 0, 7).intern();
		decodeString((char) 8396, 64, 29).intern();
		// Runs on every resume, so the consent check repeats whenever the activity comes back to
		// the foreground.
		showVPNDialog();
        int i7 = (flowIndex + 29) % 128;
        flowCounter = i7;
        if (!(i7 % 2 == 0)) {
        }
	}

	/**
	 * Builds a non-cancelable dialog whose title and message come from resources unless
	 * preferences hold non-empty replacements; its button dismisses it and asks for VPN consent
	 * again.
	 */
	private void showLordatraDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VpnPermissionActivity.this);
		String smiPermissionDialogTitle = getString(R.string.smi_vpn_dialog_title);
		String smiPermissionDialogMessage = getString(R.string.smi_vpn_dialog_message);
		if (PreferencesHelper.contains(decodeString((char) 0, 207, 20).intern())) {
			int i = flowCounter + 21;
			flowIndex = i % 128;
			int i1 = i % 2;
			String smiDialogTitle = PreferencesHelper.getString(decodeString((char) 0, 207, 20).intern(), null);
			if (smiDialogTitle != null && (smiDialogTitle.isEmpty() ? 'E' : 'S') != 'E') {
				smiPermissionDialogTitle = smiDialogTitle;
			}
		}
		if ((PreferencesHelper.contains(decodeString((char) 0, 227, 22).intern()) ? 'J' : ',') != ',') {
			String smiDialogMessage = PreferencesHelper.getString(decodeString((char) 0, 227, 22).intern(), null);
			if (smiDialogMessage != null) {
				int i4 = flowCounter + 5;
				flowIndex = i4 % 128;
				int i5 = i4 % 2;
                if ((smiDialogMessage.isEmpty() ? '\'' : '+') != '\'') {
                    smiPermissionDialogMessage = smiDialogMessage;
                }
			}
		}
		builder.setTitle(smiPermissionDialogTitle).setMessage(smiPermissionDialogMessage);
		VpnPermissionActivity activity = this;
        builder.setPositiveButton(decodeString((char) 0, 249, 2).intern(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                int i = flowCounter + 43;
                flowIndex = i % 128;
                activity.showVPNDialog();
                if (i % 2 == 0) {
                }
            }
        });
		builder.setCancelable(false);

		// hasShown is set before show(), so a later call on this instance builds the dialog but
		// never displays it.
		if ((hasShown ? 'B' : ')') == ')') {
			int i6 = (flowIndex + 3) % 128;
			flowCounter = i6;
			int i7 = i6 % 2;
			hasShown = true;
			builder.create().show();
		}
	}

	private void showVPNDialog() {
		int i = flowCounter + 49;
		flowIndex = i % 128;
		int i2 = i % 2;

		decodeString((char) 0, 0, 7).intern();
		decodeString((char) 9935, 93, 22).intern();
		// prepare returns an intent only while the user still has to approve this app as the VPN;
		// null means consent already exists, so nothing is launched and this activity stays open.
		Intent intent = VpnService.prepare(this);
		if ((intent != null ? (char) 1 : (char) 0) == 1) {
			try {
				startActivityForResult(intent, mTypeVpnProfile);
			}
			catch (ActivityNotFoundException anf) {
				decodeString((char) 0, 0, 7).intern();
				decodeString((char) 61604, 115, 29).intern();
				SmiSdManager.getInstance().logAppEvent(decodeString((char) 61604, 115, 29).intern());
				SmiSdManager.getInstance().stopWithReason(SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER);
				finish();
				return;
			}
			int i3 = (flowIndex + 103) % 128;
			flowCounter = i3;
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result under the INIT code ends the activity without looking at resultCode.
		if ((requestCode != INIT_VPN_PROFILE ? (char) 16 : 28) != 16) {
			int i = (flowIndex + 119) % 128;
			flowCounter = i;
			int start;
			int len;
			if ((i % 2 != 0 ? 11 : 3) != 3) {
				decodeString((char) 0, 0, 7).intern();
				start = 144;
				len = 19;
			} else {
				decodeString((char) 0, 1, 4).intern();
				start = 6541;
				len = 109;
			}
			decodeString((char) 21071, start, len).intern();
			finish();
			return;
		}
		if ((requestCode == START_VPN_PROFILE ? 'D' : 'j') != 'j') {
			decodeString((char) 0, 0, 7).intern();
			decodeString((char) 45453, 163, 20).intern();
			// -1 is Activity.RESULT_OK, meaning the user approved the VPN.
			if ((resultCode == -1 ? 'S' : 'U') != 'U') {
				// Without a service in the wrapper nothing is started, but the activity still
				// finishes.
				if (VpnServiceWrapper.getInstance().getService() != null) {
					int i2 = flowIndex + 89;
					flowCounter = i2 % 128;
					int i3 = i2 % 2;
					Intent serviceIntent = SmiVPNHandler.getStartIntent(getApplicationContext());
                    SmiVPNHandler.startSmiService(getApplicationContext(), serviceIntent);
				}
                finish();
                return;
            }else {
            	SmiSdManager.getInstance().logAppEvent(decodeString((char) 53418, 183, 24).intern());
				SmiSdManager.getInstance().stopWithReason(SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER);
				finish();
				int i4 = (flowCounter + 81) % 128;
				flowIndex = i4;
				int i5 = i4 % 2;
			return;
            }
        }
    }

	// Decodes a string stored in the encoded character table
	private static String decodeString(char xor, int start, int len) {
		if (encodedChars.length == 0) return "";
		int i = (flowIndex + 103) % 128;
		flowCounter = i;
		char[] result;
		int index;
		if (i % 2 == 0) {
			result = new char[len];
			index = 1;
		} else {
			result = new char[len];
			index = 0;
		}
		int i2 = (flowCounter + 45) % 128;
		flowIndex = i2;
		if (!(i2 % 2 == 0)) {
		}
		// Each output character is the table character at start+index XORed with index*xorKey and
		// with xor, then cut to 16 bits; at index 0 the product is zero, so that character is just
		// the table character XOR xor. The loop reads up to start+len-1, so start+len must not
		// exceed the table length.
		for (; index < len; index++) {
			result[index] = (char) (encodedChars[start + index] ^ index * xorKey ^ xor);
		}
		return new String(result);
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
