package com.lordatra.smi.signing;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigDefaults;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.net.ClientConnection;
import com.lordatra.smi.roaming.TokenGenerator;

import java.net.URI;

/**
 * Assembles authentication tokens used in outbound API requests.
 *
 * <p>The token format depends on the requested configuration level:
 * <ol>
 *   <li>{@link ConfigDefaults#BUILD}: the raw API key.</li>
 *   <li>{@link ConfigDefaults#REQUEST}: a secret taken from the API key,
 *       interleaved with the per-host hash.</li>
 *   <li>{@link ConfigDefaults#DEVICE} and above: the secret and a date-bound
 *       host signature, interleaved with the characters of the date.</li>
 * </ol>
 *
 * <p>The per-host hash is derived from the API key, the target host,
 * the package name and the device hash.
 *
 * <p>All methods are {@code static}; the class has no instance state.
 */
public final class RequestSigner {

    /**
     * Generate the auth token based on the signature configuration level.
     */
    public static String buildAuthToken(int configLevel, URI requestUri) {
        long minutes = (SessionManager.getInstance().getSessionId() + (System.currentTimeMillis() - ConfigSource.getSyncTime())) / 60000L;
        String date = String.format(decodeChars(66, 4, '\u0000').intern(), (short) minutes);
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(70, 13, '\u70ea').intern();
        decodeChars(83, 8, '\u62eb').intern();
        decodeChars(91, 20, '\u0000').intern();
        final String authToken;
        if (ConfigDefaults.BUILD.getValue() == configLevel) {
            authToken = SessionManager.getInstance().getApiKey();
        } else if (ConfigDefaults.REQUEST.getValue() == configLevel) {
            flowToggle = (flowCounter + 71) % 128;
            authToken = interleaveStrings(buildSecret(), buildHostHash(requestUri));
        } else if (ConfigDefaults.DEVICE.getValue() <= configLevel) {
            flowCounter = (flowToggle + 21) % 128;
            String secret = buildSecret();
            String sig2 = computeHostSignature(date, requestUri);
            authToken = interleaveWithKey(secret, sig2, date);
        } else {
            authToken = "";
        }

        return authToken;
    }

    /**
     * Hashes the API key tail, {@code uri.getHost()}, the package name and the device hash,
     * then keeps every third hex character starting at index 3.
     */

    private static String buildHostHash(URI uri) {
        String hostResult;
        flowToggle = (flowCounter + 73) % 128;
        if (ClientConnection.getDeviceHash() == null || ClientConnection.getDeviceHash().isEmpty()) {
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(313, 15, '\u0000').intern();
        }

        StringBuilder sbFiftyFour = new StringBuilder();
        String token = SessionManager.getInstance().getApiKey();
        try {
            String tokenSuffix = token.substring(8);
            String hashed = TokenGenerator.digestHex(tokenSuffix + uri.getHost() + SmiManager.getInstance().getPackageName() + ClientConnection.getDeviceHash());
            for (int i = 3; i < 39; i = i + 3) {
                flowCounter = (flowToggle + 69) % 128;
                char digit = hashed.charAt(i);
                sbFiftyFour.append(digit);
            }
        } catch (Exception ex) {   //NOSONAR
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(146, 41, '\u24f0').intern();
        }
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(187, 10, '\uab0c').intern();
        decodeChars(328, 10, '\ua0d4').intern();
        ClientConnection.getDeviceHash();
        hostResult = sbFiftyFour.toString();
        return hostResult;
    }

    private static String computeHostSignature(String date, final URI uri) {
        flowToggle = (flowCounter + 67) % 128;
        String apiKey = SessionManager.getInstance().getApiKey();
        if (date == null || date.isEmpty()) {
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(111, 18, '\u0000').intern();
            return "";
        }
        String host;
        if (uri != null) {
            flowCounter = (flowToggle + 45) % 128;
            host = ((!ConfigSource.maskHost) ||
                    SmiManager.getInstance().isSkipCheck()) ? uri.getHost() :
                    decodeChars(129, 17, '\u47a5').intern();
        } else {
            host = decodeChars(129, 17, '\u47a5').intern();
        }

        StringBuilder sbSelected = new StringBuilder();
        try {
            String apiKeyKey = apiKey.substring(8);
            String digestHex = TokenGenerator.digestHex(apiKeyKey + host + SmiManager.getInstance().getPackageName() + date );
            int i = 3;
            while (i < 39) {
                int next = flowCounter + 95;
                flowToggle = next % 128;
                char digit = digestHex.charAt(i);
                sbSelected.append(digit);
                // The step width depends on the parity of the flow counter.
                i += (next % 2 == 0) ? 32 : 5;
            }
        } catch (Exception ex) {   //NOSONAR
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(146, 41, '\u24f0').intern();
        }
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(187, 10, '\uab0c').intern();
        decodeChars(197, 14, '\u0000').intern();
        String signature = sbSelected.toString();
        flowToggle = (flowCounter + 99) % 128;
        return signature;
    }

