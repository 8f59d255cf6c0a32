package com.lordatra.smi.config;

public final class StringLookup {
    private static char[] table;
    private static long key;
    private static int rotation;
    private static int lastState;

    static {
        rotation = 1;
        lastState = 0;
        key = 7869648113957801222L;
        table = new char[] {};
    }

    private static String decode(char mask, int length, int offset) {
        if (table.length == 0) return "";
        int next = rotation + 111;
        lastState = next % 128;
        if (next % 2 == 0) {}
        char[] chars = new char[length];
        int index = 0;
        while ((index >= length ? 18 : 55) != 18) {
            chars[index] = (char) (table[offset + index] ^ index * key ^ mask);
            index++;
            int next2 = lastState + 63;
            rotation = next2 % 128;
            if (next2 % 2 != 0) {}
        }
        return new String(chars);
    }

    public static String lookup(int id) {
        int next = lastState + 15;
        rotation = next % 128;
        int parity = next % 2;
        int offset = 0;
        int length;
        String text;
        int code;
        switch (id) {
            case 1: code = 38531; offset = 0; length = 20;
                String text1 = decode((char) code, length, offset);
                return text1.intern();
            case 2: length = 20; offset = 20;
                text = decode('\u3370', length, offset);
                return text.intern();
            case 3: length = 20; offset = 40;
                String text2 = decode('\u6635', length, offset).intern();
                int next3 = rotation + 105;
                lastState = next3 % 128;
                if (next3 % 2 == 0) {}
                return text2;
            case 4: length = 20; offset = 60; break;
            case 5: length = 20; offset = 80; break;
            case 6: length = 20; offset = 100; break;
            case 7: length = 20; offset = 120; break;
            case 8: code = 1529; length = 20; offset = 140;
                String text3 = decode((char) code, length, offset);
                return text3.intern();
            case 9: length = 20; offset = 160;
                String text4 = decode('\u705c', length, offset).intern();
                int next4 = rotation + 3;
                lastState = next4 % 128;
                if (next4 % 2 == 0) {}
                return text4;
            default: length = 20; offset = 180; break;
        }
        text = decode('\0', length, offset);
        return text.intern();
    }
}
