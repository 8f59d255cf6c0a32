package com.lordatra.smi.util;

import java.security.SecureRandom;

public final class SecureTokenHolder {

	private static final SecureRandom random;
	private static final char[] charset;
	private static String token;
	private static int flowCounter = 1;
	private static int flowIndex = 0;


	// Tables used by decodeString, filled in by initTables
	private static int base;
	private static int delta;
	private static byte[] key;
	private static short[] data;
	private static int baseOffset;

	static {
		initTables();

		random = new SecureRandom();
		charset = decodeString(167449968, (byte)-10,-74,2109451188, (short)74).intern().toCharArray();
		token = null;
		int i = (flowCounter + 67) % 128;
		flowIndex = i;
		if ((i % 2 == 0 ? '0' : 'A') == 'A') {
		}
	}

	public static void storeToken(String value) {
		if ((value == null ? (char)1 : 0) == 0) {
			int i = flowIndex + 99;
			flowCounter = i % 128;
			int i2 = i % 2;
			if ((value.isEmpty() ? '\u000e' : '&' )== '&') {
				int i3 = flowIndex + 121;
				flowCounter = i3 % 128;
				int i4 = i3 % 2;
				decodeString(167449964, (byte)-72,-74,2109451003, (short)-4).intern();
				decodeString(167449958, (byte)57,-74,2109451038, (short)-23).intern();
				token = value;
				PreferencesHelper.putString(decodeString(167449972, (byte)-28,-74,2109450989, (short)-37).intern(), value);
				int i5 = (flowIndex + 115) % 128;
				flowCounter = i5;
				if ((i5 % 2 == 0 ? '+' : 21) != 21) {
				}
			}
		}
	}

	public static String getToken() {
		String result = null;
		if (token != null) {
			int i = flowIndex + 41;
			flowCounter = i % 128;
			int i2 = i % 2;
			if ((token.isEmpty() ? 'L' : 31) == 31) {
				result = token;
			}
		}
		if (result == null && (PreferencesHelper.contains(decodeString(167449972, (byte)-28,-74,2109450989, (short)-37).intern()) ? 31 : 26) != 26) {
			result = PreferencesHelper.getString(decodeString(167449972, (byte)-28,-74,2109450989, (short)-37).intern(), null);
		}
		if ((result != null ? 28 : 'A') == 'A') {
			int i = flowIndex + 3;
			flowCounter = i % 128;
			int i2 = i % 2;
			String generateRandomString = charset.length == 0 ? "" : generateRandomString(random, charset); // emptied data
			result = generateRandomString;
			storeToken(generateRandomString);
		}
		decodeString(167449964, (byte)-72,-74,2109451003, (short)-4).intern();
		decodeString(167449940,(byte)124,-74, 2109451021, (short)62).intern();

		return result;
	}

	// Picks symbols by masking random bytes, skipping indexes outside the symbol set
	private static String generateRandomString(SecureRandom random, char[] symbols) {
		int i = (flowIndex + 77) % 128;
		flowCounter = i;
		int i2 = i % 2;
		if (random == null) throw new IllegalArgumentException(decodeString(167449987,(byte) -49,-74,2109451063,(short) -96).intern());
		if (symbols == null) throw new IllegalArgumentException(decodeString(167449970,(byte)-47,-74,2109451085,(short)24).intern());
		if ((symbols.length == 0 ? 15 : 19) != 19 || symbols.length >= 256) {
			throw new IllegalArgumentException(decodeString(167449970,(byte)-48,-74,2109451109, (short)25).intern());
		}
		int mask = (2 << ((int) Math.floor((Math.log(((double) symbols.length) - 1.0d) / Math.log(2.0d))))) - 1;
		StringBuilder result = new StringBuilder();
		while (true) {
			byte[] bytes = new byte[(int) Math.ceil((((((double) mask) * 1.6d) * ((double) 21)) / ((double) symbols.length)))];
			random.nextBytes(bytes);
			for (int i3 = 0; i3 < bytes.length; i3++) {
				int index = bytes[i3] & mask;
				if ((index < symbols.length ? ')' : 2) == ')') {
					int i4 = (flowIndex + 87) % 128;
					flowCounter = i4;
					if (i4 % 2 == 0) {
						result.append(symbols[index]);
						if ((result.length() == 21 ? '\'' : ']') == '\'') {
                            String token = result.toString();
                            int i5 = (flowCounter + 89) % 128;
                            flowIndex = i5;
                            if (!(i5 % 2 == 0)) {
                            }
                            return token;
                        }
                    }else {
                        result.append(symbols[index]);
                        if ((result.length() == 21 ? 'X' : '\u0003') == 'X') {
                        	String token = result.toString();
                            int i5 = (flowCounter + 89) % 128;
                            flowIndex = i5;

                            if (!(i5 % 2 == 0)) {
                            }
                            return token;
                        }
                    }
				}
				int i6 = (flowCounter + 47) % 128;
				flowIndex = i6;
				int i7 = i6 % 2;
			}
		}
	}

	private static String decodeString(int xor, byte xorKey, int base, int baseAdd, short delta)
	{
		if (key.length == 0) return ""; // emptied data: strings read as ""
		StringBuilder sb = new StringBuilder();
		int len = base + SecureTokenHolder.delta;
		int lookup;
		if (len != -1)
		{
			lookup = 0;
		} else
		{
			int i = flowCounter + 83;
			flowIndex = i % 128;
			int i2 = i % 2;
			lookup = 1;
		}

		// A length of -1 means the real length is read from the tables
		if (lookup != 0)
		{
			if(SecureTokenHolder.key != null)
				len = (byte)(SecureTokenHolder.key[baseOffset + baseAdd] + SecureTokenHolder.delta);
			else
				len = (short)(SecureTokenHolder.data[baseOffset + baseAdd] + SecureTokenHolder.delta);
		}

		if(len > 0)
		{
			int pos = baseAdd + len - 2 + baseOffset + lookup;
			char res = (char)(xor + SecureTokenHolder.base);
			sb.append(res);
			for(int i = 1; i < len; i++)
			{
				int next;
				int step;
				if(SecureTokenHolder.key == null)
				{
					next = pos - 1;
					short value = (short)(SecureTokenHolder.data[pos] + delta);
					step = res + (value ^ xorKey);
				} else
				{
					int i9 = flowIndex + 23;
					flowCounter = i9 % 128;
					if (i9 % 2 == 0)
					{
						next = pos + 4;
						step = res * ((byte)(SecureTokenHolder.key[pos] % delta) & xorKey);
					} else
					{
						next = pos - 1;
						short value = (byte)(SecureTokenHolder.key[pos] + delta);
						step = res + (value ^ xorKey);
					}
				}
				res = (char) step;
				pos = next;
				sb.append(res);
			}

		}
		return sb.toString();
	}

	public static void refreshToken() {
		int i = (flowIndex + 77) % 128;
		flowCounter = i;
		if ((i % 2 == 0 ? (char)18 : ':') != ':') {
		}
		token = generateRandomString(random, charset);
	}

	static void initTables()
	{
		base = -167449873;
		delta = 73;
		key = new byte[]{};
		baseOffset = -2109450989;
	}

	private int superHashCode() {
		return super.hashCode();
	}

}
