// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.cipher.runtime;

public final class CharPairCipher {
    public static void decrypt(char[] pair, char keyA, char keyB, char keyC, char keyD) {
    }
}
