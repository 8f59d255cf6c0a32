/*
 * Maps integer ids to strings by decoding stored text with a per-string seed and a fixed 64-bit
 * XOR key. Ids 4 and 5 decode and return early, while every other id, unknown ones included,
 * reaches the decode call at the end. Both parity branches hold the same switch, so the result
 * depends only on id.
 */
package com.lordatra.smi.net;

public final class StringDecoder {
	/**
	 * Only the low 16 bits of this key affect the output, because decode casts each XOR result to
	 * char.
	 */
	private static long xorKey = -1222183323733408817L;
	private static int cursor = 0;
	private static int counter = 1;

	/**
	 * Returns the decoded string for the given id.
	 * 
	 * @param id string id
	 * @return decoded string
	 */
	public static String getString(int id) {
		String value;
		int step = cursor + 1;
		counter = step % 128;
		if (step % 2 != 0) {
			switch(id) { 
				case 2 : value = ""; break;
				case 3 : value = ""; break;
				case 4 :
					value = decode("").intern();
					step = counter + 55;
					cursor = step % 128;
					return value;
				case 5 :
					value = decode("").intern();
					step = counter + 95;
					cursor = step % 128;
					return value;
				case 6 : value = ""; break;
				case 7 : value = ""; break;
				case 8 : value = ""; break;
				case 9 : value = ""; break;
				default : value = ""; break;
			}
		} else {
			switch(id) { 
				case 2 : value = ""; break;
				case 3 : value = ""; break;
				case 4 :
					value = decode("").intern();
					step = counter + 55;
					cursor = step % 128;
					return value;
				case 5 :
					value = decode("").intern();
					step = counter + 95;
					cursor = step % 128;
					return value;
				case 6 : value = ""; break;
				case 7 : value = ""; break;
				case 8 : value = ""; break;
				case 9 : value = ""; break;
				default : value = ""; break;
			}
		}
		// Single exit for all ids except 4 and 5, so every path returns decoded, interned text.
		return decode(value).intern();
	}

	// The first char is the seed; the rest is XORed with seed * index and the key.
	private static String decode(String in) {
		if (in == null || in.isEmpty()) return "";
		int step = cursor + 85;
		counter = step % 128;
		final char[] chars = in == null ? null : in.toCharArray();

		final char seed = chars[0];
		final char[] ret = new char[chars.length - 1];
		step = cursor + 103;
		counter = step % 128;
		for (int i = 1; i < chars.length; i++) {
			step = cursor + 73;
			counter = step % 128;
			// For example, with seed 2 at index 3 the char is XORed with 6 and then with the key's
			// low 16 bits.
			ret[i - 1] = (char) ((chars[i] ^ seed * i) ^ xorKey);
		}
		return new String(ret);
	}
}
