/*
 * Clears the notifier status, then starts polling with the stored message unless both conditions
 * hold: the config source is available and the stored code equals SD_AVAILABLE's. The decode
 * helper XORs each input char with a rolling key state and three static masks.
 */
package com.lordatra.smi.sdcontrol;

import com.cipher.core.CharMixer;
import com.lordatra.smi.SdState;
import com.lordatra.smi.config.ConfigSource;

final class SdStatusCheckTask implements Runnable
{
   private static int maskInt;
   private static char maskChar = '\u63b5';
   private static long maskLong;

   private int statusCode;
   private String message;
   
   SdStatusCheckTask(int code, String msg)
   {
      statusCode = code;
      message = msg;
   }

   // decodes an encrypted string using a rolling key
   private static String decode(String data, String seed, String key, int shift, char mask)
   {
      // An empty or null key returns before any array is touched.
      if (key == null || key.isEmpty()) return "";
      char[] keyChars = key != null ? key.toCharArray() : null;
      char[] seedChars = seed != null ? seed.toCharArray() : null;
      char[] dataChars = data != null ? data.toCharArray() : null;

      char[] keyState = keyChars.clone();
      char[] seedState = seedChars.clone();
      keyState[0] = (char) (mask ^ keyState[0]);
      seedState[2] += (char) shift;

      int length = dataChars.length;
      char[] result = new char[length];
      for (int i = 0; i < length; i++)
      {
         CharMixer.mix(keyState, seedState, i);
         // Each step reads keyState at index (i + 3) % 4 after mixing, so the key needs at least
         // four chars; e.g. i = 0 reads keyState[3], and i = 1 reads keyState[0].
         result[i] = (char) (dataChars[i] ^ keyState[(i + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
      }
      return new String(result);
   }
   
   @Override
   public final void run()
   {
      SmiNotifier.clearStatus();
      decode("", "\0\0\0\0", "", 0, '\u9684').intern();
      
      if (ConfigSource.isAvailable() && statusCode == SdState.SD_AVAILABLE.getStatusCode())
      {
         return;
      }
      
      SmiNotifier.startPoll(message);
   }
   
}
