/*
 * Keeps a static, lazily created list of AppListCache entries: schedule appends to it and
 * clearPending empties it. schedule first validates the two token strings. It then derives a delay
 * from the requested time: half the time left until that moment, or half of the one-minute
 * rateInterval if that half is not positive. The static initializer calls init before any
 * decoding, because decodeString reads the table, offset and mode flags that init sets.
 */
package com.lordatra.smi.config;

import java.util.ArrayList;

import com.lordatra.freezone.cache.AppListCache;

public final class RequestThrottle
{
  private static int charOffset;
  private static int counterA = 1;
  private static char charTable[];
  private static boolean charMode;
  private static boolean byteMode;
  /**
   * This value halves the remaining time in schedule; for example, 10000 ms left gives a 5000 ms
   * delay.
   */
  private static long divisor;
  /**
   * One minute in milliseconds. It is added to a requested time that is already past, and it sets
   * the fallback delay.
   */
  private static long rateInterval;
  /**
   * This list stays null until the first accepted schedule call, and clearPending tolerates the
   * null.
   */
  private static ArrayList<AppListCache> pageBufs;
  private static int counterB;
  
  static
  {
    // init must run first because decodeString depends on the charTable, charOffset and mode flags
    // it assigns.
    init();
    decodeString(null, null, 127, "").intern();
    divisor = 2L;
    rateInterval = 60000L;
    pageBufs = null;
    int i = counterA + 73;
    counterB = i % 128;
    if (i % 2 != 0) {
    }
  }
  
  public static void clearPending()
  {
    int i = counterA + 21;
    counterB = i % 128;
    int m = i % 2;
    // The list stays allocated after clearing, so later schedule calls reuse it instead of
    // creating a new one.
    if (pageBufs != null) {
      pageBufs.clear();
    }
    int k = counterA + 31;
    counterB = k % 128;
  }
  
  public static void schedule(long paramLong, String paramString1, String paramString2)
  {
    int j = counterB + 123;
    counterA = j % 128;
    int n = j % 2;
    if (!checkToken(paramString2, paramString1)) {
      return;
    }
    long l1 = System.currentTimeMillis();
    long l3 = System.currentTimeMillis();
    // A time at or before now is pushed one interval ahead. For example, with now=100000 and
    // paramLong=90000, paramLong becomes 150000, leaving 50000 ms and a delay of 25000.
    if (paramLong <= l3)
    {
      int k = counterA + 27;
      counterB = k % 128;
      int m = k % 2;
      paramLong += rateInterval;
    }
    long l4 = (paramLong - l3) / divisor;
    // When fewer than 2 ms remain, including a time still in the past after the shift, the integer
    // half is not positive and the delay falls back to 60000/2 = 30000.
    long l2 = l4 > 0L ? l4 : rateInterval / divisor;
    decodeString(null, null, 127, "").intern();
    decodeString(null, null, 127, "").intern();
    decodeString(null, null, 127, "").intern();
    decodeString(null, null, 127, "").intern();
    // Adds the current time to the delay; schedule returns without adding an entry only when that
    // sum is exactly zero.
    if (l1 + l2 == 0L)
    {
      decodeString(null, null, 127, "").intern();
      return;
    }
    // The entry is built with no arguments and the computed delay is not passed to it, so only its
    // presence in pageBufs records the request.
    AppListCache localAppListCache = new AppListCache();
    decodeString(null, null, 127, "").intern();
    if (pageBufs == null)
    {
      pageBufs = new ArrayList<>();
      int i1 = counterA + 3;
      counterB = i1 % 128;
      int k = i1 % 2;
    }
    pageBufs.add(localAppListCache);
  }
  
  /* Decodes an obfuscated string from the character table. */
  private static String decodeString(int[] paramArrayOfInt, String paramString1, int paramInt, String paramString2)
  {
      if (charTable.length == 0) return "";
    try
    {
      Object localObject = paramString1;
      int j = counterB + 123;
      counterA = j % 128;
      int n = j % 2;
      int i1 = 0;
      Object localBytes = paramString2;
      if (paramString2 != null) {
        localBytes = paramString2.getBytes("");
      }
      byte[] arrayOfByte = (byte[])localBytes;
      if (paramString1 != null)
      {
        int k = counterB + 55;
        counterA = k % 128;
        int i2 = k % 2;
        localObject = paramString1.toCharArray();
      }
      char[] arrayOfChar2 = (char[])localObject;
      char[] arrayOfChar1 = charTable;
      int m = charOffset;
      // byteMode is checked first. In that mode the input bytes are read from last to first, each
      // is offset by paramInt to index the table, and charOffset is subtracted from the result.
      // charMode does the same with the chars minus paramInt, and the int array is used only when
      // neither flag is set.
      if (byteMode)
      {
        int length = arrayOfByte.length;
        char[] arrayOfChar3 = new char[length];
        for (; i1 < length; i1++) {
          arrayOfChar3[i1] = ((char)(arrayOfChar1[(arrayOfByte[(length - 1 - i1)] + paramInt)] - m));
        }
        return new String(arrayOfChar3);
      }
      if (charMode)
      {
        int length = arrayOfChar2.length;
        char[] arrayOfChar3 = new char[length];
        for (; i1 < length; i1++)
        {
          int i3 = counterA + 77;
          counterB = i3 % 128;
          int i4 = i3 % 2;
          arrayOfChar3[i1] = ((char)(arrayOfChar1[(arrayOfChar2[(length - 1 - i1)] - paramInt)] - m));
        }
        return new String(arrayOfChar3);
      }
      int length = paramArrayOfInt.length;
      char[] arrayOfChar3 = new char[length];
      for (int i5 = 0; i5 < length; i5++) {
        arrayOfChar3[i5] = ((char)(arrayOfChar1[(paramArrayOfInt[(length - 1 - i5)] - paramInt)] - m));
      }
      return new String(arrayOfChar3);
    }
    catch (Throwable localThrowable)
    {
      // rethrow casts the Throwable to an inferred type parameter, which lets a checked exception
      // such as one from getBytes leave this method without a throws clause.
      throw rethrow(localThrowable);
    }
  }
  
  static void init()
  {
    byteMode = true;
    charTable = new char[] {};
    charOffset = 248;
    charMode = true;
  }
  
  private static boolean checkToken(String paramString1, String paramString2)
  {
    int i = counterB + 121;
    counterA = i % 128;
    int m = i % 2;
    // A non-empty first token passes at once. Otherwise the second token must be non-null,
    // non-empty and equal to the decoded reference string, or the check returns false.
    if ((paramString1 == null) || (paramString1.isEmpty()))
    {
      if (paramString2 == null)
      {
        decodeString(null, null, 127, "").intern();
        decodeString(null, null, 127, "").intern();
        return false;
      }
      int j = counterA + 19;
      counterB = j % 128;
      if ((paramString2.isEmpty()) || (!paramString2.equals(decodeString(null, null, 127, "").intern())))
      {
        decodeString(null, null, 127, "").intern();
        decodeString(null, null, 127, "").intern();
        return false;
      }
    }
    int k = counterA + 125;
    counterB = k % 128;
    return true;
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
}
