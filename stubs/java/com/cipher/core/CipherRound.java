// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.cipher.core;

public final class CipherRound {
    public static void decryptBlock(char[] block, char keyA, char keyB, char keyC, char keyD) {
    }
}
