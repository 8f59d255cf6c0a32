/*
 * Keeps running totals of time and data, two UsageLog buckets named current and pending, and two
 * counters, and stores each one through PreferencesHelper under keys built by getString. The
 * constructor reloads every stored value. recordBytes and recordUsage divide their input by 1000
 * and then pick a time, data or event path. The choice depends on ConfigSource availability,
 * SmiManager activity, the configured threshold and the SharedFlag setting. Each add method
 * persists the new total and, only while SharedFlag is enabled, updates the bucket and its stored
 * strings. resetState clears the buckets and counters but leaves both totals in place.
 */
package com.lordatra.smi.stats;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.roaming.SharedFlag;
import com.lordatra.smi.util.PreferencesHelper;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UsageTracker {

    /**
     * Bucket fed by the addTimeToCurrent and addDataToCurrent paths; resetState replaces it with
     * an empty UsageLog.
     */
    private UsageLog current;
    private UsageLog pending;
    private volatile long totalTime;
    private volatile long totalData;

    /**
     * Counted only by recordBytes while ConfigSource is unavailable, and persisted under its own
     * key, separate from eventCount.
     */
    private volatile int count = 0;

    private volatile int eventCount = 0;

    /**
     * Every field is still 0 or null when this runs, so each guarded block executes and loads its
     * stored value whenever the key exists; missing keys leave 0 or null.
     */
    public UsageTracker() {

        if (0 == totalTime) {
            String keyAllDuration = getString(0, 32, 0);
            if (PreferencesHelper.contains(keyAllDuration)) {
                totalTime = PreferencesHelper.getLong(keyAllDuration, 0);
            }
        }

        if (0 == totalData) {
            String keyAllCount = getString(32, 32, 0);
            if (PreferencesHelper.contains(keyAllCount)) {
                totalData = PreferencesHelper.getLong(keyAllCount, 0);
            }
        }

        if (0 == eventCount) {
            String keyEventCount = getString(64, 42, 0);
            if (PreferencesHelper.contains(keyEventCount)) {
                eventCount = PreferencesHelper.getInt(keyEventCount, 0);
            }
        }


        if (0 == count) {
            String keyCount = getString(106, 43, 0);
            if (PreferencesHelper.contains(keyCount)) {
                count = PreferencesHelper.getInt(keyCount, 0);
            }
        }

        if (null == current) {
            String keyLabel = getString(149, 28, 57820);
            String label = null;
            if (PreferencesHelper.contains(keyLabel)) {
                label = PreferencesHelper.getString(keyLabel, null);
            }

            String keyValuesLabel = getString(177, 28, 0);
            String valuesLabel = null;
            if (PreferencesHelper.contains(keyValuesLabel)) {
                valuesLabel = PreferencesHelper.getString(keyValuesLabel, null);
            }
            String keyHoursLabel = getString(205, 25, 0);
            String hoursLabel = null;
            if (PreferencesHelper.contains(keyHoursLabel)) {
                hoursLabel = PreferencesHelper.getString(keyHoursLabel, null);
            }
            // Any label string that was never stored is passed as null.
            current = new UsageLog(label, valuesLabel, hoursLabel);
        }

        if (null == pending) {
            String keyLabel = getString(294, 29, 31060);
            String label = null;
            if (PreferencesHelper.contains(keyLabel)) {
                label = PreferencesHelper.getString(keyLabel, null);
            }
            String keyValuesLabel = getString(323, 29, 0);
            String valuesLabel = null;
            if (PreferencesHelper.contains(keyValuesLabel)) {
                valuesLabel = PreferencesHelper.getString(keyValuesLabel, null);
            }
            String keyHoursLabel = getString(352, 26, 26136);
            String hoursLabel = null;
            if (PreferencesHelper.contains(keyHoursLabel)) {
                hoursLabel = PreferencesHelper.getString(keyHoursLabel, null);
            }
            pending = new UsageLog(label, valuesLabel, hoursLabel);
        }
    }

    public final long getTotalTime() {
        return this.totalTime;
    }

    /**
     * The input is divided by 1000 with truncation, so 2500 becomes 2 and 999 becomes 0. A 0
     * result then skips the add methods through their own guards, but it can still reach the event
     * branch when it is below the threshold.
     */
    protected final void recordBytes(boolean isOnlyTarget, long bytes) {
        if (bytes > 0) {
            long duration = bytes / 1000;
            if (isOnlyTarget) {
                if (ConfigSource.isAvailable()) {
                    addDataToCurrent((int) duration);
                } else {
                    addDataToPending((int) duration);
                }
            } else if (duration >= ConfigSource.getThreshold()) {
                if (ConfigSource.isAvailable()) {
                    addTimeToCurrent((int) duration);
                } else {
                    addTimeToPending((int) duration);
                }
            } else if (SharedFlag.getInstance().getEnabled()) {
                if (ConfigSource.isAvailable()) {
                    incrementEventCount();
                } else {
                    count++;
                    // Written straight to storage on each increment so the restored count matches
                    // memory.
                    PreferencesHelper.putInt(getString(106, 43, 0), count);
                }
            }
        }
    }

    /**
     * With isOnlyTarget set, the input always goes to the pending bucket, and SmiManager activity
     * picks the time or data side. Otherwise an inactive manager sends it to current data. An
     * active manager sends it to the event count when the value is below the threshold, and to
     * current time when it is not. For example, 45000 becomes 45.
     */
    protected final void recordUsage(boolean isOnlyTarget, long duration) {
        if (duration <= 0) {
            return;
        }
        duration = duration / 1000;
        if (isOnlyTarget) {
            if (SmiManager.getInstance().isActive()) {
                addTimeToPending((int) duration);
            } else {
                addDataToPending((int) duration);
            }
        } else {
            if (!SmiManager.getInstance().isActive()) {
                addDataToCurrent((int) duration);
            } else if (duration < ConfigSource.getThreshold()) {
                // Unlike the matching branch in recordBytes, this increment does not check
                // SharedFlag.
                incrementEventCount();
            } else {
                addTimeToCurrent((int) duration);
            }
        }
    }

    /**
     * Does nothing unless SharedFlag is enabled. It removes the eight bucket and counter keys but
     * neither total key, so totalTime and totalData survive a reset.
     */
    protected final void resetState() {
        if (!SharedFlag.getInstance().getEnabled()) {
            return;
        }
        List<String> keysToRemove = new ArrayList<String>();
        keysToRemove.add(getString(149, 28, 57820));
        keysToRemove.add(getString(177, 28, 0));
        keysToRemove.add(getString(294, 29, 31060));
        keysToRemove.add(getString(323, 29, 0));
        keysToRemove.add(getString(205, 25, 0));
        keysToRemove.add(getString(352, 26, 26136));
        keysToRemove.add(getString(64, 42, 0));
        keysToRemove.add(getString(106, 43, 0));
        PreferencesHelper.removeKeys(keysToRemove);
        current = new UsageLog();
        pending = new UsageLog();
        count = 0;
        eventCount = 0;
    }


    public final int getEventCount() {
        return eventCount;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Returns the pending bucket's values string, the same text stored by addTimeToPending.
     */
    public final String getCurrentLabel() {
        return pending.getValues();
    }

    /**
     * Returns the current bucket's values string.
     */
    public final String getCurrentKey() {
        return current.getValues();
    }

    public final JSONObject getPendingJson() {
        return pending.toJson();
    }

    public final String getPendingSnapshot() {
        return pending.getCounts();
    }

    public final JSONObject getCurrentJson() {
        return current.toJson();
    }

    public final String getCurrentSnapshot() {
        return current.getCounts();
    }

    /**
     * Input rejected by UsageReporter.isWithinOneDay changes nothing. Accepted input always raises
     * and stores totalTime, but it reaches the pending bucket only while SharedFlag is enabled.
     */
    private void addTimeToPending(int duration) {
        if (duration <= 0) {
            return;
        }
        if (!UsageReporter.getInstance().isWithinOneDay(duration)) {
            return;
        }
        totalTime += duration;
        PreferencesHelper.putLong(getString(0, 32, 0), totalTime);
        if (SharedFlag.getInstance().getEnabled()) {
            pending.addValue(duration);
            // The values and hours strings are both rewritten after each add so the stored copies
            // match the in-memory bucket.
            PreferencesHelper.putString(getString(294, 29, 31060), pending.getValues());
            PreferencesHelper.putString(getString(352, 26, 26136), pending.getHours());
        }
    }

    /**
     * Mirrors addTimeToPending but writes to the current bucket and its keys.
     */
    private void addTimeToCurrent(int duration) {
        if (duration <= 0) {
            return;
        }

        if (!UsageReporter.getInstance().isWithinOneDay(duration)) {
            return;
        }
        totalTime += duration;
        PreferencesHelper.putLong(getString(0, 32, 0), totalTime);
        if (SharedFlag.getInstance().getEnabled()) {
            current.addValue(duration);
            PreferencesHelper.putString(getString(149, 28, 57820), current.getValues());
            PreferencesHelper.putString(getString(205, 25, 0), current.getHours());
        }
    }

    private void incrementEventCount() {
        eventCount++;
        PreferencesHelper.putInt(getString(64, 42, 0), eventCount);
    }

    /**
     * A non-positive amount returns before the total or the bucket is touched. Otherwise totalData
     * is updated and stored even when SharedFlag is disabled.
     */
    private void addDataToCurrent(int bytes) {
        if (bytes > 0) {
            totalData += bytes;
            PreferencesHelper.putLong(getString(32, 32, 0), totalData);
        } else {
            return;
        }

        if (SharedFlag.getInstance().getEnabled()) {
            current.addCount(bytes);
            PreferencesHelper.putString(getString(177, 28, 0), current.getCounts());
        }
    }

    /**
     * Same rule as addDataToCurrent, applied to the pending bucket and its counts key.
     */
    private void addDataToPending(int bytes) {
        if (bytes <= 0) {
            return;
        }
        totalData += bytes;
        PreferencesHelper.putLong(getString(32, 32, 0), totalData);
        if (SharedFlag.getInstance().getEnabled()) {
            pending.addCount(bytes);
            PreferencesHelper.putString(getString(323, 29, 0), pending.getCounts());
        }
    }

    /**
     * Filled once by the static initializer; every getString call reads from it.
     */
    private static char[] encodedChars;

    /**
     * Multiplied by each character's index in getString, so index 0 is XORed with the per-call key
     * alone.
     */
    private static long xorKey = -8346700027127276488L;

    // Decodes a string from the encoded table, XOR-ing each char with its position times the key and the given key.
    private static String getString(int start, int length, int key) {
        if (encodedChars.length == 0) return ""; // emptied data: strings read as ""
        // start plus length must not exceed the table size (863 when filled). The highest range
        // used here ends at 378. Casting the long XOR result to char keeps only its low 16 bits.
        char[] s = new char[length];

        int i = 0;
        while (i < length) {
            s[i] = (char) (encodedChars[start + i] ^ (i * xorKey) ^ key);
            i++;
        }

        String str = new String(s);
        return str;
    }

    static {
        try {
            // asCharBuffer reads byte pairs as big-endian chars, so filling 863 chars needs 1726
            // bytes. A shorter source raises BufferUnderflowException.
            char[] chars = new char[863];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 863);
            encodedChars = chars;
        } catch (java.nio.BufferUnderflowException e) {
            encodedChars = new char[0]; // emptied data
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this only wraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
