/*
 * Runs a roaming check on a repeating schedule using the shared executor in ConfigSource, and can
 * stop it again. The checker holds the Android context that each scheduled RoamingCheckTask reads
 * through its owner. It also keeps the returned future so cancelSchedule can stop later runs.
 * Strings are rebuilt at run time by decode, whose output depends on the static key fields.
 */
package com.lordatra.smi.config;

import android.content.Context;

import com.text.cipher.CharMixer;
import com.lordatra.smi.roaming.RoamingCheckTask;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodically check if we are roaming
 *
 */
public final class SdAvailabilityChecker {
    static String TAG;
    private static long xorLong;
    private static char xorChar;
    private static int xorInt;

    private TimerTask task;

    /**
     * Scheduled task to periodically check if we are roaming
     */
    private ScheduledFuture future = null;
    public Context context = null;

    static {
        // initKeys must run before the first decode here, because decode XORs every output char
        // with the three key fields.
        initKeys();
        TAG = decode('\u72b0', "", "", "\0\0\0\0", 0).intern();
    }

    /**
     * Create checker
     *
     * @param pContext Context
     */
    public SdAvailabilityChecker(Context pContext) {
        context = pContext;
    }

    /**
     * xorInt and xorLong are zero, so only xorChar changes decoded output.
     */
    static void initKeys() {
        xorInt = 0;
        xorLong = 0L;
        xorChar = '\u8534';
    }

    /**
     * Decodes an obfuscated string: the mixer updates the key for every character.
     */
    private static String decode(char seed, String keyText, String data, String stateText, int offset) {
        if (keyText == null || keyText.isEmpty()) return "";
        char[] state = stateText != null ? stateText.toCharArray() : null;
        char[] input = data != null ? data.toCharArray() : null;
        char[] key = (keyText != null ? keyText.toCharArray() : null).clone();
        char[] mixState = state.clone();
        // The seed alters only the first key char and offset shifts the third state char, so one
        // key text gives different output per call site.
        key[0] = (char) (seed ^ key[0]);
        mixState[2] += (char) offset;
        int length = input.length;
        char[] out = new char[length];
        // The key is mixed again before each char. Index (i + 3) % 4 cycles 3, 0, 1, 2, so i = 0
        // uses key[3]; key needs at least four chars and state at least three.
        for (int i = 0; i < length; i++) {
            CharMixer.mix(key, mixState, i);
            out[i] = (char) (input[i] ^ key[(i + 3) % 4] ^ xorLong ^ xorInt ^ xorChar);
        }
        return new String(out);
    }

    /**
     * Stop timer
     */
    public final void cancelSchedule() {
        decode('\u7fd1', "", "", "\0\0\0\0", 0).intern();
        if (future != null) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            future.cancel(false);
        }
        future = null;
        task = null;
    }

    public static boolean differs(boolean roaming, boolean ready) {
        decode('\0', "", "", "\0\0\0\0", 1515309030).intern();
        decode('\0', "", "", "\0\0\0\0", 0).intern();
        // True exactly when the flags disagree, e.g. roaming true with ready false.
        if (roaming != ready) {
            return true;
        }
        return false;
    }

    /**
     * Schedule a task to periodically check if the device is roaming
     *
     * @param period in minutes
     */
    public final void schedule(int period) {
        task = new RoamingCheckTask(this);

        // With a fixed delay, the first run comes after period minutes and each later run period
        // minutes after the previous one ends, so runs never overlap; period 15 gives a first
        // check at 15 minutes.
        future = ConfigSource.executor.scheduleWithFixedDelay(task, period, period, TimeUnit.MINUTES);
    }


}
