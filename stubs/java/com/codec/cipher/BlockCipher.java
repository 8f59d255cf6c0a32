// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.codec.cipher;

public final class BlockCipher {
    public static void transform(char[] block, int[] key, boolean encrypt) {
    }
}
