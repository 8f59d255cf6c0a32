// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.stringcodec.core;

public final class KeyStream {
    public static void step(char[] state, char[] key, int index) {
    }
}
