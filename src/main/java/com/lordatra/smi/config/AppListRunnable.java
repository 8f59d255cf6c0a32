/*
 * Replaces the contents of ConfigSource's shared app list with the strings in a JSON array each
 * time it runs. It clears any existing entries first and then appends the elements in array order,
 * so running it twice with the same array leaves the same contents rather than duplicates. An
 * element that cannot be read as a string is skipped, and the elements after it are still added.
 * The private decoder and counters are static to this class and touch no other state.
 */
package com.lordatra.smi.config;

import org.json.JSONArray;
import org.json.JSONException;

import com.codec.cipher.BlockCipher;

final class AppListRunnable
  implements Runnable
{
  private JSONArray array;
  
  AppListRunnable(JSONArray array)
  {
    this.array = array;
  }
  
  @Override
  public final void run()
  {
    if (!ConfigSource.getAppList().isEmpty())
    {
      int i = counterB + 15;
      counterA = i % 128;
      ConfigSource.getAppList().clear();
    }
    for (int j = 0; j < this.array.length(); j++)
    {
      try
      {
        ConfigSource.getAppList().add(this.array.getString(j));
      }
      catch (JSONException e)
      {
        // A non-string element is dropped and the loop continues, so the list can end up shorter
        // than the array.
        decodeString(new int[] {}, 40).intern();
        continue;
      }
      int k = counterB + 77;
      counterA = k % 128;
      int n = k % 2;
    }
  }
  
  /* Decodes an obfuscated string, deciphering the packed input block by block. */
  private static String decodeString(int[] paramArrayOfInt, int paramInt)
  {
      if (table.length == 0) return "";
    int i = counterB + 107;
    counterA = i % 128;
    char[] localObject;
    int[] arrayOfInt1;
    char[] arrayOfChar;
    int j0;
    // The parity of the advanced counter picks the layout. An odd value uses a four-char scratch
    // block, an output twice the input length and a start index of 0. An even value uses a
    // two-char block, an output the same length as the input and a start index of 1.
    if (i % 2 != 0)
    {
      arrayOfChar = new char[4];
      localObject = new char[paramArrayOfInt.length << 1];
      arrayOfInt1 = (int[])table.clone();
      j0 = 0;
    }
    else
    {
      arrayOfChar = new char[2];
      localObject = new char[paramArrayOfInt.length << 0];
      arrayOfInt1 = (int[])table.clone();
      j0 = 1;
    }
    // Each step takes two ints, splits each into its high and low 16 bits as four chars, deciphers
    // them in place against a private copy of the table, and writes them at index 2*j0. For
    // example, j0=2 fills output slots 4 to 7.
    for (; j0 < paramArrayOfInt.length; j0 += 2)
    {
      int i4 = counterB + 35;
      counterA = i4 % 128;
      int i2 = i4 % 2;
      arrayOfChar[0] = ((char)(paramArrayOfInt[j0] >> 16));
      arrayOfChar[1] = ((char)paramArrayOfInt[j0]);
      int i3 = j0 + 1;
      arrayOfChar[2] = ((char)(paramArrayOfInt[i3] >> 16));
      arrayOfChar[3] = ((char)paramArrayOfInt[i3]);
      BlockCipher.transform(arrayOfChar, arrayOfInt1, false);
      int i5 = j0 << 1;
      localObject[i5] = arrayOfChar[0];
      localObject[(i5 + 1)] = arrayOfChar[1];
      localObject[(i5 + 2)] = arrayOfChar[2];
      localObject[(i5 + 3)] = arrayOfChar[3];
    }
    // Only the first paramInt chars are returned, and the rest of the buffer is discarded.
    return new String(localObject, 0, paramInt);
  }
  
  private static int counterA = 1;
  private static int counterB;
  private static int table[] = {};
}
