/*
 * Keeps running usage totals and saves each change through PreferencesHelper so they outlast the
 * instance. The constructor reloads three stored totals and builds a UsageLog from three stored
 * strings. recordUsage and recordSeconds turn a millisecond duration into whole seconds and pass
 * it to addUsage, addTime or incrementCounter, each of which updates one field and writes it
 * straight back. UsageLog entries are only updated and saved while SharedFlag is enabled, and
 * resetState, gated by the same flag, removes all six stored keys and zeroes the in-memory state.
 */
package com.lordatra.smi.stats;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.roaming.SharedFlag;
import com.lordatra.smi.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UsageTracker2 {
    private static long scrambleKey = -6644829375647425301L;
    private static int slotIndex;
    private static char[] decodeTable = {};
    private static int slotIndexAlt = 1;

    /**
     * Builds a string of the given length from decodeTable starting at offset, mixing each char
     * with key and scrambleKey; every preference key in this class comes from a call with fixed
     * arguments, and each read and write of one value uses the same arguments.
     */
    private static String decodeString(int length, char key, int offset) {
        if (decodeTable.length == 0) return ""; // emptied data: strings read as ""
        int nextSlot = slotIndexAlt + 49;
        slotIndex = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int nextSlot2 = slotIndexAlt + 53;
            slotIndex = nextSlot2 % 128;
            if (nextSlot2 % 2 == 0) {
                chars[index] = (char) (decodeTable[offset + index] ^ (index * scrambleKey) ^ key);
                index++;
            } else {
                chars[index] = (char) (decodeTable[offset - index] % (index / scrambleKey) + key);
                index += 66;
            }
        }
        return new String(chars);
    }

    /**
     * Number of recordings that fell below the threshold.
     */
    private volatile int counter = 0;
    /**
     * Holds the values, counts and hours strings; it is null until the constructor assigns it, and
     * the getters below dereference it.
     */
    private UsageLog usageState;
    /**
     * Sum of the seconds accepted by addTime.
     */
    private volatile long accumulatedSeconds = 0;
    /**
     * Sum of the amounts accepted by addUsage; both callers pass whole seconds taken from a
     * millisecond duration.
     */
    private volatile long accumulatedBytes = 0;

    public UsageTracker2() {
        // The field initializers leave these at zero and null, so on a new instance each load
        // below runs; a stored value replaces the default only when its key exists.
        if (0 == accumulatedSeconds) {
            String key = decodeString(30, (char) 0, 0).intern();
            if (PreferencesHelper.contains(key)) {
                accumulatedSeconds = PreferencesHelper.getLong(key, 0L);
            }
        }
        if (0 == accumulatedBytes) {
            String key = decodeString(30, (char) 47956, 30).intern();
            if (PreferencesHelper.contains(key)) {
                accumulatedBytes = PreferencesHelper.getLong(key, 0L);
            }
        }
        if (counter == 0) {
            String key = decodeString(28, (char) 62539, 60).intern();
            if (PreferencesHelper.contains(key)) {
                counter = PreferencesHelper.getInt(key, 0);
            }
        }
        if (null == usageState) {
            // Each string is null when its key is absent; they reach UsageLog in the order values,
            // counts, hours, matching the keys addTime and addUsage write.
            String data = PreferencesHelper.contains(decodeString(26, (char) 0, 88).intern())
                    ? PreferencesHelper.getString(decodeString(26, (char) 0, 88).intern(), null)
                    : null;
            String usage = PreferencesHelper.contains(decodeString(26, (char) 9346, 114).intern())
                    ? PreferencesHelper.getString(decodeString(26, (char) 9346, 114).intern(), null)
                    : null;
            String hours = PreferencesHelper.contains(decodeString(27, (char) 0, 140).intern())
                    ? PreferencesHelper.getString(decodeString(27, (char) 0, 140).intern(), null)
                    : null;
            usageState = new UsageLog(data, usage, hours);
        } else {
            decodeString(20, (char) 0, 167).intern();
            decodeString(37, (char) 0, 187).intern();
        }
    }

    /**
     * Zero or negative amounts are ignored, so a sub-second duration such as 800 ms, which becomes
     * 0 s, changes nothing. The total is written back right after the add so the stored value
     * follows the field.
     */
    private void addUsage(int amount) {
        if (amount > 0) {
            int nextSlot = slotIndexAlt + 27;
            slotIndex = nextSlot % 128;
            if (nextSlot % 2 != 0) {
            }
            accumulatedBytes += amount;
            String key = decodeString(30, (char) 47956, 30).intern();
            PreferencesHelper.putLong(key, accumulatedBytes);
            decodeString(20, (char) 0, 167).intern();
            decodeString(22, (char) 0, 287).intern();
            // The running total above is saved regardless; only the UsageLog counts depend on
            // SharedFlag.
            if (SharedFlag.getInstance().getEnabled()) {
                int nextSlot2 = slotIndexAlt + 103;
                slotIndex = nextSlot2 % 128;
                if (nextSlot2 % 2 != 0) {
                }
                usageState.addCount(amount);
                String countsKey = decodeString(26, (char) 9346, 114).intern();
                // Saved under the key the constructor reads as the second UsageLog argument.
                PreferencesHelper.putString(countsKey, usageState.getCounts());
                decodeString(20, (char) 0, 167).intern();
                decodeString(22, (char) 0, 309).intern();
                String debugCounts = usageState.getCounts();
            }
        }
    }

    /**
     * Only positive seconds that UsageReporter.isWithinOneDay accepts are added; anything else is
     * dropped without touching the total.
     */
    private void addTime(int seconds) {
        if (seconds > 0) {
            UsageReporter.getInstance();
            long reportedSeconds = seconds;
            if (UsageReporter.isWithinOneDay(reportedSeconds)) {
                int nextSlot = slotIndexAlt + 77;
                slotIndex = nextSlot % 128;
                if (nextSlot % 2 != 0) {
                }
                accumulatedSeconds += seconds;
                String key = decodeString(30, (char) 0, 0).intern();
                PreferencesHelper.putLong(key, accumulatedSeconds);
                decodeString(20, (char) 0, 167).intern();
                decodeString(22, (char) 0, 224).intern();
                // With SharedFlag disabled the total is saved but the UsageLog values and hours
                // are not, as in addUsage.
                if (!SharedFlag.getInstance().getEnabled()) {
                    return;
                }
                int nextSlot2 = slotIndex + 85;
                slotIndexAlt = nextSlot2 % 128;
                if (nextSlot2 % 2 != 0) {
                }
                usageState.addValue(seconds);
                String valuesKey = decodeString(26, (char) 0, 88).intern();
                // Values and hours are saved under the keys the constructor reads as the first and
                // third UsageLog arguments.
                PreferencesHelper.putString(valuesKey, usageState.getValues());
                String hoursKey = decodeString(27, (char) 0, 140).intern();
                PreferencesHelper.putString(hoursKey, usageState.getHours());
                decodeString(20, (char) 0, 167).intern();
                decodeString(22, (char) 0, 246).intern();
                String debugValues = usageState.getValues();
                decodeString(20, (char) 0, 167).intern();
                decodeString(19, (char) 0, 268).intern();
                String debugHours = usageState.getHours();
                int nextSlot3 = slotIndexAlt + 49;
                slotIndex = nextSlot3 % 128;
                if (nextSlot3 % 2 != 0) {
                }
            }
        }
    }

    /**
     * Counts one short recording and saves the new count at once; unlike the other two updates it
     * has no input check and no SharedFlag gate.
     */
    private void incrementCounter() {
        int nextSlot = slotIndex + 117;
        slotIndexAlt = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        counter++;
        String key = decodeString(28, (char) 62539, 60).intern();
        PreferencesHelper.putInt(key, counter);
        decodeString(20, (char) 0, 167).intern();
        decodeString(29, (char) 35149, 331).intern();
        int currentCounter = counter;
        int nextSlot2 = slotIndex + 45;
        slotIndexAlt = nextSlot2 % 128;
        if (nextSlot2 % 2 != 0) {
        }
    }

    public final long getAccumulatedSeconds() {
        int nextSlot = slotIndexAlt + 37;
        slotIndex = nextSlot % 128;
        if (nextSlot % 2 != 0) {
            return accumulatedSeconds;
        }
        return accumulatedSeconds;
    }

    /**
     * Delegates to UsageLog.toJson, so it needs the constructor to have set usageState.
     */
    public final JSONObject getUsageJson() {
        int nextSlot = slotIndexAlt + 63;
        slotIndex = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        return usageState.toJson();
    }

    public final int getCounter() {
        int nextSlot = slotIndexAlt + 111;
        slotIndex = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        int value = counter;
        int nextSlot2 = slotIndex + 99;
        slotIndexAlt = nextSlot2 % 128;
        if (nextSlot2 % 2 != 0) {
        }
        return value;
    }

    /**
     * Returns the UsageLog counts string, the one addUsage saves.
     */
    public final String getSummary() {
        int nextSlot = slotIndexAlt + 87;
        slotIndex = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        String summary = usageState.getCounts();
        int nextSlot2 = slotIndex + 33;
        slotIndexAlt = nextSlot2 % 128;
        if (nextSlot2 % 2 != 0) {
        }
        return summary;
    }

    /**
     * Does nothing unless SharedFlag is enabled; both arms of the parity test check the same flag.
     */
    protected final void resetState() {
        int nextSlot = slotIndex + 37;
        slotIndexAlt = nextSlot % 128;
        if (nextSlot % 2 == 0) {
            if (!SharedFlag.getInstance().getEnabled()) {
                return;
            }
        } else if (!SharedFlag.getInstance().getEnabled()) {
            return;
        }
        // These six keys are exactly the ones the constructor reads, so removing them leaves
        // nothing for a later instance to reload.
        List<String> keys = new ArrayList<>();
        keys.add(decodeString(26, (char) 0, 88).intern());
        keys.add(decodeString(26, (char) 9346, 114).intern());
        keys.add(decodeString(27, (char) 0, 140).intern());
        keys.add(decodeString(30, (char) 0, 0).intern());
        keys.add(decodeString(30, (char) 47956, 30).intern());
        keys.add(decodeString(28, (char) 62539, 60).intern());

        PreferencesHelper.removeKeys(keys);

        // In-memory state is cleared after the stored keys are removed; the no-argument UsageLog
        // replaces the loaded one.
        usageState = new UsageLog();

        counter = 0;
        accumulatedSeconds = 0;
        accumulatedBytes = 0;

        int nextSlot2 = slotIndexAlt + 77;
        slotIndex = nextSlot2 % 128;
        if ((nextSlot2 % 2 == 0)) {
        }
    }

    /**
     * Routes by isActive: active time goes to addUsage; inactive time goes to addTime when it
     * reaches ConfigSource.getThreshold() seconds, otherwise only the counter rises. Non-positive
     * durations return early on either arm.
     */
    protected final void recordUsage(boolean isActive, long durationMs) {
        int nextSlot = slotIndex + 87;
        slotIndexAlt = nextSlot % 128;
        boolean branch = (nextSlot % 2 == 0);
        if (branch) {
            decodeString(31, (char) 0, 28294).intern();
            decodeString(121, (char) 52036, 25220).intern();
            if (durationMs <= 0) {
                decodeString(20, (char) 0, 167).intern();
                decodeString(30, (char) 0, 379).intern();
                return;
            }
        } else {
            decodeString(20, (char) 0, 167).intern();
            decodeString(21, (char) 52036, 409).intern();
            if (durationMs <= 0) {
                decodeString(20, (char) 0, 167).intern();
                decodeString(30, (char) 0, 379).intern();
                return;
            }
        }
        // Integer division drops the fraction: 59999 ms becomes 59 s. With a threshold of 60, an
        // inactive 59999 ms call increments the counter, while 60000 ms adds 60 s through addTime.
        long durationSeconds = durationMs / 1000;
        if (isActive) {
            // The long is cast to int, so a value beyond Integer.MAX_VALUE seconds wraps, possibly
            // to a negative number that addUsage then ignores.
            addUsage((int) durationSeconds);
            return;
        }
        if (durationSeconds >= ConfigSource.getThreshold()) {
            addTime((int) durationSeconds);
        } else {
            int nextSlot2 = slotIndex + 1;
            slotIndexAlt = nextSlot2 % 128;
            if (nextSlot2 % 2 == 0) {
                // Both arms call incrementCounter, so the parity test does not change the outcome.
                incrementCounter();
            } else {
                incrementCounter();
            }
        }
    }

    /**
     * Returns the UsageLog values string, the one addTime saves.
     */
    public final String getReport() {
        int nextSlot = slotIndex + 99;
        slotIndexAlt = nextSlot % 128;
        if (nextSlot % 2 != 0) {
        }
        String report = usageState.getValues();
        int nextSlot2 = slotIndex + 113;
        slotIndexAlt = nextSlot2 % 128;
        if ((nextSlot2 % 2 != 0)) {
        }
        return report;
    }

    /**
     * Same routing as recordUsage, but the mode comes from SmiManager.isActive(): when it is not
     * active the seconds go to addUsage, and when it is active they go through the threshold test,
     * the reverse of how recordUsage treats its isActive argument.
     */
    protected final void recordSeconds(long durationMs) {
        decodeString(20, (char) 0, 167).intern();
        decodeString(19, (char) 57664, 360).intern();
        if (durationMs > 0) {
            long durationSeconds = durationMs / 1000;
            if (!SmiManager.getInstance().isActive()) {
                addUsage((int) durationSeconds);
                int nextSlot = slotIndex + 17;
                slotIndexAlt = nextSlot % 128;
                if (nextSlot % 2 != 0) {
                }
            } else {
                int nextSlot2 = slotIndex + 111;
                slotIndexAlt = nextSlot2 % 128;
                if (nextSlot2 % 2 != 0) {
                }
                // The comparison is inclusive, so a duration exactly equal to the threshold goes
                // to addTime rather than the counter.
                if (durationSeconds >= ConfigSource.getThreshold()) {
                    addTime((int) durationSeconds);
                } else {
                    incrementCounter();
                }
            }
        } else {
            decodeString(20, (char) 0, 167).intern();
            decodeString(30, (char) 0, 379).intern();
        }
    }
}
