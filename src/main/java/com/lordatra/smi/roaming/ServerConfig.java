/*
 * Holds three string values read from a JSON object, each left empty unless the object has its key
 * with a non-null value. Each key name is rebuilt by decodeString at every use, from a length, a
 * shift, a rotation and a reverse flag. The getters return the stored strings as they are while
 * also updating the static counters.
 */
package com.lordatra.smi.roaming;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server configuration information
 *
 */
public final class ServerConfig {

    private String primaryValue = "";
    private String secondaryValue = "";
    private String tertiaryValue = "";

    public ServerConfig() {
    }

    /**
     * A null object leaves all three values empty.
     */
    public ServerConfig(final JSONObject pJo) throws JSONException {
        if (pJo == null)
            return;

        // initialise object
        if (pJo.has(decodeString(3, 161, "", true, 2).intern())) {
            // An explicit JSON null keeps the empty default instead of being read with getString.
            if (pJo.isNull(decodeString(3, 161, "", true, 2).intern())) {
            } else {
                primaryValue = pJo.getString(decodeString(3, 161, "", true, 2).intern());
            }
        }
        if (pJo.has(decodeString(3, 165, "", true, 1).intern())) {
            if (pJo.isNull(decodeString(3, 165, "", true, 1).intern())) {
            } else {
                secondaryValue = pJo.getString(decodeString(3, 165, "", true, 1).intern());
            }
        }
        if (pJo.has(decodeString(8, 168, "", true, 6).intern())) {
            if (pJo.isNull(decodeString(8, 168, "", true, 6).intern())) {
            } else {
                tertiaryValue = pJo.getString(decodeString(8, 168, "", true, 6).intern());
            }
        }
        // When the fourth key is absent the constructor returns here; otherwise its string is read
        // only if the value is not null.
        if (!pJo.has(decodeString(10, 167, "", false, 2).intern())) {
            return;
        }
        if (!pJo.isNull(decodeString(10, 167, "", false, 2).intern())) {
            pJo.getString(decodeString(10, 167, "", false, 2).intern());
        }
    }

    private static int shiftKey = 59;
    private static int mixIndex = 1;
    private static int mixCounter;

    /**
     * Builds length chars from encoded, applies a rotate-left by rotate and, if asked, a reversal;
     * encoded needs at least length chars and rotate must lie within 0..length.
     */
    private static String decodeString(int length, int shift, String encoded, boolean reverse, int rotate) {
        if (encoded == null || encoded.isEmpty()) return "";
        int i = 0;
        char[] result1 = (encoded != null) ? encoded.toCharArray() : null;
        char[] result = new char[length];
        while (i < length) {
            mixCounter = (mixIndex + 37) % 128;
            // The net change per char is shift minus shiftKey, e.g. 161 - 59 = 102, wrapping
            // within 16 bits.
            result[i] = (char) (result1[i] + shift);
            result[i] -= shiftKey;
            i++;
        }
        if (rotate > 0) {
            mixCounter = (mixIndex + 79) % 128;
            char[] buffer = new char[length];
            System.arraycopy(result, 0, buffer, 0, length);
            // Example with length 3 and rotate 1: [a,b,c] becomes [b,c,a], and a following
            // reversal gives [a,c,b].
            System.arraycopy(buffer, 0, result, length - rotate, rotate);
            System.arraycopy(buffer, rotate, result, 0, length - rotate);
        }
        if (reverse) {
            mixCounter = (mixIndex + 79) % 128;
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                mixCounter = (mixIndex + 45) % 128;
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    public String getTertiaryValue() {
        mixIndex = (mixCounter + 55) % 128;
        try {
            return tertiaryValue;
        } finally {
            mixIndex = (mixCounter + 23) % 128;
        }
    }

    public String getPrimaryValue() {
        mixCounter = (mixIndex + 115) % 128;
        String str = primaryValue;
        mixIndex = (mixCounter + 113) % 128;
        return str;
    }

    public String getSecondaryValue() {
        mixIndex = (mixCounter + 109) % 128;
        try {
            return secondaryValue;
        } finally {
        }
    }
}
