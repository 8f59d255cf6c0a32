/*
 * Handles the outcome of an availability check for one ConfigSource. If that source has no pending
 * check, it cancels ConfigSource's shared timeout task, so a pending check leaves the task
 * untouched. It then reruns checkAvailability with the source's pending check. If the check
 * returns true and the result is not in the WIFI state, it shows the default SmiNotifier display
 * with the source's URL. Any exception from the check or the display is caught and ends the run.
 */
package com.lordatra.smi.config;

import android.content.Context;

import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.sdcontrol.SmiNotifier;

final class SdResultRunnable
  implements Runnable
{
  private SmiResult result;
  private Context context;
  /**
   * This source supplies both the pending check passed to checkAvailability and the URL shown in
   * the display.
   */
  private ConfigSource sdChecker;
  
  SdResultRunnable(ConfigSource sdChecker, Context context, SmiResult result)
  {
    this.sdChecker = sdChecker;
    this.context = context;
    this.result = result;
  }
  
  @Override
  public final void run()
  {
    int j = counterB + 41;
    counterA = j % 128;
    int n = j % 2;
    // timeoutTask is a static field on ConfigSource shared by all runs, and a null value skips the
    // cancel step entirely.
    if (ConfigSource.timeoutTask != null)
    {
      j = counterA + 79;
      counterB = j % 128;
      if (ConfigSource.getPendingCheck(this.sdChecker) == null)
      {
        ConfigSource.timeoutTask.cancel(false);
        int k = counterB + 89;
        counterA = k % 128;
        int i = k % 2;
      }
    }
    try
    {
      // getPendingCheck is called again here, after the cancel decision, so the check receives
      // whatever is pending at this moment, possibly null.
      if (ConfigSource.checkAvailability(this.context, this.result, ConfigSource.getPendingCheck(this.sdChecker)))
      {
        // A WIFI result returns without a display; a true check with any other state shows one.
        if (this.result.getSdState() == SdState.WIFI) {
          return;
        }
        // The display uses the manager's context, not the context held by this runnable.
        SmiNotifier.show(SmiManager.getInstance().getContext(), SmiNotifier.DisplayMode.DEFAULT, this.sdChecker.getUrl());
      }
    }
    catch (Exception e)
    {
      decodeString(null, null, 127, "").intern();
    }
  }
  
  /* Decodes an obfuscated string from the character table. */
  private static String decodeString(int[] paramArrayOfInt, String paramString1, int paramInt, String paramString2)
  {
      if (charTable.length == 0) return "";
    try
    {
      Object localObject1 = paramString2;
      Object localObject2 = paramString1;
      int i = counterA + 11;
      counterB = i % 128;
      int k = 0;
      if (i % 2 != 0)
      {
        if (paramString2 != null) {
          localObject1 = paramString2.getBytes("ISO-8859-1");
        }
      }
      else if (paramString2 != null)
      {
        localObject1 = paramString2.getBytes("ISO-8859-1");
      }
      byte[] arrayOfByte = (byte[])localObject1;
      if (paramString1 != null)
      {
        int j = counterB + 51;
        counterA = j % 128;
        int n = j % 2;
        localObject2 = paramString1.toCharArray();
      }
      char[] arrayOfChar1 = (char[])localObject2;
      char[] arrayOfChar2 = charTable;
      int m = shiftKey;
      // byteMode is tested first and starts as true. On that path, the ISO-8859-1 bytes are read
      // from last to first, offset by paramInt, mapped through the table and lowered by shiftKey.
      if (!byteMode)
      {
        if (!charMode)
        {
          int length = paramArrayOfInt.length;
          char[] arrayOfChar3 = new char[length];
          for (; k < length; k++) {
            arrayOfChar3[k] = ((char)(arrayOfChar2[(paramArrayOfInt[(length - 1 - k)] - paramInt)] - m));
          }
          return new String(arrayOfChar3);
        }
        int i1 = counterB + 35;
        counterA = i1 % 128;
        int i2 = i1 % 2;
        int length = arrayOfChar1.length;
        char[] arrayOfChar3 = new char[length];
        for (; k < length; k++) {
          arrayOfChar3[k] = ((char)(arrayOfChar2[(arrayOfChar1[(length - 1 - k)] - paramInt)] - m));
        }
        return new String(arrayOfChar3);
      }
      int i3 = counterB + 45;
      counterA = i3 % 128;
      int length = arrayOfByte.length;
      char[] arrayOfChar3 = new char[length];
      int i4;
      // An even counter starts at index 1, so the first output char stays zero.
      if (i3 % 2 == 0) {
        i4 = 1;
      } else {
        i4 = 0;
      }
      for (; i4 < length; i4++) {
        arrayOfChar3[i4] = ((char)(arrayOfChar2[(arrayOfByte[(length - 1 - i4)] + paramInt)] - m));
      }
      return new String(arrayOfChar3);
    }
    catch (Throwable localThrowable)
    {
      // As in the other classes, rethrow lets a checked exception from getBytes escape without
      // being declared.
      throw rethrow(localThrowable);
    }
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
  
  private int baseHashCode()
  {
    return super.hashCode();
  }
  
  private static boolean byteMode = true;
  private static boolean charMode = true;
  private static int counterA = 1,  counterB;
  private static int shiftKey = 31;
  private static char charTable[] = {};
}
