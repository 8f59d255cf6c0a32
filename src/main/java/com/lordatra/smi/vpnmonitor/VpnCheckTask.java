/*
 * Runs as the periodic job that VpnStateMonitor schedules on a java.util.Timer. On each tick it
 * does nothing while the VPN is down. While the session store is active it probes connectivity and
 * passes the reading to the monitor's setState. Otherwise it asks the monitor to cancel its timer,
 * which ends these ticks. decodeString builds text from the static tables using offset, base and
 * key.
 */
package com.lordatra.smi.vpnmonitor;

import de.blinkt.openvpn.core.VpnStatus;

import com.lordatra.smi.config.SessionManager;

import java.util.TimerTask;

public final class VpnCheckTask extends TimerTask {
    private static int index = 1;
    private static int counter;
    private static int offset;
    private static int base;
    private static int key;
    private static short[] shortData;
    private static byte[] byteData;

    static {
        offset = 110;
        base = 806274211;
        key = 630403484;
        byteData = new byte[]{};
    }

    /**
     * Adds offset to length to get the character count; for example 66 + 110 gives 176 characters.
     * The first character is keyValue + key. Each later character is the previous one plus (table
     * entry + seedValue) XOR xorMask. The byte table is used when present, otherwise the short
     * table. A count of zero or less yields an empty result.
     */
    private static String decodeString(int position, int keyValue, int length, byte xorMask, short seedValue) {
        if (byteData != null && byteData.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        int offsetLength = length + offset;
        // A length of -111 gives -111 + 110 = -1, the sentinel for a stored length.
        boolean isNegativeOffset = (offsetLength == -1);

        // A length of -1 means the real length is stored in the data table
        if (isNegativeOffset) {
            if (!(byteData == null)) {
                offsetLength = (byte) (byteData[base + position] + offset);
            } else {
                offsetLength = (short) (shortData[base + position] + offset);
            }
        }
        if (!(offsetLength <= 0)) {
            index = (counter + 23) % 128;
            // Position arguments are offset by base, so -806274211 + base lands on table index 0.
            // Reading starts at the far end of the span, one further along when the length came
            // from the table.
            int currentPos = position + offsetLength - 2 + base;
            int xorKey = 0;
            if (isNegativeOffset) {
                index = (counter + 105) % 128;
                xorKey = 1;
            }
            int currPos = currentPos + xorKey;
            char charIndex = (char) (keyValue + key);
            sb.append(charIndex);
            // The data table is read backwards
            for (int j = 1; j < offsetLength; j += 1) {
                short value;
                if (byteData == null) {
                    value = (short) (shortData[currPos--] + seedValue);
                } else {
                    value = (byte) (byteData[currPos--] + seedValue);
                }
                charIndex += value ^ xorMask;
                sb.append(charIndex);
            }
        }
        return sb.toString();
    }

    @Override
    public final void run() {
        // Both branches end in the same VPN check, so the branch taken does not change what run
        // does. Returning here leaves the timer scheduled, so later ticks check again.
        counter = (index + 105) % 128;
        if (counter % 2 != 0) {
            decodeString(-806274211, -630403412, 66, (byte) 0, (short) 0).intern();
            decodeString(-806274191, -630403412, 37, (byte) 1, (short) 1).intern();
            if (!VpnStatus.isVPNConnected()) {
                return;
            }
        } else {
            decodeString(-806274211, -630403412, -111, (byte) 0, (short) 0).intern();
            decodeString(-806274191, -630403412, -111, (byte) 0, (short) 0).intern();
            if (!VpnStatus.isVPNConnected()) {
                return;
            }
        }

        decodeString(-806274211, -630403412, -111, (byte) 0, (short) 0).intern();
        decodeString(-806274164, -630403375, -111, (byte) 0, (short) 0).intern();
        // Timer runs this on its own background thread, so the probe and setState happen off the
        // caller's thread.
        if (SessionManager.getStore().isActive()) {
            VpnStateMonitor.getInstance();
            ConnectionState newState = VpnStateMonitor.checkConnectivity();
            VpnStateMonitor.getInstance().setState(newState);
            return;
        }
        // An inactive session ends monitoring; VpnStateMonitor.updateState can start a new timer
        // later.
        VpnStateMonitor.getInstance().stopTimer();
        counter = (index + 73) % 128;
    }
}
