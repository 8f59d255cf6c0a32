/*
 * Tracks the OpenVPN connection and a smoothed connectivity state. getInstance registers the
 * single instance as a VpnStatus state listener. updateState logs level changes, starts a Timer
 * running VpnCheckTask once the VPN reaches LEVEL_CONNECTED with an active session store, and
 * stops it on LEVEL_NOTCONNECTED. Each tick runs checkConnectivity, an HTTP probe, and hands the
 * reading to setState, which adopts a new state only after two differing readings. getStateCode
 * reports the state, using UNKNOWN without a VPN and CONNECTED without a timer.
 */
package com.lordatra.smi.vpnmonitor;

import android.util.Log;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.internal.SmiSdManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public final class VpnStateMonitor implements VpnStatus.StateListener {
    private static long seed = 7768014151364711515L;
    private static char[] charData = new char[]{};

    private static int counter = 0;
    private static int index = 1;
    private static VpnStateMonitor instance;
    private VpnCheckTask task = null;
    private Timer timer;
    /**
     * Number of consecutive readings that differed from currentState; setState switches at 2.
     */
    private int changeCount = 0;
    /**
     * Last level seen by updateState, kept so each level change is logged once.
     */
    private ConnectionStatus lastStatus = null;
    private ConnectionState currentState;

    private VpnStateMonitor() {
        this.currentState = ConnectionState.CONNECTED;
    }

    /**
     * Synchronized so that the instance and its listener registration are created only once, even
     * when the timer thread calls this too.
     */
    public static synchronized VpnStateMonitor getInstance() {
        index = (counter + 123) % 128;
        if (null == instance) {
            instance = new VpnStateMonitor();
            VpnStatus.addStateListener(instance);
        }

        index = (counter + 83) % 128;
        return instance;
    }

    /**
     * Starts as UNKNOWN and stays so on any exception or any response code other than 200. A 200
     * within four seconds gives CONNECTED. The timeout is in seconds and is applied to both
     * connect and read; for example 10 becomes 10000 ms.
     */
    protected static ConnectionState checkConnectivity() {
        ConnectionState conn = ConnectionState.UNKNOWN;
        decodeString(0, '\uce50', 19).intern();
        HttpURLConnection urlConnection = null;

        try {
            int timeoutSeconds = SessionManager.getStore().getTimeout();
            URL url = new URL(decodeString(190, '\0', 40).intern());
            decodeString(230, '\0', 6).intern();
            long startTime = System.currentTimeMillis();
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(timeoutSeconds * 1000);
            urlConnection.setConnectTimeout(timeoutSeconds * 1000);
            urlConnection.setRequestMethod(decodeString(236, '\0', 3).intern());
            int responseCode = urlConnection.getResponseCode();
            long endTime = System.currentTimeMillis();
            decodeString(239, '\0', 15).intern();
            long delta = endTime - startTime;
            decodeString(254, '\u3e4d', 14).intern();
            if (200 == responseCode) {
                // A response slower than four seconds counts as degraded
                if (delta > 4000L) {
                    index = (counter + 103) % 128;
                    conn = ConnectionState.DEGRADED;
                } else {
                    conn = ConnectionState.CONNECTED;
                    index = (counter + 83) % 128;
                }
            }
        } catch (Exception e) {
            decodeString(279, '\uf44e', 12).intern();
        } finally {
            // Disconnecting in finally releases the connection on both the success and failure
            // paths.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    decodeString(268, '\u718e', 11).intern();
                }
            }

        }

        decodeString(291, '\u9152', 21).intern();
        return conn;
    }

    /**
     * Each output character mixes a charData entry with i * seed and keyValue. The parity of index
     * picks between two formulas, one stepping by one from i = 0 and one stepping by two from i =
     * 1.
     */
    private static String decodeString(int position, char keyValue, int length) {
        if (charData.length == 0) return "";
        index = (counter + 101) % 128;
        int i = 0;
        char[] chars;
        if (index % 2 == 0) {
            chars = new char[length];
            i = 1;
        } else {
            chars = new char[length];
        }

        while (i < length) {
            index = (counter + 31) % 128;
            if (index % 2 == 0) {
                chars[i] = (char) ((charData[position >> i] | i * seed) ^ keyValue);
                i += 2;
                continue;
            }
            chars[i] = (char) (charData[position + i] ^ i * seed ^ keyValue);
            i++;
        }
        return new String(chars);
    }

    @Override
    public final void setConnectedVPN(String uuid) {
        counter = (index + 57) % 128;
        if (counter % 2 != 0) {
        }
    }

    @Override
    public final void updateState(String status, String logmessage, int ressid, ConnectionStatus level) {
        decodeString(0, '\uce50', 19).intern();
        decodeString(19, '\0', 13).intern();
        decodeString(32, '\0', 9).intern();
        // Comparing with lastStatus means repeated updates at the same level log nothing.
        if (level != this.lastStatus) {
            this.lastStatus = level;
            SmiSdManager.getInstance();
            SmiSdManager.logInfo(decodeString(41, '\ub753', 8).intern() + status + decodeString(49, '\0', 14).intern() + level);
        }

        if (ConnectionStatus.LEVEL_CONNECTED == level) {
            counter = (index + 59) % 128;
            int timerInterval;
            if (counter % 2 == 0) {
                // getReadTimeout is used as the timer period in seconds, so it must be positive,
                // because Timer.schedule rejects a non-positive period.
                timerInterval = SessionManager.getStore().getReadTimeout();
                if (!SessionManager.getStore().isActive()) {
                    return;
                }
            } else {
                timerInterval = SessionManager.getStore().getReadTimeout();
                boolean active = SessionManager.getStore().isActive();
                if (!active) {
                    return;
                }
            }

            counter = (index + 115) % 128;
            // An existing timer means a check is already scheduled; returning avoids running two
            // timers.
            if (this.timer != null) {
                return;
            }

            decodeString(0, '\uce50', 19).intern();
            decodeString(63, '\0', 35).intern();
            this.task = new VpnCheckTask();
            this.timer = new Timer();
            // The first check runs after one second and then every timerInterval seconds; for
            // example 30 gives a 30000 ms period.
            this.timer.schedule(this.task, 1000L, timerInterval * 1000);
        } else if (ConnectionStatus.LEVEL_NOTCONNECTED == level) {
            counter = (index + 17) % 128;
            this.stopTimer();
        }

    }

    protected final void setState(ConnectionState state) {
        decodeString(0, '\uce50', 19).intern();
        decodeString(164, '\0', 9).intern();
        state.getCode();
        // The state only switches after two differing readings
        if (this.currentState != state) {
            index = (counter + 63) % 128;
            if (2 == ++this.changeCount) {
                this.currentState = state;
                this.changeCount = 0;
                Log.i(decodeString(0, '\uce50', 19).intern(), decodeString(173, '\u321a', 17).intern() + state.getCode());
                return;
            }
        }

        if (this.currentState == state) {
            index = (counter + 71) % 128;
            if (index % 2 == 0) {
                // A reading equal to currentState resets the pending count to 0 or 1, depending on
                // the parity of index.
                this.changeCount = 1;
            } else {
                this.changeCount = 0;
            }
        }

        index = (counter + 97) % 128;
    }

    protected final void stopTimer() {
        if (this.timer != null) {
            counter = (index + 123) % 128;
            decodeString(0, '\uce50', 19).intern();
            decodeString(98, '\0', 37).intern();
            this.timer.cancel();
            // Clearing the field lets updateState schedule a fresh timer, since a cancelled Timer
            // cannot be reused.
            this.timer = null;
        }

        index = (counter + 77) % 128;
    }

    public final int getStateCode() {
        index = (counter + 75) % 128;
        ConnectionState state = ConnectionState.UNKNOWN;
        // With the VPN down, any running timer is stopped and UNKNOWN is reported.
        if (!VpnStatus.isVPNConnected()) {
            this.stopTimer();
        } else {
            counter = (index + 69) % 128;
            if (this.timer != null) {
                state = this.currentState;
                index = (counter + 55) % 128;
            } else {
                counter = (index + 119) % 128;
                decodeString(0, '\uce50', 19).intern();
                decodeString(135, '\ud4dd', 29).intern();
                // Connected but without a timer, for example when the session is inactive, the
                // state is reported as CONNECTED without probing.
                state = ConnectionState.CONNECTED;
            }
        }

        return state.getCode();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
