/*
 * Refills ConfigSource's excluded list from a JSON array when it runs, in the same way the app
 * list is refilled. Existing entries are cleared, then each element that reads as a string is
 * added in array order. The counter parity at the start of run chooses between two branches that
 * both clear a non-empty list, so the result does not depend on it.
 */
package com.lordatra.smi.config;

import org.json.JSONArray;
import org.json.JSONException;

final class ExcludedListRunnable
  implements Runnable
{
  private JSONArray jsonArray;
  
  ExcludedListRunnable(JSONArray jsonArray)
  {
    this.jsonArray = jsonArray;
  }
  
  @Override
  public final void run()
  {
    int i = counterB + 97;
    counterA = i % 128;
    if (i % 2 != 0)
    {
      if (!ConfigSource.getExcludedList().isEmpty()) {
        ConfigSource.getExcludedList().clear();
      }
    }
    else if (!ConfigSource.getExcludedList().isEmpty())
    {
      ConfigSource.getExcludedList().clear();
    }
    int i2 = counterB + 97;
    counterA = i2 % 128;
    int i1 = i2 % 2;
    // An element whose getString throws JSONException is skipped, and later elements are still
    // added.
    for (int m = 0; m < this.jsonArray.length(); m++)
    {
      int i4 = counterA + 15;
      counterB = i4 % 128;
      int j3 = i4 % 2;
      try
      {
        ConfigSource.getExcludedList().add(this.jsonArray.getString(m));
      }
      catch (JSONException e)
      {
        decodeString('\u4819', 40, 0).intern();
      }
    }
  }
  
  /* Decodes an obfuscated string from the character table. */
  private static String decodeString(char paramChar, int paramInt1, int paramInt2)
  {
      if (charTable.length == 0) return "";
    int i = counterA + 19;
    counterB = i % 128;
    char[] arrayOfChar;
    int k;
    if (i % 2 == 0)
    {
      arrayOfChar = new char[paramInt1];
      k = 1;
    }
    else
    {
      arrayOfChar = new char[paramInt1];
      k = 0;
    }
    // On an odd counter, each char is the table entry at paramInt2+k XORed with k*seed and
    // paramChar, and k advances by one. On an even counter, the entry is read at paramInt2-k and k
    // jumps by 59, so far fewer positions are filled.
    while (k < paramInt1)
    {
      int n = counterA + 91;
      counterB = n % 128;
      if (n % 2 != 0)
      {
        arrayOfChar[k] = ((char)(charTable[(paramInt2 + k)] ^ k * seed ^ paramChar));
        k++;
        continue;
      }
      arrayOfChar[k] = ((char)((charTable[(paramInt2 - k)] | k % seed) + paramChar));
      k += 59;
    }
    String localObject = new String(arrayOfChar);
    i = counterA + 61;
    counterB = i % 128;
    return localObject;
  }
  
  private int baseHashCode()
  {
    return super.hashCode();
  }
  
  private static long seed = 5600265497780913017L;
  private static int counterA;
  private static int counterB = 1;
  private static char charTable[] = {};
}
