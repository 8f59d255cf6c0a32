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

  private volatile StringBuilder counts;

  private volatile StringBuilder values;

  private volatile StringBuilder hours;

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


    public UsageLog(String str, String str2, String str3) {
        this.values = (str == null || str.isEmpty()) ? new StringBuilder() : new StringBuilder(str);
        this.counts = (str2 == null || str2.isEmpty()) ? new StringBuilder() : new StringBuilder(str2);
        this.hours = (str3 == null || str3.isEmpty()) ? new StringBuilder() : new StringBuilder(str3);
    }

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
      this.values.append(value + decode("").intern());
      StringBuilder sb = this.hours;
      StringBuilder sb2 = new StringBuilder();
    Calendar gregorianCalendar = new GregorianCalendar();
    long offset = SessionManager.getInstance().getTimeOffset();
    gregorianCalendar.setTimeInMillis(System.currentTimeMillis() - offset);
    int hour = gregorianCalendar.get(11);
    decode("").intern();
    decode("").intern();
    sb.append(sb2.append(hour).append(decode("").intern()).toString());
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
            String sb = this.values.toString();
            String sb2 = this.hours.toString();
            if (sb != null) {
                int step = stateA + 1;
                stateB = step % 128;
                if (sb.length() > 0 && sb2 != null && sb2.length() > 0) {
                    JSONObject jSONObject = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    JSONArray jSONArray2 = new JSONArray();
                    for (String part : splitValues(sb2)) {
                        jSONArray.put(Integer.parseInt(part));
                    }
                    String[] valueParts = splitValues(sb);
                    for (int index = 0; index < valueParts.length; index++) {
                        int loopStep = stateB + 31;
                        stateA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        jSONArray2.put(Integer.parseInt(valueParts[index]));
                    }
                    jSONObject.put(decode("").intern(), jSONArray);
                    jSONObject.put(decode("").intern(), jSONArray2);
                    decode("").intern();
                    decode("").intern();
                    return jSONObject;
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
            throw UsageLog.<RuntimeException>sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
