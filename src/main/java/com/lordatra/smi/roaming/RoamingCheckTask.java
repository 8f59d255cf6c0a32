package com.lordatra.smi.roaming;

import android.telephony.TelephonyManager;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdAvailabilityChecker;

import java.util.TimerTask;

/**
 * Checks if the device is roaming
 *
 */
public final class RoamingCheckTask extends TimerTask {
    private static long xorKey = 4051366706265623487L;
    private static char[] encoded = {};

    private SdAvailabilityChecker owner;

    public RoamingCheckTask(SdAvailabilityChecker checker) {
        owner = checker;
    }

    /**
     * Decodes {@code length} characters of the encoded table starting at {@code offset}.
     */
    private static String decode(char key, int length, int offset) {
        if (encoded.length == 0) return "";
        char[] out = new char[length];
        int i = 0;
        while (i < length) {
            out[i] = (char) (encoded[offset + i] ^ i * xorKey ^ key);
            i++;
        }
        return new String(out);
    }

    @Override
    public void run() {
        // check roaming state
        decode('\u0457', 29, 0).intern();
        TelephonyManager tm = (TelephonyManager) owner.context.getSystemService(decode('\ua5e7', 5, 29).intern());
        boolean roaming = tm.isNetworkRoaming();

        // change in roaming state ?
        if (SdAvailabilityChecker.differs(roaming, ConfigLoader.isReady())) {
            // update vpn state
            ConfigLoader.setReady(roaming);

            if (ConfigLoader.isInitialized()) {
                return;
            }

            // enable/disable accordingly
            try {
                if (!roaming) {
                    ConfigSource.disable();
                } else {
                    ConfigSource.enable();
                }
            } catch (Exception e) {
                decode('\0', 28, 34).intern();
                // left as it was, so the next check tries again
                ConfigLoader.setReady(!roaming);
            }
        }
    }
}
