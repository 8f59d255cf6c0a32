/*
 * A TimerTask that, each time its timer fires, runs its string decoder and, if it was built with a
 * non-null context, asks SmiIntentService to send a re-auth event. The decoder and run share
 * static counters, so every instance of the task reads and writes the same state.
 */
package com.lordatra.smi.config;

import android.content.Context;

import com.decoding.support.CharMixer;
import com.lordatra.smi.SmiIntentService;

import java.util.TimerTask;

public final class ReAuthTask extends TimerTask {
    private static char keyChar;
    private static int keyInt;
    private static long keyLong = 9069297740821025445L;

    // Parity counters of the string decoder.
    private static int guardIndex;
    private static int guardIndexAlt = 1;

    /**
     * Only tested for null in run; nothing else reads it.
     */
    private Context context;

    public ReAuthTask(final Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string when keyString is null or empty. Otherwise mixer and encodedString
     * must be non-null, the key at least four chars long and mixer at least three, or the clone or
     * indexing throws. Working on clones leaves the caller's arrays untouched.
     */
    private static String decodeText(char seed,
                                     String keyString,
                                     String encodedString,
                                     String mixer,
                                     int mixShift) {
        if (keyString == null || keyString.isEmpty()) return "";
        char[] mixChars = null;
        if (mixer != null) {
            guardIndexAlt = (guardIndex + 51) % 128;
            mixChars = mixer.toCharArray();
        }
        char[] dataChars = encodedString != null ? encodedString.toCharArray() : null;
        char[] keyChars = null;
        if (keyString != null) {
            guardIndex = (guardIndexAlt + 65) % 128;
            keyChars = keyString.toCharArray();
            guardIndexAlt = (guardIndex + 115) % 128;
        }

        keyChars = keyChars.clone();
        mixChars = mixChars.clone();
        keyChars[0] = (char) (keyChars[0] ^ seed);
        mixChars[2] = (char) (mixChars[2] + mixShift);

        char[] resultChars = new char[dataChars.length];

        int i = 0;
        // guardIndexAlt does not change inside the loop, so one branch serves the whole call. Its
        // parity matches guardIndex's parity at entry, because the offsets 51+65+115+33 add to
        // 264, which is 8 mod 128. The odd branch writes only every 30th char and leaves the rest
        // as zero chars.
        while (i < dataChars.length) {
            guardIndex = (guardIndexAlt + 33) % 128;
            if ((guardIndex % 2) == 0) {
                CharMixer.mix(keyChars, mixChars, i);
                resultChars[i] = (char) (dataChars[i] ^ keyChars[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
                i++;
            } else {
                CharMixer.mix(keyChars, mixChars, i);
                resultChars[i] = (char) ((dataChars[i] & keyChars[i / 2 >> 2] ^ keyLong) * keyInt * keyChar);
                i += 30;
            }
        }
        return new String(resultChars);
    }

    @Override
    public final void run() {
        try {
            String dummy1 = decodeText('\u22be', "", "", "", -93315240);
            dummy1.intern();

            String dummy2 = decodeText((char) 0, "", "", "", -1004211348);
            dummy2.intern();

            // With no context, no event is sent and the counter update below is skipped.
            if (context != null) {
                SmiIntentService.sendReAuthEventIntent();

                guardIndexAlt = (guardIndex + 37) % 128;
            }

        } catch (Exception e) {
            // Any exception is swallowed, and the return skips the final counter update.
            String dummy3 = decodeText((char) 0, "", "", "", 0);
            dummy3.intern();
            return;
        }

        guardIndexAlt = (guardIndex + 71) % 128;
    }
}
