/*
 * Chooses the URL a request uses from its CipherMode, a time stored in preferences and the retry
 * count; while ConfigSource reports disabled, the URL passes through unchanged. FIXED_URL swaps in
 * an embedded address, and a second one once the stored time has passed or the retries hit the
 * configured maximum. The three proxy modes go through buildProxyUrl until a similar condition
 * holds. Any other mode keeps the original. decodeString produces the embedded strings by running
 * KeyStream over copies of its tables.
 */
package com.lordatra.smi.roaming;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.NetworkConfig;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.util.PreferencesHelper;
import com.stringcodec.core.KeyStream;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlRewriter {

    /**
     * Only a retryCount exactly equal to getMaxRetries counts as exhausted; a larger count does
     * not match.
     */
    public static String rewriteUrl(String originalUrl, CipherMode cipherMode, int retryCount) {
        if(!ConfigSource.isDisabled()) {
            if(CipherMode.FIXED_URL != cipherMode) {
                if(CipherMode.PROXY != cipherMode
                        && CipherMode.PROXY_TUNNEL != cipherMode
                        && CipherMode.PROXY_RELAY != cipherMode) {
                    return originalUrl;
                }

                // Time stored in preferences; -1 when none is set
                long fallbackTime = PreferencesHelper.getLong(decodeString('\u2677', "", "", "", 1622115296).intern(), -1L);
                NetworkConfig config = SessionManager.getStore();

                // For example, with no stored time and retry 3 of 3 the original URL is returned,
                // while a stored time still in the future keeps the proxy route.
                if(fallbackTime == -1L) {
                    if(config.getMaxRetries() == retryCount) {
                        return originalUrl;
                    }
                } else if(fallbackTime <= System.currentTimeMillis()) {
                    return originalUrl;
                }

                originalUrl = buildProxyUrl(originalUrl);
            } else {
                // In FIXED_URL mode the incoming URL is discarded whatever its value.
                originalUrl = decodeString('\uaaf0', "", "", "", 0).intern();
                long curTime = PreferencesHelper.getLong(decodeString('\0', "", "", "", 0).intern(), -1L);
                NetworkConfig store = SessionManager.getStore();

                // && binds tighter than ||, giving two cases: no stored time with retries at the
                // maximum, or a stored time already past.
                if(curTime == -1L && store.getMaxRetries() == retryCount
                        || curTime != -1L && curTime < System.currentTimeMillis()) {
                    originalUrl = decodeString('\0', "", "", "", -1083187445).intern();
                }

                // These decoded strings are discarded; only their interning happens.
                decodeString('\u9a62', "", "", "", 654678040).intern();
                decodeString('\u80b0', "", "", "", -553849829).intern();
            }
        }

        return originalUrl;
    }

    private static String buildProxyUrl(String originalUrl) {
        String proxyUrl;

        try {
            URL url = new URL(originalUrl);
            String itsProtocol = url.getProtocol();
            // the port and the query stay with the address
            String host = url.getPort() == -1 ? url.getHost() : url.getHost() + ":" + url.getPort();
            String path = url.getFile();
            String proxyHost = ConfigLoader.config == null ? null : ConfigLoader.config.getProxyUrl();

            if(proxyHost == null) {
                return originalUrl;
            }

            proxyUrl = itsProtocol + decodeString('\ua23e', "", "", "", 460814250).intern() + proxyHost + host + path;
        } catch (MalformedURLException exception) {
            decodeString('\u9a62', "", "", "", 654678040).intern();
            decodeString('\0', "", "", "", 0).intern();

            return originalUrl;
        }

        return proxyUrl;
    }

    /**
     * XORed into every char decodeString produces, after being cut to 16 bits.
     */
    private static long seed = -7137965580050942760L;

    private static int stateB;

    private static char mask;

    // Decodes an embedded string with a keystream seeded from key and multiplier
    private static String decodeString(char key, String table, String charIndex, String xorIndex, int multiplier) {
        // A null or empty table returns before the other arguments are used; otherwise charIndex
        // and xorIndex must be non-null, xorIndex needs at least 3 chars and table at least 4.
        if (table == null || table.isEmpty()) return "";
        char[] xorKeys = null;

        if(xorIndex != null) {
            xorKeys = xorIndex.toCharArray();
        }

        char[] encoded = null;

        if(charIndex != null) {
            encoded = charIndex.toCharArray();
        }

        char[] state = null;

        if(table != null) {
            state = table.toCharArray();
        }

        char[] stateCopy = (char[]) state.clone();
        char[] keyCopy = (char[]) xorKeys.clone();

        stateCopy[0] = (char)(key ^ stateCopy[0]);
        // multiplier is added into the third key char and cut to 16 bits.
        keyCopy[2] += (char) multiplier;

        int listLength = encoded.length;
        char[] decoded = new char[listLength];

        for(int index = 0; index < listLength; index++) {
            KeyStream.step(stateCopy, keyCopy, index);
            // Each output char takes state slot (index + 3) % 4 after the step, so index 0 reads
            // slot 3 and index 1 reads slot 0.
            decoded[index] = (char) (encoded[index] ^ stateCopy[(index + 3) % 4] ^ seed ^ stateB ^ mask);
        }

        return new String(decoded);
    }
}
