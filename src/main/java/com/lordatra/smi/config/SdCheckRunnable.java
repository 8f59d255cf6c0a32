/*
 * When run, gets the context from the SmiManager singleton. If there is one, it dismisses the
 * current SmiNotifier display and rechecks availability for the held result with no pending check.
 * With no context, nothing is dismissed or checked. Any exception from these steps is caught, so
 * the runnable always finishes normally.
 */
package com.lordatra.smi.config;

import android.content.Context;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.sdcontrol.SmiNotifier;

final class SdCheckRunnable
  implements Runnable
{
  private SmiResult result;
  
  SdCheckRunnable(SmiResult result)
  {
    this.result = result;
  }
  
  @Override
  public final void run()
  {
    int i2 = counterA + 103;
    counterB = i2 % 128;
    int i5 = i2 % 2;
    try
    {
      Context context = SmiManager.getInstance().getContext();
      if (context != null)
      {
        int k = counterA + 89;
        counterB = k % 128;
        int j = k % 2;
        // Dismissing before the check means the earlier display is already gone even if
        // checkAvailability then throws.
        SmiNotifier.dismiss(context);
        ConfigSource.checkAvailability(context, this.result, null);
      }
    }
    catch (Exception e)
    {
      decodeString('\000', 29, 0).intern();
    }
    decodeString('\u2a0b', 20, 29).intern();
    decodeString('\ue672', 25, 49).intern();
  }
  
  /* Decodes an obfuscated string from the character table. */
  private static String decodeString(char paramChar, int paramInt1, int paramInt2)
  {
      if (charTable.length == 0) return "";
    int i = counterB + 1;
    counterA = i % 128;
    int j = i % 2;
    char[] arrayOfChar = new char[paramInt1];
    int k = 0;
    // On an even counter, each char is the table entry at paramInt2+k XORed with k*seed and
    // paramChar, and k advances by one. On an odd counter, the entry is ORed with k-seed before
    // the XOR and k jumps by 93.
    while (k < paramInt1)
    {
      int m = counterA + 15;
      counterB = m % 128;
      if (m % 2 != 0)
      {
        arrayOfChar[k] = ((char)((charTable[(paramInt2 + k)] | k - seed) ^ paramChar));
        k += 93;
        continue;
      }
      arrayOfChar[k] = ((char)(charTable[(paramInt2 + k)] ^ k * seed ^ paramChar));
      k++;
    }
    return new String(arrayOfChar);
  }
  
  private static long seed = 7536442042491180583L;
  private static int counterB,  counterA = 1;
  private static char charTable[] = {};
}
