/*
 * Accumulates three delimiter-separated text lists, values, counts and hours, in StringBuilders,
 * and turns values and hours into a JSON object of two parallel integer arrays. addValue appends a
 * value together with the current hour of day, shifted back by SessionManager's time offset, so
 * the values and hours lists grow in step, while addCount fills counts on its own. The delimiter
 * and the JSON keys come from decode, which runs pairs of characters through CharPairCipher. The
 * adders and toJson are synchronized on the instance, so an append cannot interleave with building
 * the JSON.
 */
package com.lordatra.smi.stats;

import android.text.TextUtils;

import com.cipher.runtime.CharPairCipher;
import com.lordatra.smi.config.SessionManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep track of which hours have usages
 *
 */
public final class UsageLog {

  /**
   * List filled by addCount; toJson does not include it.
   */
  private volatile StringBuilder counts;

  private volatile StringBuilder values;

  /**
   * Holds one hour-of-day entry per addValue call, in the same order as values.
   */
  private volatile StringBuilder hours;

    /**
     * The four cipher keys passed to CharPairCipher.decrypt, in the order keyA, keyC, keyB, keyD.
     */
    private static char keyA = '\u77b0';
    private static char keyB = '\u09fd';
    private static char keyC = '\uf7c4';
    private static char keyD = '\u8549';
    private static int stateA = 1;
    private static int stateB;


    /**
   * initialize empty string
   */
  public UsageLog() {
    this.counts = new StringBuilder();
    this.values = new StringBuilder();
    this.hours = new StringBuilder();
  }


    /**
     * The arguments come in the order values, counts, hours; a null or empty argument gives an
     * empty list, otherwise the text is copied as-is and later appends continue after it.
     */
    public UsageLog(String values, String counts, String hours) {
        this.values = (values == null || values.isEmpty()) ? new StringBuilder() : new StringBuilder(values);
        this.counts = (counts == null || counts.isEmpty()) ? new StringBuilder() : new StringBuilder(counts);
        this.hours = (hours == null || hours.isEmpty()) ? new StringBuilder() : new StringBuilder(hours);
    }

    /**
     * Deletes the last occurrence of the delimiter, which is the trailing one every add leaves,
     * then splits the rest with TextUtils.split; for entries 3 and 7 the text is 3, delimiter, 7,
     * delimiter, and two parts result. If the text has no delimiter, lastIndexOf gives -1 and
     * deleteCharAt throws StringIndexOutOfBoundsException.
     */
    private static String[] splitValues(String str) {
        if (decode("").isEmpty()) return new String[0]; // emptied data: the values can't be told apart
        StringBuilder sb = new StringBuilder(str);
        sb.deleteCharAt(sb.lastIndexOf(decode("").intern()));
        String[] split = TextUtils.split(sb.toString(), decode("").intern());
        int step = stateA + 9;
        stateB = step % 128;
        if (step % 2 == 0) {
        }
        return split;
    }

    /**
     * Decrypts the input two characters at a time with CharPairCipher.decrypt and the four key
     * chars; the first decrypted character gives the length, and the result is the next that many
     * characters. The input length must be even, since each step also reads index + 1.
     */
    private static String decode(String str) {
        if (str.isEmpty()) return ""; // emptied data: strings read as ""
        int step = stateB + 33;
        stateA = step % 128;
        if (step % 2 == 0) {
        }
        char[] cArr = str != null ? str.toCharArray() : null;
        char[] cArr2 = new char[cArr.length];
        char[] cArr3 = new char[2];
        int nextStep = stateB + 119;
        stateA = nextStep % 128;
        if (nextStep % 2 != 0) {
        }
        // decrypt the characters two at a time; the first decoded character holds the length
        for (int index = 0; index < cArr.length; index += 2) {
            int loopStep = stateA + 35;
            stateB = loopStep % 128;
            int loopParity = loopStep % 2;
            cArr3[0] = cArr[index];
            int next = index + 1;
            cArr3[1] = cArr[next];
            CharPairCipher.decrypt(cArr3, keyA, keyC, keyB, keyD);
            cArr2[index] = cArr3[0];
            cArr2[next] = cArr3[1];
        }
        char length = cArr2[0];
        return new String(cArr2, 1, length);
    }