    private static String buildSecret() {
        String apiKey = SessionManager.getInstance().getApiKey();
        String middle = "";
        String suffix = "";

        try {
            middle = apiKey.substring(2, 8);
            suffix = apiKey.substring(18);
            flowCounter = (flowToggle + 67) % 128;
        } catch (final IndexOutOfBoundsException ex) { // NOSONAR
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(20, 33, '\u0000').intern();
        }

        String result = middle + suffix;
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(53, 13, '\u9ade').intern();
        flowCounter = (flowToggle + 73) % 128;

        return result;
    }

    private static String interleaveStrings(String a, String b) {
        StringBuilder sb = new StringBuilder(decodeChars(211, 3, '\ue0e5').intern());
        try {
            sb.append(a.substring(0, 6));
            sb.append(b.substring(0, 6));
            sb.append(a.substring(6));
            sb.append(b.substring(6));
            flowCounter = (flowToggle + 27) % 128;
        } catch (final IndexOutOfBoundsException ex) { // NOSONAR
            decodeChars(0, 20, '\u0000').intern();
            decodeChars(267, 34, '\u8c5e').intern();
        }
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(301, 12, '\u0000').intern();

        return sb.toString();
    }

    private static String interleaveWithKey(String a, String b, String keyString) {
        StringBuilder sb = new StringBuilder(decodeChars(211, 3, '\ue0e5').intern());
        decodeChars(0, 20, '\u0000').intern();
        decodeChars(214, 12, '\u2e7b').intern();
        decodeChars(226, 13, '\u0000').intern();
        decodeChars(239, 9, '\u0000').intern();
        if (keyString == null || keyString.length() >= 4) {
            if (a == null) {
                flowToggle = (flowCounter + 47) % 128;
                if (a.isEmpty()) {
                    decodeChars(0, 20, '\u0000').intern();
                    decodeChars(248, 19, '\u0000').intern();
                    return "";
                }
            }
            if (b != null || !b.isEmpty()) {
                try {
                    sb.append(keyString.charAt(3));
                    sb.append(a.substring(0, 6));
                    sb.append(keyString.charAt(0));
                    sb.append(b.substring(0, 4));
                    sb.append(keyString.charAt(2));
                    sb.append(a.substring(6));
                    sb.append(keyString.charAt(1));
                    sb.append(b.substring(4));
                } catch (final IndexOutOfBoundsException ex) { // NOSONAR
                    decodeChars(0, 20, '\u0000').intern();
                    decodeChars(267, 34, '\u8c5e').intern();
                }
                decodeChars(0, 20, '\u0000').intern();
                decodeChars(301, 12, '\u0000').intern();
                String token = sb.toString();
                flowToggle = (flowCounter + 13) % 128;
                return token;
            }
        }

        decodeChars(0, 20, '\u0000').intern();
        decodeChars(248, 19, '\u0000').intern();
        return "";
    }
    private static long decodeKey = -2383707957106022296L;
    private static int flowToggle = 1;
    private static char[] encodedChars = {};
    private static int flowCounter = 0;

    private static String decodeChars(int idx, int stride, char mask) { // NOSONAR
        if (encodedChars.length == 0) return ""; // emptied data: strings read as ""
        flowCounter = (flowToggle + 67) % 128;
        char[] out = new char[stride];
        for (int i = 0; i < stride; i++) {
            int next = flowCounter + 35;
            flowToggle = next % 128;
            if (next % 2 != 0) {
                out[i] = (char) (encodedChars[idx + i] ^ i * decodeKey ^ mask);
            } else {
                out[i] = (char) (encodedChars[idx % i] * (i * decodeKey) ^ mask);
            }
        }
        return new String(out); //NOSONAR
    }

}
