package com.lordatra.smi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.internal.SdStateMonitor;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.internal.VpnStateHandler;
import com.lordatra.smi.sdcontrol.SdStatus;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.ui.VpnPermissionActivity;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * VpnLifecycleCallbacks class implements ActivityLifecycleCallbacks to keep
 * the SDK's VPN state in step with the application's activities.
 */
public final class VpnLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The current resumed activity */
    private Activity resumedActivity;

    /** The last known foreground activity */
    private static Activity foregroundActivity;

    private Handler uiHandler = new Handler();

    /** Flag to track if VPN permission request is pending */
    public static boolean vpnPermissionPending = false;

    /** Pending pause timeout task */
    private PauseTimeoutTask pendingPauseTask;

    /** Pending activity state check task */
    private DelayedActivityTask pendingActivityTask;

    /** Handler for delayed activity state checks */
    private Handler delayedHandler = new Handler();

    private static int counterA = 1;
    private static int counterB = 0;

    /**
     * Static method to register VPN state listeners.
     */
    public static void registerListeners() {
        int counter = counterB + 7;
        counterA = counter % 128;
        VpnStatus.addStateListener(VpnStateHandler.getInstance());
        VpnStatus.addLogListener(SdStateMonitor.getInstance());
        int innerCounter = counterB + 85;
        counterA = innerCounter % 128;
    }

    /**
     * Decodes an encoded string using XOR logic with xorKey.
     * The first character is the key; each further character is mixed with its position.
     * @param encoded Input string to decode
     * @return Decoded string
     */
    private static String decodeString(String encoded) {
        char[] chars = null;
        if (encoded != null) {
            chars = encoded.toCharArray();
            int counter = counterA + 5;
            counterB = counter % 128;
        }

        if (chars.length == 0) return "";
        char key = chars[0];
        char[] decodedChars = new char[chars.length - 1];
        int index = 1;

        while (index < chars.length) {
            int counter = counterA + 93;
            counterB = counter % 128;
            if (counter % 2 != 0) {
                // Unreachable: counterA always stays odd and counterB even
                decodedChars[index << 1] = (char) ((chars[index] ^ index / key) * xorKey);
                index += 61;
            } else {
                decodedChars[index - 1] = (char) (chars[index] ^ index * key ^ xorKey);
                index++;
            }
        }

        String result = new String(decodedChars);
        int counter = counterB + 41;
        counterA = counter % 128;
        return result;
    }

    /** Key used in string decoding */
    private static long xorKey;
    static {
        initXorKey();
        int counter = counterA + 107;
        counterB = counter % 128;
    }

    static void initXorKey() {
        xorKey = 7561808447320101704L;
    }

    /**
     * Schedules state check tasks for activity transitions.
     * Manages UI and activity state updates with appropriate timing.
     * @param activity The activity triggering the state change
     */
    private void scheduleStateCheck(Activity activity) {
        int counter = counterB + 51;
        counterA = counter % 128;
        if (counter % 2 == 0) {
            decodeString("").intern();
            decodeString("").intern();
            if ((pendingActivityTask == null ? 32 : 85) == 85) {
                delayedHandler.removeCallbacks(pendingActivityTask);
            }
        } else {
            decodeString("").intern();
            decodeString("").intern();
            if (pendingActivityTask != null) {
                delayedHandler.removeCallbacks(pendingActivityTask);
            }
        }
        pendingActivityTask = new DelayedActivityTask(activity);
        if (!SmiManager.getInstance().isSkipCheck()) {
            delayedHandler.postDelayed(pendingActivityTask, 200);
        } else if (foregroundActivity == null) {
            counter = counterB + 61;
            counterA = counter % 128;
            delayedHandler.postDelayed(pendingActivityTask, 0);
        }
        PauseTimeoutTask pending = pendingPauseTask;
        if (pending != null) {
            uiHandler.removeCallbacks(pending);
        }
        pendingPauseTask = new PauseTimeoutTask();
        uiHandler.postDelayed(pendingPauseTask, 2000);
        int innerCounter = counterB + 27;
        counterA = innerCounter % 128;
    }

    /**
     * Nested class for delayed activity state checks.
     * Updates SDK state based on current activity.
     */
    final class DelayedActivityTask implements Runnable {
        /** Activity for delayed task */
        private Activity activity;

        /**
         * Constructor for delayed task.
         * @param activity Activity reference
         */
        public DelayedActivityTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Executes state update operations.
         */
        @Override
        public final void run() {
            SmiManager.getInstance().useVpn = false;
            SmiManager.getInstance().updateSdState(activity);
        }
    }

    /**
     * Handles activity creation event.
     * Reports result 100008 when SD is available.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int counter = counterA + 29;
        counterB = counter % 128;
        if (counter % 2 != 0) {
            decodeString("").intern();
            decodeString("").intern();
            if ((SmiManager.getInstance().isSkipCheck() ? 90 : 1) == 90) {
                return;
            }
        } else {
            decodeString("").intern();
            decodeString("").intern();
            if (SmiManager.getInstance().isSkipCheck()) {
                return;
            }
        }
        if ((!ConfigSource.isAvailable() ? 44 : 66) != 44) {
            counter = counterB + 71;
            counterA = counter % 128;
            if (counter % 2 != 0) {
                SmiResult cachedResult = ConfigSource.getResult(100008);
                try {
                    Log.i(decodeString("").intern(), decodeString("").intern());
                    SmiSdManager.getInstance();
                    SmiNotifier.notifyResult(cachedResult);
                    SmiNotifier.notifyActivity(activity);
                    ConfigSource.showResult(activity, cachedResult, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                SmiResult cachedResult = ConfigSource.getResult(100008);
                try {
                    Log.i(decodeString("").intern(), decodeString("").intern());
                    SmiSdManager.getInstance();
                    SmiNotifier.notifyResult(cachedResult);
                    SmiNotifier.notifyActivity(activity);
                    ConfigSource.showResult(activity, cachedResult, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            int innerCounter = counterB + 101;
            counterA = innerCounter % 128;
            if ((innerCounter % 2 != 0 ? 1 : 0) != 1) {
            }
        }
    }

    /**
     * Handles activity destruction event.
     * Schedules state check tasks only while the skip check is set.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        int counter = counterA + 31;
        counterB = counter % 128;
        boolean skipCheck;
        if ((counter % 2 == 0 ? 33 : 69) != 69) {
            decodeString("").intern();
            decodeString("").intern();
            skipCheck = SmiManager.getInstance().isSkipCheck();
        } else {
            decodeString("").intern();
            decodeString("").intern();
            skipCheck = SmiManager.getInstance().isSkipCheck();
        }
        if (skipCheck) {
            if (ConfigSource.isAvailable()) {
                SmiNotifier.notifyActivity(activity);
            }
            scheduleStateCheck(activity);
        }
        int counter2 = counterB + 31;
        counterA = counter2 % 128;
    }

    /**
     * Handles activity pause event.
     * Updates foreground activity reference and schedules state checks.
     */
    @Override
    public final void onActivityPaused(Activity activity) {
        int counter = counterA + 39;
        counterB = counter % 128;
        if (counter % 2 != 0) {
            decodeString("").intern();
            decodeString("").intern();
            foregroundActivity = null;
            if ((SmiManager.getInstance().isSkipCheck() ? 81 : 70) == 81) {
                return;
            }
        } else {
            decodeString("").intern();
            decodeString("").intern();
            foregroundActivity = null;
            if (SmiManager.getInstance().isSkipCheck()) {
                return;
            }
        }
        scheduleStateCheck(activity);
        int counter2 = counterB + 19;
        counterA = counter2 % 128;
    }

    /**
     * Handles activity resume event.
     * Registers listeners, shows a pending VPN permission request and cancels pending tasks.
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        decodeString("").intern();
        decodeString("").intern();
        foregroundActivity = activity;
        if (!SmiManager.getInstance().isSkipCheck()) {
            VpnStatus.addStateListener(VpnStateHandler.getInstance());
            VpnStatus.addLogListener(SdStateMonitor.getInstance());
        }
        if (vpnPermissionPending) {
            vpnPermissionPending = false;
            activity.startActivity(new Intent(activity, VpnPermissionActivity.class));
        }
        SmiManager.getInstance().useVpn = true;
        SmiManager.getInstance().stopSd(activity);
        if ((pendingPauseTask == null ? 43 : 88) == 88) {
            int counter = counterA + 115;
            counterB = counter % 128;
            uiHandler.removeCallbacks(pendingPauseTask);
        }
        if (pendingActivityTask != null) {
            int counter = counterA + 111;
            counterB = counter % 128;
            delayedHandler.removeCallbacks(pendingActivityTask);
        }
        if ((SmiManager.getInstance().isActive() ? 82 : 42) != 82) {
            SmiManager.getInstance().setActive(true);
        }
        SdStatus.setContext(activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int counter = counterA + 97;
        counterB = counter % 128;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        int counter = counterA + 73;
        counterB = counter % 128;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int counter = counterA + 85;
        counterB = counter % 128;
    }

    /**
     * Sets the current resumed activity.
     * @param activity Activity to set as current
     */
    public final void setCurrentActivity(Activity activity) {
        int counter = counterA + 113;
        counterB = counter % 128;
        resumedActivity = activity;
        int innerCounter = counterB + 85;
        counterA = innerCounter % 128;
    }

    /**
     * Returns the current foreground activity.
     * @return Current foreground activity or resumed activity if foreground is null
     */
    public final Activity getCurrentActivity() {
        if ((foregroundActivity == null ? 91 : 69) != 69) {
            return resumedActivity;
        }
        int counter = counterB + 75;
        counterA = counter % 128;
        Activity result;
        if ((counter % 2 != 0 ? 0 : 1) != 1) {
            result = foregroundActivity;
        } else {
            result = foregroundActivity;
        }
        int innerCounter = counterA + 49;
        counterB = innerCounter % 128;
        return result;
    }

    public final Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Task posted when an activity pauses or is destroyed.
     * Marks the SMI manager inactive once it runs.
     */
    public final class PauseTimeoutTask implements Runnable {
        /**
         * Sets SMI active state to false upon timeout.
         */
        @Override
        public final void run() {
            SmiManager.getInstance().setActive(false);
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
