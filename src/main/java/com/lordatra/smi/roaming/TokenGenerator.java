/*
 * Hashes the current time, cut back to the start of its quarter hour, so every call within the
 * same 15-minute window returns the same lowercase hex token. buildTimeToken zeroes the
 * milliseconds and seconds, snaps the minute down, and passes the epoch milliseconds as text to
 * digestHex, which hashes them with the algorithm and charset named by decodeString and
 * hex-encodes the result through toHex.
 */
package com.lordatra.smi.roaming;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

/**
 * Generates time-based tokens by hashing the current time rounded down to a 15-minute interval
 */
public final class TokenGenerator {
    private static long seed;
    /**
     * decodeString reads from this table and returns at once while it is empty.
     */
    private static char[] table = new char[0];

    static {
        seed = 705877789575818360L;
    }

    public static String buildTimeToken() {
        try {
            StringBuilder builder = new StringBuilder();
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);
            // Calendar fields 14, 13 and 12 are MILLISECOND, SECOND and MINUTE.
            calendar.set(14, 0);
            calendar.set(13, 0);

            int minute = calendar.get(12);

            // For example, 10:07 snaps to 10:00, 10:37 to 10:30 and 10:52 to 10:45.
            if(minute >= 0 && minute < 15) {
                calendar.set(12, 0);
            } else if(minute >= 15 && minute < 30) {
                calendar.set(12, 15);
            } else if(minute < 30 || minute >= 45) {
                calendar.set(12, 45);
            } else {
                calendar.set(12, 30);
            }

            builder.append(calendar.getTimeInMillis());

            return digestHex(builder.toString());
        } catch (Exception error) {
            decodeString('\0', 17, 0).intern();
            decodeString('\0', 16, 17).intern();
            // Any failure yields null, and the strings decoded above are discarded.
            return null;
        }
    }

    public static String digestHex(String input) {
        try {
            String algorithm = decodeString('\uffa9', 5, 33).intern();
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] inputBytes = input.getBytes(decodeString('\0', 10, 38).intern());

            digest.update(inputBytes, 0, input.length());

            byte[] hash = digest.digest();
            String hexString = toHex(hash);

            return hexString;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static String decodeString(char key, int length, int index) {
        if (table.length == 0) return "";
        char[] chars = new char[length];

        for(int pos = 0; pos < length; ++pos) {
            // Each char is the table entry XORed with pos times seed and with key, cut to 16 bits.
            chars[pos] = (char) (table[index + pos] ^ pos * seed ^ key);
        }

        return new String(chars);
    }

    /**
     * Writes two lowercase hex digits per byte, e.g. 0x3F gives "3f" and -1 gives "ff", because
     * the & 15 mask removes the sign extension.
     */
    private static String toHex(byte[] data) {
        StringBuilder hexBuilder = new StringBuilder();
        byte[] arr1 = data;
        int arrLen = data.length;

        for(int i = 0; i < arrLen; ++i) {
            byte byteData = arr1[i];
            int b1 = byteData >>> 4 & 15;
            int b2 = 0;

            // Appends the high nibble, then the low nibble
            while(true) {
                if(b1 >= 0 && b1 <= 9) {
                    b1 += 48;
                } else {
                    b1 -= 10;
                    b1 += 97;
                }

                hexBuilder.append((char) b1);

                b1 = byteData & 0xF;

                // b2 counts passes: the first pass writes the high nibble, and the second writes
                // the low nibble and breaks.
                if(b2 > 0) {
                    break;
                }

                b2 = b2 + 1;
            }
        }

        return hexBuilder.toString();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
