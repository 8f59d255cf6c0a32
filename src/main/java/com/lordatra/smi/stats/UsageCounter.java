/*
 * Keeps running mobile and WiFi byte totals in static fields, loads them from preferences the
 * first time an instance is built while a context exists, and stores each changed total back.
 * update and sync both lead to accumulate, which adds the rise in WorkerPool.getCycleCount() since
 * the previous reading to one of the two totals. getTotalMb returns the larger of the summed
 * totals and the current reading, scaled to megabytes. The cursor and guard fields are rewritten
 * by modulo-128 arithmetic throughout, and are read to pick branches in sync and decodeString.
 */
package com.lordatra.smi.stats;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.net.WorkerPool;
import com.lordatra.smi.util.PreferencesHelper;

/**
 * Tracks mobile and WiFi byte counts and persists them in preferences.
 */
public final class UsageCounter {

    private static long wifiBytes = 0;
    private static long mobileBytes = 0;
    /**
     * The previous getCycleCount reading; at 0, the first accumulate call adds the whole current
     * reading.
     */
    private static long lastSampleTime = 0;

    private static int cursor = 1;
    private static int guard;

    static {
        int g = cursor + 57;
        guard = g % 128;
    }

    public UsageCounter() {
        // Stored totals are loaded only when both counters are still zero and a context exists, so
        // later constructions never overwrite totals already counted in memory.
        if (0 == wifiBytes && 0 == mobileBytes && SmiManager.getInstance().getContext() != null) {
            if (PreferencesHelper.contains(decodeString(0,13,'\000').intern()))
                mobileBytes = PreferencesHelper.getLong(decodeString(0,13,'\000').intern(), 0);
            if (PreferencesHelper.contains(decodeString(13,13,'\000').intern()))
                wifiBytes = PreferencesHelper.getLong(decodeString(13,13,'\000').intern(), 0);
            // The load path returns here, skipping the decode calls below.
            return;
        }
        decodeString(26,14,'\000').intern();
        decodeString(40,54,'\uBB1E').intern();
        decodeString(94,21,'\000').intern();
    }

    public static void reset() {
        int g = guard + 67;
        cursor = g % 128;
        decodeString(26,14,'\000').intern();
        decodeString(253,24,'\uAAC1').intern();
        int g2 = guard + 75;
        cursor = g2 % 128;
    }

    public static void update(boolean isWifi) {
        int g = cursor + 43;
        guard = g % 128;
        try {
            if (ConfigSource.isAvailable()) {
                decodeString(26,14,'\000').intern();
                decodeString(198,17,'\uEDCE').intern();
                return;
            }
        } catch (Exception e) {
            decodeString(26,14,'\000').intern();
            decodeString(215,38,'\u1454').intern();
            return;
        }
        if (isWifi) {
            int g2 = guard + 47;
            cursor = g2 % 128;
        }
        try {
            // The flag is inverted because accumulate treats true as mobile, so a WiFi sample goes
            // to wifiBytes.
            accumulate(!isWifi);
        } catch (Exception e) {
            decodeString(26,14,'\000').intern();
            decodeString(215,38,'\u1454').intern();
        }
    }

    public static void sync(boolean isMobile) {
        int g = cursor + 111;
        guard = g % 128;
        // Both branches make the same accumulate(isMobile) call, and the catch rethrows anything
        // it receives.
        if (g % 2 != 0) {
            try {
                accumulate(isMobile);
            } catch (Throwable t) {
                throw t;
            }
            return;
        }

        accumulate(isMobile);
    }

    /** Larger of the stored total and the current reading, in megabytes when positive. */
    public static long getTotalMb() {
        int g = guard + 89;
        cursor = g % 128;
        long total = mobileBytes + wifiBytes;
        long cycleCount = WorkerPool.getCycleCount();
        // Example: 3 MiB mobile plus 1 MiB WiFi is 4194304 bytes; a reading of 2097152 is lower,
        // so the total stays at 4194304 and 4 is returned.
        if (cycleCount < total) {
            int g2 = guard + 101;
            cursor = g2 % 128;
            int g3 = guard + 1;
            cursor = g3 % 128;
        } else {
            total = cycleCount;
        }

        // Zero or negative totals are returned as they are, without dividing.
        if (total > 0) {
            total /= (1024L * 1024L);
        }

        int g4 = cursor + 67;
        guard = g4 % 128;

        return total;
    }

    private static void accumulate(boolean isMobile) {
        long cycleCount = WorkerPool.getCycleCount();
        long delta = cycleCount - lastSampleTime;

        // Example: last reading 5000, new reading 8000, so 3000 is added; a reading at or below
        // the last one adds nothing.
        if (delta > 0) {
            int g = guard + 21;
            cursor = g % 128;
            if (!isMobile) {
                wifiBytes += delta;
                saveCounter(decodeString(13,13,'\000').intern(), wifiBytes);
            } else {
                mobileBytes += delta;
                saveCounter(decodeString(0,13,'\000').intern(), mobileBytes);
                int g2 = cursor + 1;
                guard = g2 % 128;
            }
        }

        // Updated even when nothing was added, so after the reading falls, later deltas are
        // measured from the new lower value.
        lastSampleTime = cycleCount;
    }

    private static void saveCounter(String key, long value) {
        int g = cursor + 117;
        guard = g % 128;
        String s;
        // Non-positive totals are never written to preferences.
        if (value <= 0) {
            int g2 = guard + 109;
            cursor = g2 % 128;
            decodeString(26,14,'\000').intern();
            s = decodeString(115,23,'\000');
        } else {
            // Without a context the method returns before writing, so the value exists only in
            // memory.
            if (SmiManager.getInstance().getContext() == null) {
                decodeString(26,14,'\000').intern();
                decodeString(138,51,'\u4B74').intern();
                int g2 = guard + 43;
                cursor = g2 % 128;
                return;
            }
            PreferencesHelper.putLong(key, value);
            decodeString(26,14,'\000').intern();
            decodeString(189,2,'\000').intern();
            s = decodeString(191,7,'\uA45B');
        }
        s.intern();
    }

    private static String decodeString(int off, int cnt, char mask) {
        if (decodeTable.length == 0) return ""; // emptied data: strings read as ""
        int g = guard + 37;
        cursor = g % 128;
        // Both arms allocate the same array of cnt chars.
        char[] chars = (g % 2 != 0) ? new char[cnt] : new char[cnt];

        // An even g starts at position 1, leaving chars[0] as the null character.
        int pos = (g % 2 != 0) ? 0 : 1;
        while (pos < cnt) {
            int g2 = cursor + 59;
            guard = g2 % 128;
            // Each char is the table entry XORed with the position times decodeSeed and with mask;
            // the cast keeps the low 16 bits.
            chars[pos] = (char) (decodeTable[off + pos] ^ pos * decodeSeed ^ mask);
            pos++;
        }
        return new String(chars);
    }

    /**
     * Multiplied by each position in decodeString before being XORed into the table characters.
     */
    private static final long decodeSeed =  -9119500483678239933L;
    private static final char[] decodeTable = {
    
    };

}
