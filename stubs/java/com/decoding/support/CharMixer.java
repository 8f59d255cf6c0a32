// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.decoding.support;

public final class CharMixer {
    public static void mix(char[] key, char[] state, int index) {
    }
}
