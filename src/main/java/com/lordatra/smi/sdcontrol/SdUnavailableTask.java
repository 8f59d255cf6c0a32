/*
 * Logs an event, then marks the shared result as SD not available because the user limit was
 * exceeded. It replaces the current notification with one for the stored error code and re-checks
 * availability through ConfigSource, clearing the notifier status if that check throws. Listeners
 * are notified for every code except 7. The decode helper rebuilds a string from a slice of
 * charTable through optional differencing, rotation, reversal and offset.
 */
package com.lordatra.smi.sdcontrol;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.tasks.EventLogger;

import java.io.UnsupportedEncodingException;

final class SdUnavailableTask implements Runnable
{
   private static char[] charTable = {};

   private int errorCode;
   
   SdUnavailableTask(int code)
   {
      errorCode = code;
   }

   // decodes an encrypted string from charTable
   private static String decode(int[] params, String flags, boolean reverse)
   {
      // An empty table returns before params is read, so an empty params array is accepted.
      if (charTable.length == 0) return "";
      byte[] flagBytes = null;
      if (flags != null)
      {
         try
         {
            flagBytes = flags.getBytes("");
         }
         catch (UnsupportedEncodingException e)
         {
            throw sneakyThrow(e);
         }
      }

      // params holds start, length, offset and rotation in that order; start + length must fit
      // within charTable.
      int start = params[0];
      int length = params[1];
      int offset = params[2];
      int rotation = params[3];

      char[] source = new char[length];
      System.arraycopy(charTable, start, source, 0, length);

      char[] decoded;
      if (flagBytes == null)
      {
         decoded = source;
      }
      else
      {
         decoded = new char[length];
         char previous = '\0';
         for (int i = 0; i < length; i++)
         {
            // Each char is twice the source char, plus one where the flag byte is 1, minus the
            // previous decoded char; e.g. source 5, flag 1 and previous 3 give 10 + 1 - 3 = 8.
            if (flagBytes[i] == 1)
            {
               decoded[i] = (char) ((source[i] << 1) + 1 - previous);
            }
            else
            {
               decoded[i] = (char) ((source[i] << 1) - previous);
            }
            previous = decoded[i];
         }
      }

      // Rotates left by rotation places, which must not exceed length; e.g. length 5 and rotation
      // 2 turn abcde into cdeab.
      if (rotation > 0)
      {
         char[] copy = new char[length];
         System.arraycopy(decoded, 0, copy, 0, length);
         int remaining = length - rotation;
         System.arraycopy(copy, 0, decoded, remaining, rotation);
         System.arraycopy(copy, rotation, decoded, 0, remaining);
      }

      char[] result;
      if (reverse)
      {
         result = new char[length];
         for (int i = 0; i < length; i++)
         {
            result[i] = decoded[length - i - 1];
         }
      }
      else
      {
         result = decoded;
      }

      if (offset > 0)
      {
         for (int i = 0; i < length; i++)
         {
            result[i] -= offset;
         }
      }

      return new String(result);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T) thrown;
   }

   @Override
   public final void run()
   {
      EventLogger.log(EventLogger.formatSource(EventLogger.sourceTag.value), 
                  EventLogger.formatKey(EventLogger.SmiDeviceInfoKey.keyName), 
                  decode(new int[]{}, "", false).intern(), 
                  -1);
      
      if (SmiNotifier.getResult() == null || SmiNotifier.getContext() == null) { return; }
      
      SmiNotifier.getResult().setSdState(SdState.SD_NOT_AVAILABLE);
      SmiNotifier.getResult().setSdReason(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED);
      
      SmiNotifier.cancelNotification(SmiNotifier.getContext());
      
      SmiNotifier.showNotification(SmiNotifier.getContext(), SmiNotifier.DisplayMode.DEFAULT, errorCode);
      
      try
      {
         // Any exception from the re-check is caught here, so the listener step below still runs.
         ConfigSource.checkAvailability(
               SmiNotifier.getContext().getApplicationContext(), 
               SmiNotifier.getResult(), 
               null);
      }
      catch (Exception e)
      {
         SmiNotifier.clearStatus();
         decode(new int[]{}, "", true).intern();
      }
      
      if (errorCode != 7)
      {
         SmiNotifier.notifyListeners(SmiNotifier.getContext(), errorCode);
      }
   }   
}
