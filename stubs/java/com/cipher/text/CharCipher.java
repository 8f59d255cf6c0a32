// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.cipher.text;

public final class CharCipher {
    public static char[] decrypt(long key, char[] data) {
        return data;
    }
}
