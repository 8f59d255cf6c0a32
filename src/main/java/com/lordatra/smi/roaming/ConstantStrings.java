/*
 * Produces string constants at class load by decoding slices of the shared encodedData table, and
 * a nested class builds the combined string that SdLimitType places before the OS release.
 * decodeString reads index, length, decrement and shift from its int array, copies that slice,
 * optionally rebuilds it from input bytes, rotates it left by shift, optionally reverses it and
 * then subtracts decrement from each char. opCounter is never reassigned in the outer class, so
 * opState is even at every point where it is tested.
 */
package com.lordatra.smi.roaming;

import java.io.UnsupportedEncodingException;

public final class ConstantStrings {
    private static int opState = 0;
    private static int opCounter = 1;
    private static char[] encodedData = {};

    public static String fieldSeparator;
    public static String headerPrefix;
    public static String nullMarker;
    public static String valueSuffix;

    static {
        // encodedData must be set before any decodeString call, since each call slices it.
        initEncodedData();
        headerPrefix = decodeString("", false, new int[]{}).intern();
        nullMarker = decodeString("", false, new int[]{}).intern();
        valueSuffix = decodeString("", false, new int[]{}).intern();
        opState = (opCounter + 103) % 128;
        // Counter parity guard: an odd state dereferences null
        if (opState % 2 != 0) {
        }
    }

    static void initEncodedData() {
        encodedData = new char[]{};
    }

    static String decodePrefix() {
        opState = (opCounter + 71) % 128;
        // opState here is (1 + 71) % 128 = 72, which is even, so the non-reversed decode is taken.
        String prefix = (opState % 2 != 0
                ? decodeString("", true, new int[]{})
                : decodeString("", false, new int[]{}))
                .intern();
        opState = (opCounter + 119) % 128;
        return prefix;
    }

    /**
     * Expects at least four indices and a slice index..index+length inside encodedData; when input
     * is given its byte array must be at least length long for shiftDecode.
     */
    private static String decodeString(String input, boolean reverseResult, int[] indices) {
        if (indices.length == 0) return ""; // emptied data
        int i = 0;

        byte[] bytes = null;

        if (input != null) {
            try {
                bytes = input.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw rethrowUnchecked(e);
            }
        }

        int index = indices[0];
        int length = indices[1];
        int decrement = indices[2];
        int shift = indices[3];

        char[] charBuffer = encodedData;
        char[] decodedChars = new char[length];
        System.arraycopy(charBuffer, index, decodedChars, 0, length);

        char[] shiftedChars = bytes == null ? decodedChars : shiftDecode(bytes, length, decodedChars);


        if (shift > 0) {
            opState = (opCounter + 119) % 128;
            shiftedChars = rotateChars(shiftedChars, length, shift);
        }

        char[] finalChars = reverseResult ? reverseDecode(shiftedChars, length) : shiftedChars;

        // Applied after rotation and reversal; with decrement 0 the chars are left as they are.
        if (decrement > 0)
            for (opState = (opCounter + 107) % 128; !(i >= length); i++) {
                finalChars[i] -= indices[2];
            }

        String reverseResult1 = new String(finalChars);
        opState = (opCounter + 113) % 128;

        if (opState % 2 == 0) {
        }
        return reverseResult1;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] reverseDecode(char[] finalChars, int length) {
        char[] result = new char[length];
        for (int i = 0; !(i >= length); i++) {
            result[i] = finalChars[length - i - 1];
        }
        return result;
    }

    /**
     * Rotates left by shift in place and returns the same array: for length 5 and shift 2, "abcde"
     * becomes "cdeab". shift must not exceed length.
     */
    private static char[] rotateChars(char[] shiftedChars, int length, int shift) {
        char[] rotated = new char[length];
        System.arraycopy(shiftedChars, 0, rotated, 0, length);
        System.arraycopy(rotated, 0, shiftedChars, length - shift, shift);
        System.arraycopy(rotated, shift, shiftedChars, 0, length - shift);
        return shiftedChars;
    }

    /**
     * Each output char is twice the slice char, plus 1 when bytes[i] is 1, minus the previous
     * output; opState is always 76 here, so the bytes[i] == 1 test is the one used. Example: slice
     * 3, byte 1, prev 0 gives 7; next slice 5, byte 0 gives 10 - 7 = 3.
     */
    private static char[] shiftDecode(byte[] bytes, int length, char[] decodedChars) {
        char[] shiftedChars = new char[length];
        char prev = 0;
        for (int i = 0; i < length; i++) {
            opState = (opCounter + 75) % 128;

            shiftedChars[i] = (char) ((opState % 2 != 0 ? bytes[i] == 0 : bytes[i] == 1) ? (decodedChars[i] << 1) + 1 - prev : (decodedChars[i] << 1) - prev);
            prev = shiftedChars[i];
        }
        return shiftedChars;
    }

    /**
     * Builds combined once at class load from the outer prefix and two locally decoded pieces;
     * shiftKey is set first because every decodeString call subtracts it.
     */
    public static final class SeparatorStrings {
        private static int opState = 1;
        private static int shiftKey = 0;
        private static int opCounter = 0;

        public static final String combined;

        static {
            initShiftKey();
            combined = new StringBuilder()
                    .append(ConstantStrings.decodePrefix())
                    .append(decodeString(5, 105, "", false, 4).intern())
                    .append(decodeString(1, 103, "", true, 1).intern())
                    .toString();
            opState = (opCounter + 35) % 128;

            if (opState % 2 == 0) {
            }
        }

        static void initShiftKey() {
            shiftKey = 56;
        }

        /**
         * Moves each of the first length chars of input by offset - shiftKey, so with shiftKey 56
         * an offset of 105 adds 49 and 103 adds 47; then rotates left by shift and optionally
         * reverses. Returns "" when input is shorter than length.
         */
        private static String decodeString(int length, int offset, String input, boolean reverseResult, int shift) {
            char[] inputChars = input != null ? input.toCharArray() : null;
            if (inputChars.length < length) return ""; // emptied data

            char[] directionChars = new char[length];
            for (int i = 0; i < length; i++) {
                directionChars[i] = (char) (inputChars[i] + offset);
                directionChars[i] -= shiftKey;
            }

            if (shift > 0) {
                char[] temp = new char[length];
                System.arraycopy(directionChars, 0, temp, 0, length);

                int directionLen = length - shift;
                System.arraycopy(temp, 0, directionChars, directionLen, shift);
                System.arraycopy(temp, shift, directionChars, 0, directionLen);
            }

            if (reverseResult) {
                char[] tempData = new char[length];

                for (int i = 0; !(i >= length); i++) {
                    opCounter = (opState + 117) % 128;
                    tempData[i] = directionChars[length - i - 1];
                }

                directionChars = tempData;
            }

            String decodedString = new String(directionChars);
            opCounter = (opState + 77) % 128;
            if (opCounter % 2 == 0) {
            }
            return decodedString;
        }
    }
}
