package com.lordatra.smi.internal;

import com.cipher.grid.GridCipher;

final class SdStateMonitor$2 implements Runnable {
    private static int counter = 1;
    private static int counterAlt = 0;
    private static char[] alphabet = new char[]{};
    private static char separator = '\u0004';

    // Decodes a string encoded by character pairs on a grid.
    private static String decodeText(String encoded, int length, byte deltaPos) {
        if (encoded == null || encoded.isEmpty()) return "";
        char[] encodedChars = null;
        int i1 = counter + 73;
        counterAlt = i1 % 128;
        if (encoded != null) {
            encodedChars = encoded.toCharArray();
            int i3 = counterAlt + 47;
            counter = i3 % 128;
        }
        char[] charArray = alphabet;
        char separatorRef = separator;
        char[] decoded = new char[length];
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (encodedChars[length] - deltaPos);
        }
        if (length > 1) {
            int i3 = counter + 9;
            counterAlt = i3 % 128;
            for (int i = 0; i < length; i += 2) {
                int i6 = counter + 107;
                counterAlt = i6 % 128;
                char currentChar = encodedChars[i];
                int next = i + 1;
                char nextChar = encodedChars[next];
                if (currentChar == nextChar) {
                    decoded[i] = (char) (currentChar - deltaPos);
                    decoded[next] = (char) (nextChar - deltaPos);
                } else {
                    int currentCharRow = GridCipher.row(currentChar, separatorRef);
                    int currentCharCol = GridCipher.column(currentChar, separatorRef);
                    int nextCharRow = GridCipher.row(nextChar, separatorRef);
                    int nextCharCol = GridCipher.column(nextChar, separatorRef);

                    if (currentCharCol == nextCharCol) {
                        int currentCharNewRow = GridCipher.next(currentCharRow, separatorRef);
                        int nextCharNewRow = GridCipher.next(nextCharRow, separatorRef);
                        int currentCharNewCharInt = GridCipher.index(currentCharNewRow, currentCharCol, separatorRef);
                        int nextCharNewCharInt = GridCipher.index(nextCharNewRow, nextCharCol, separatorRef);
                        decoded[i] = charArray[currentCharNewCharInt];
                        decoded[next] = charArray[nextCharNewCharInt];
                    } else if (currentCharRow == nextCharRow) {
                        int currentCharNewCol = GridCipher.next(currentCharCol, separatorRef);
                        int nextCharNewCol = GridCipher.next(nextCharCol, separatorRef);
                        int currentCharNewCharInt = GridCipher.index(currentCharRow, currentCharNewCol, separatorRef);
                        int nextCharNewCharInt = GridCipher.index(nextCharRow, nextCharNewCol, separatorRef);
                        decoded[i] = charArray[currentCharNewCharInt];
                        decoded[next] = charArray[nextCharNewCharInt];
                    } else {
                        int currentCharNewCharInt = GridCipher.index(currentCharRow, nextCharCol, separatorRef);
                        int nextCharNewCharInt = GridCipher.index(nextCharRow, currentCharCol, separatorRef);
                        decoded[i] = charArray[currentCharNewCharInt];
                        decoded[next] = charArray[nextCharNewCharInt];
                    }
                }
            }
        }
        return new String(decoded);
    }

    @Override
    public final void run() {
        int i = counterAlt + 59;
        counter = i % 128;
        if (i % 2 == 0) {
            SmiSdManager.getInstance();
            SmiSdManager.log(decodeText("",
                    65, (byte) 86).intern());
            SmiSdManager.getInstance().setSdDisabled(false);
        } else {
            SmiSdManager.getInstance();
            SmiSdManager.log(decodeText("",
                    26, (byte) 121).intern());
            SmiSdManager.getInstance().setSdDisabled(true);
        }
        int i1 = counterAlt + 105;
        counter = i1 % 128;
        if (i1 % 2 != 0) {
            return;
        }
    }
}
