/*
 * Keeps two counters, successes and failures, that survive restarts by mirroring them in
 * preferences through PreferencesHelper under two keys built by decode. The constructor loads
 * whatever stored values exist once SmiManager has a context. recordAttempt asks ConfigSource
 * whether it is available, bumps the matching counter and writes it straight back. reset deletes
 * both keys and zeros the fields, and the getters return the in-memory values.
 */
package com.lordatra.smi.stats;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class maintains persisted counts of successful and failed attempts.
 */
public final class AttemptCounter {

  /**
   * In-memory copy of the persisted success count; it is read from preferences only in the
   * constructor and written back on each successful recordAttempt.
   */
  private volatile int successCount = 0;

  /**
   * In-memory copy of the persisted failure count, loaded and saved the same way as successCount
   * under its own key.
   */
  private volatile int failureCount = 0;

    private static int shiftKey = 24;
    private static int stateA = 1;
    private static int stateB;

    public AttemptCounter() {
        // Both fields are still 0 on a new instance, so loading depends only on SmiManager having
        // a context; without one the counts stay at 0 and no preference is read.
        if (this.successCount == 0 && this.failureCount == 0 && SmiManager.getInstance().getContext() != null) {
            // Each key is checked with contains before reading, so an absent key leaves its
            // counter at 0.
            if (PreferencesHelper.contains(decode("", false, 17, 11, 130).intern())) {
                this.successCount = PreferencesHelper.getInt(decode("", false, 17, 11, 130).intern(), 0);
            }
            // A missing failure key ends construction early with failureCount left at 0.
            if (!PreferencesHelper.contains(decode("", true, 19, 7, 129).intern())) {
                return;
            }
            this.failureCount = PreferencesHelper.getInt(decode("", true, 19, 7, 129).intern(), 0);
            return;
        }
        decode("", false, 16, 9, 125).intern();
        decode("", false, 52, 4, 118).intern();
        int success = this.successCount;
        decode("", false, 22, 8, 114).intern();
        int failure = this.failureCount;
    }

      /**
       * Builds an i-character string from str, which must hold at least i characters; on the path
       * that advances one character at a time, each output char is str's char plus i3 minus
       * shiftKey. If i2 > 0 the result is rotated left by i2 (needs i2 <= i), and if z is true it
       * is reversed. Example with i = 5, i2 = 2: abcde becomes cdeab, and with z set, baedc.
       */
      private static String decode(String str, boolean z, int i, int i2, int i3) {
        if (str.isEmpty()) return ""; // emptied data: strings read as ""
        int step = stateA + 49;
        stateB = step % 128;
        int parity = step % 2;
        char[] array = str != null ? str.toCharArray() : null;
        char[] cArr = new char[i];
        int index = 0;
        while (index < i) {
            int loopStep = stateB + 35;
            stateA = loopStep % 128;
            if (loopStep % 2 == 0) {
                cArr[index] = (char) (i3 >> array[index]);
                cArr[index] <<= shiftKey;
                index += 56;
                continue;
            }
            cArr[index] = (char) (array[index] + i3);
            cArr[index] -= shiftKey;
            index++;
        }
        // rotate the decoded characters by i2 positions
        if (i2 > 0) {
            int rotateStep = stateB + 73;
            stateA = rotateStep % 128;
            int rotateParity = rotateStep % 2;
            char[] cArr2 = new char[i];
            System.arraycopy(cArr, 0, cArr2, 0, i);
            int split = i - i2;
            System.arraycopy(cArr2, 0, cArr, split, i2);
            System.arraycopy(cArr2, i2, cArr, 0, split);
        }
        char[] output;
        if (!z) {
            output = cArr;
        } else {
            int reverseStep = stateB + 59;
            stateA = reverseStep % 128;
            int reverseParity = reverseStep % 2;
            output = new char[i];
            for (int position = 0; position < i; position++) {
                output[position] = cArr[i - position - 1];
            }
        }
        return new String(output);
  }

  /**
   * Set the success and failure counts to zero
   */
  protected final void reset() {
      // Removing both keys means a later constructor finds neither and starts from 0; the fields
      // are zeroed afterwards to match.
      List<String> list = new ArrayList<>();
      list.add(decode("", false, 17, 11, 130).intern());
      list.add(decode("", true, 19, 7, 129).intern());
      PreferencesHelper.removeKeys(list);
      this.successCount = 0;
      this.failureCount = 0;
      int step = stateA + 13;
      stateB = step % 128;
      if (step % 2 == 0) {
      }
  }

  /**
   * @return the successCount
   */
  public final int getSuccessCount() {
      int step = stateA + 123;
      stateB = step % 128;
      if (step % 2 == 0) {
          return successCount;
      }
      return successCount;
 }

  /**
   * Record the current attempt as a success or a failure, depending on the availability check.
   */
  public final void recordAttempt() {
      boolean available;
      // Any exception from ConfigSource.isAvailable is treated as unavailable, so the attempt is
      // counted as a failure instead of propagating.
      try {
          available = ConfigSource.isAvailable();
      } catch (Exception e) {
          decode("", false, 16, 9, 125).intern();
          decode("", false, 12, 11, 112).intern();
          available = false;
      }
      if (available) {
          int step = stateB + 7;
          stateA = step % 128;
          int parity = step % 2;
          // The counter is incremented first and then stored under the success key, keeping the
          // stored value equal to the in-memory one after this call.
          this.successCount++;
          PreferencesHelper.putInt(decode("", false, 17, 11, 130).intern(), this.successCount);
          decode("", false, 16, 9, 125).intern();
          decode("", false, 19, 11, 98).intern();
          int success = this.successCount;
          int nextStep = stateB + 5;
          stateA = nextStep % 128;
          if (nextStep % 2 != 0) {
          }
          return;
      }
      // Reached when the check returned false or threw; the failure count is bumped and persisted
      // under the failure key.
      this.failureCount++;
      PreferencesHelper.putInt(decode("", true, 19, 7, 129).intern(), this.failureCount);
      decode("", false, 16, 9, 125).intern();
      decode("", false, 21, 11, 98).intern();
      int failure = this.failureCount;
  }

    /**
     * @return the failureCount
     */
    public final int getFailureCount() {
        int step = stateB + 103;
        stateA = step % 128;
        int parity = step % 2;
        int count = failureCount;
        int nextStep = stateA + 33;
        stateB = nextStep % 128;
        if (nextStep % 2 == 0) {
        }
        return count;
    }

}
