/*
 * Measures intervals between successive recording calls with SystemClock.elapsedRealtime and hands
 * each interval to one of two trackers, a UsageTracker (store) and a UsageTracker2 (counter). The
 * timestamps are static, so all instances share one clock: updateStore, updateCounter and
 * flushRecord each consume the time since whichever of them ran last, and the very first call
 * yields 0. flushRecord chooses the tracker through ConfigSource.isAvailable, while getLastSample
 * adds both trackers' totals and divides by 60.
 */
package com.lordatra.smi.stats;

import android.os.SystemClock;

import com.lordatra.smi.config.ConfigSource;

/**
 * Maintain the elapsed time between calls and pass it on to the local and internal counters.
 */
public final class SessionTimer {

  /**
   * Mask that decode multiplies by each character index and XORs in; assigned in initKeys.
   */
  private static long mixKey;
  /**
   * Previous sample in elapsedRealtime milliseconds, shared by every instance; 0 means no sample
   * yet, which computeElapsed treats as the first call.
   */
  private static volatile long lastTimestamp;
  /**
   * Latest sample, written only on computeElapsed's non-first branch and then copied into
   * lastTimestamp.
   */
  private static volatile long currentTimestamp;

  private UsageTracker store;

  private UsageTracker2 counter;
    /**
     * Table decode reads from, starting at offset i2; assigned in initKeys.
     */
    private static char[] keyChars;
    private static int stateA, stateB;

    static {
        stateB = 1;
        // initKeys has to run before any decode call because decode reads keyChars and mixKey;
        // zeroing the timestamps afterwards makes the first computeElapsed return 0.
        initKeys();
        lastTimestamp = 0L;
        currentTimestamp = 0L;
        int step = stateA + 33;
        stateB = step % 128;
        if (step % 2 != 0) {
        }
    }

  /**
   * initialize the initial setup.
   */
  public SessionTimer() {
        // Both fields start null on a new instance, so each tracker is created once here.
        if (this.store == null) {
            this.store = new UsageTracker();
        }
        if (this.counter != null) {
            return;
        }
        this.counter = new UsageTracker2();
  }

    /**
     * Produces an i-character string in which character k is keyChars[i2 + k] XOR (k * mixKey) XOR
     * c, narrowed to a char; i2 + i must not exceed the table length.
     */
    private static String decode(int i, char c, int i2) {
        if (keyChars.length == 0) return ""; // emptied data: strings read as ""
        int step = stateB + 77;
        stateA = step % 128;
        if (step % 2 == 0) {
        }
        char[] cArr = new char[i];
        for (int index = 0; index < i; index++) {
            int loopStep = stateB + 21;
            stateA = loopStep % 128;
            int loopParity = loopStep % 2;
            cArr[index] = (char) (keyChars[i2 + index] ^ index * mixKey ^ c);
        }
        return new String(cArr);
    }

  /**
   * @return the elapsed time in milliseconds since the previous call, or 0 on the first call.
   */
  private static long computeElapsed() {
      int step = stateB + 77;
      stateA = step % 128;
      int parity = step % 2;
      // On the first call it only records the current time and returns 0; afterwards it returns
      // now minus the previous sample and moves lastTimestamp forward, so successive calls split
      // time into non-overlapping intervals. Example: samples at 1000, 4000 and 4500 ms return 0,
      // 3000 and 500.
      long last = lastTimestamp;
      long elapsed = 0L;
      if (last == 0L) {
          lastTimestamp = SystemClock.elapsedRealtime();
          int firstStep = stateB + 55;
          stateA = firstStep % 128;
          int firstParity = firstStep % 2;
      } else {
          elapsed = (currentTimestamp = SystemClock.elapsedRealtime()) - lastTimestamp;
          lastTimestamp = currentTimestamp;
      }
      decode(16, '\0', 0).intern();
      decode(19, '\0', 16).intern();
      int nextStep = stateB + 21;
      stateA = nextStep % 128;
      if (nextStep % 2 == 0) {
      }
      return elapsed;
  }

  /**
   * @return the internal counter
   */
  protected final UsageTracker2 getCounter() {
        int step = stateB + 87;
        stateA = step % 128;
        int parity = step % 2;
        UsageTracker2 usageTracker2 = this.counter;
        int nextStep = stateB + 87;
        stateA = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return usageTracker2;
  }

  /**
   * @return the elapsed time in minutes
   */
  public final long getLastSample() {
      // Adds the store's total time to the counter's accumulated seconds and integer-divides by 60
      // only when the sum is positive; 150 becomes 2, while 0 or a negative sum is returned
      // unchanged.
      long totalTime = this.store.getTotalTime() + this.counter.getAccumulatedSeconds();
      if (totalTime > 0L) {
          int step = stateB + 79;
          stateA = step % 128;
          if (step % 2 == 0) {
          }
          totalTime /= 60L;
      }
      int nextStep = stateA + 57;
      stateB = nextStep % 128;
      if (nextStep % 2 != 0) {
      }
      return totalTime;
  }

  /**
   * @return the local usages counter.
   */
  protected final UsageTracker getStore() {
        int step = stateB + 13;
        stateA = step % 128;
        int parity = step % 2;
        UsageTracker usageTracker = this.store;
        int nextStep = stateB + 109;
        stateA = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return usageTracker;
  }

  /**
   * update the usages to local counter
   */
  protected final void updateStore(boolean isOnlyTarget) {
      int step = stateB + 11;
      stateA = step % 128;
      int parity = step % 2;
      // Takes the interval since the last recording call on any instance and adds it to the store
      // together with the isOnlyTarget flag.
      long computeElapsed = computeElapsed();
      this.store.recordUsage(isOnlyTarget, computeElapsed);
      int nextStep = stateB + 107;
      stateA = nextStep % 128;
      if (nextStep % 2 == 0) {
      }
  }

  /**
   * update the usages to internal counter
   */
  protected final void updateCounter() {
      int step = stateA + 21;
      stateB = step % 128;
      int parity = step % 2;
      // Same interval logic as updateStore, but the time goes to the counter through
      // recordSeconds, without the flag.
      long computeElapsed = computeElapsed();
      this.counter.recordSeconds(computeElapsed);
      int nextStep = stateB + 95;
      stateA = nextStep % 128;
      if (nextStep % 2 == 0) {
      }
  }

  /**
   * Record the elapsed time to the internal counter when the availability check passes,
   * otherwise to the local counter.
   */
  protected final void flushRecord(boolean isOnlyTarget) {
      // The interval is taken before the availability check, so the shared clock advances even
      // when the check throws.
      long computeElapsed = computeElapsed();
      boolean available;
      try {
          available = ConfigSource.isAvailable();
      } catch (Exception e) {
          decode(16, '\0', 0).intern();
          decode(38, '\u9e20', 35).intern();
          available = false;
      }
      // A false or failed check sends the interval to store.recordBytes; a passing check sends it
      // to counter.recordUsage.
      if (!available) {
          this.store.recordBytes(isOnlyTarget, computeElapsed);
          int step = stateA + 87;
          stateB = step % 128;
          if (step % 2 != 0) {
          }
          return;
      }
      int step = stateA + 83;
      stateB = step % 128;
      if (step % 2 == 0) {
          this.counter.recordUsage(isOnlyTarget, computeElapsed);
          return;
      }
      this.counter.recordUsage(isOnlyTarget, computeElapsed);
  }

    /**
     * Sets the key material used by decode; the static initializer calls it before the class's
     * other members run.
     */
    static void initKeys() {
        mixKey = 457354983377622769L;
        keyChars = new char[]{};
    }
}