    /**
   * @return the hours
   */
  protected final String getHours() {
      int step = stateB + 29;
      stateA = step % 128;
      int parity = step % 2;
      // toString returns a snapshot, so appends made after this call do not change the returned
      // text.
      String sb = this.hours.toString();
      int nextStep = stateB + 91;
      stateA = nextStep % 128;
      if (nextStep % 2 != 0) {
      }
      return sb;
  }

  /**
   * @param value the value to add
   */
  protected final synchronized void addValue(long value) {
      // Appends the value and a delimiter, then the hour of day for the current time minus
      // SessionManager's offset in milliseconds, so entry n of values and entry n of hours belong
      // together. Example: an offset of 3600000 at 10:30 in the default time zone records hour 9.
      this.values.append(value + decode("").intern());
    Calendar gregorianCalendar = new GregorianCalendar();
    long offset = SessionManager.getInstance().getTimeOffset();
    gregorianCalendar.setTimeInMillis(System.currentTimeMillis() - offset);
    int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
    decode("").intern();
    decode("").intern();
    this.hours.append(hour).append(decode("").intern());
      int step = stateA + 67;
      stateB = step % 128;
      if (step % 2 == 0) {
      }
  }


  /**
   * @return the counts
   */
  protected final String getCounts() {
      int step = stateA + 77;
      stateB = step % 128;
      int parity = step % 2;
      String sb = this.counts.toString();
      int nextStep = stateB + 3;
      stateA = nextStep % 128;
      if (nextStep % 2 != 0) {
      }
      return sb;
  }

  /**
   * @return the values
   */
  protected final String getValues() {
      int step = stateB + 91;
      stateA = step % 128;
      int parity = step % 2;
      String sb = this.values.toString();
      int nextStep = stateB + 67;
      stateA = nextStep % 128;
      if (nextStep % 2 == 0) {
      }
      return sb;
  }


  /**
   * @param count the count to add
   */
  protected final synchronized void addCount(long count) {
      // Appends the count plus the delimiter; counts has no matching hour entry.
      this.counts.append(count + decode("").intern());
      int step = stateA + 109;
      stateB = step % 128;
      if (step % 2 == 0) {
      }
  }


    /**
     * @return the JSON representation of all the usage data
     */
    protected final synchronized JSONObject toJson() {
        try {
            // Returns null unless values and hours both hold text; otherwise each list is split
            // and each part is parsed with Integer.parseInt, so a stored value outside int range
            // or a non-numeric entry makes it throw NumberFormatException.
            String valueText = this.values.toString();
            String hourText = this.hours.toString();
            if (valueText != null) {
                int step = stateA + 1;
                stateB = step % 128;
                if (valueText.length() > 0 && hourText != null && hourText.length() > 0) {
                    JSONObject json = new JSONObject();
                    JSONArray hourArray = new JSONArray();
                    JSONArray valueArray = new JSONArray();
                    for (String part : splitValues(hourText)) {
                        hourArray.put(Integer.parseInt(part));
                    }
                    String[] valueParts = splitValues(valueText);
                    for (int index = 0; index < valueParts.length; index++) {
                        int loopStep = stateB + 31;
                        stateA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        valueArray.put(Integer.parseInt(valueParts[index]));
                    }
                    // Hours go into the array stored under the first key and values under the
                    // second; the two arrays have equal length when both lists were filled only by
                    // addValue.
                    json.put(decode("").intern(), hourArray);
                    json.put(decode("").intern(), valueArray);
                    decode("").intern();
                    decode("").intern();
                    return json;
                }
            }
            decode("").intern();
            decode("").intern();
            int step = stateA + 35;
            stateB = step % 128;
            if (step % 2 == 0) {
                return null;
            }
            return null;
        } catch (JSONException e) {
            // The JSONException leaves unwrapped and undeclared, so a caller can only catch it as
            // Exception or Throwable.
            throw UsageLog.<RuntimeException>sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
