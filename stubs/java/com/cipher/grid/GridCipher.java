// Stand-in for an outside string-hiding helper: it decodes nothing and leaves its arguments as they are.
package com.cipher.grid;

public final class GridCipher {
    public static int row(char c, char separator) {
        return 0;
    }

    public static int column(char c, char separator) {
        return 0;
    }

    public static int next(int position, char separator) {
        return position;
    }

    public static int index(int row, int column, char separator) {
        return 0;
    }
}
