/*
 * Builds an OpenVPN profile from a stored text template and hands it to a VPN service wrapper on a
 * background thread. The constructor captures the credentials, the endpoint and an optional target
 * package, and reads the template from a static character table. run() substitutes the host and
 * port and appends a Base64 credential block. It parses the result with the OpenVPN ConfigParser,
 * then fills the profile's allowed-apps list from the caller's package, the SDK manager's package
 * list and a preference value. Every string used comes from decode, so the static initializer must
 * have filled the table before any instance runs.
 */
package com.lordatra.smi.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.session.SessionStore;
import com.lordatra.smi.util.PreferencesHelper;
import com.lordatra.smi.wrapper.VpnServiceWrapper;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.List;

public final class VpnSetupThread extends Thread {
    /**
     * Mask mixed into each decoded character, scaled by that character's index.
     */
    private static long decodeKey;
    private static char[] decodeTable;


    private String allowedPackage = null;
    private Context context;
    private String password;
    private String remoteHost;
    private String remotePort;
    private String username;
    private String configTemplate;
    private String configBlock;

    static {
        decodeKey = -2965507288960278737L;
        try {
            // asCharBuffer reads the bytes as big-endian chars, two bytes per char, so an odd
            // trailing byte is dropped.
            java.nio.CharBuffer data = ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer();
            char[] cArr = new char[data.remaining()]; // emptied data: strings read as ""
            data.get(cArr);
            decodeTable = cArr;
        } catch (Throwable e) {
            // Any failure is rethrown unwrapped, so class initialization fails instead of leaving
            // decodeTable null.
            throw sneakyThrow(e);
        }
    }

    public VpnSetupThread(Context context, String username, String password, String remoteHost, String remotePort, String allowedPackage) {
        decode(0, '\uecfd', 1458).intern();
        // run() calls replaceAll on this field, so it must be set here before the thread starts.
        this.configTemplate = decode(1458, '\0', 1474).intern();
        this.context = context;
        this.username = username;
        this.password = password;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.allowedPackage = allowedPackage;
    }

    // Decodes a string from the packed character table using the given offset, key and length.
    private static String decode(int offset, char key, int length) {
        // With an empty table every request yields an empty string instead of indexing out of
        // bounds.
        if (decodeTable.length == 0) return "";
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table char XORed with the low 16 bits of i times decodeKey and with
            // key; for i = 0 the index term is zero, so the first char is table[offset] ^ key.
            // offset + length must stay within the table.
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    @Override
    public final void run() {
        String tag = decode(2989, '\ubc55', 14).intern();
        super.run();
        try {
            // replaceAll treats the patterns as regular expressions and gives $ and \ in the host
            // and port their replacement meaning.
            String config = this.configTemplate.replaceAll(decode(2932, '\u94ca', 10).intern(), this.remoteHost).replaceAll(decode(2942, '\u60b5', 12).intern(), this.remotePort);
            // Flag 0 produces line-wrapped Base64, and two single-character patterns are then
            // stripped from the encoded text before it is inserted.
            String credentials = Base64.encodeToString((this.username + decode(2954, '\ud5c1', 1).intern() + this.password).getBytes(decode(2955, '\0', 5).intern()), 0).replaceAll(decode(2960, '\0', 1).intern(), "").replaceAll(decode(2961, '\0', 1).intern(), "");
            this.configBlock = decode(2962, '\0', 27).intern() + credentials;
            decode(3003, '\0', 14).intern();
            config = config.replaceAll(decode(3017, '\uceda', 18).intern(), this.configBlock.trim());
            StringReader stringReader = new StringReader(config);
            ConfigParser configParser = new ConfigParser();
            configParser.parseConfig(stringReader);
            VpnProfile convertProfile = configParser.convertProfile();
            SessionStore store = SessionManager.getStore();
            // The per-app list below is built only when an enabled session store coincides with
            // web-app mode, or when the SDK manager reports the target package as store-installed.
            if ((store != null && store.isEnabled() && com.lordatra.freezone.AppConfig.getInstance().isWebApp()) || SmiSdManager.getInstance().isInstalledByStore(this.allowedPackage)) {
                if (this.allowedPackage == null || (this.allowedPackage != null && this.allowedPackage.isEmpty())) {
                    convertProfile.mAllowedAppsVpn.add(this.context.getPackageName());
                    Log.i(tag, decode(3035, '\0', 18).intern());
                } else {
                    String message;
                    // In web-app mode the tunnel is scoped to this app even when a target package
                    // was given.
                    if (!com.lordatra.freezone.AppConfig.getInstance().isWebApp()) {
                        convertProfile.mAllowedAppsVpn.add(this.allowedPackage);
                        message = decode(3053, '\0', 13).intern() + this.allowedPackage;
                    } else {
                        convertProfile.mAllowedAppsVpn.add(this.context.getPackageName());
                        message = decode(3035, '\0', 18).intern();
                    }
                    Log.i(tag, message);
                }
                List<String> packageList = SmiSdManager.getInstance().getPackageList();
                if (packageList != null) {
                    if (packageList.size() > 0) {
                        convertProfile.mAllowedAppsVpn.addAll(packageList);
                        Log.i(tag, decode(3066, '\0', 14).intern() + packageList.toString());
                    }
                }
                Log.i(tag, decode(3080, '\0', 18).intern() + convertProfile.mAllowedAppsVpn.toString());
            }
            // Runs whether or not the block above ran, so the host app is added whenever no target
            // is given or the target is the host app itself.
            if (TextUtils.isEmpty(this.allowedPackage) || this.allowedPackage.equalsIgnoreCase(this.context.getPackageName())) {
                convertProfile.mAllowedAppsVpn.add(this.context.getPackageName());
            }
            String[] split;
            String prefKey = decode(3119, '\u9efc', 22).intern();
            String str2 = null;
            String prefValue = PreferencesHelper.getString(prefKey, str2);
            // A missing or empty preference leaves split null and skips the loop; empty entries
            // are skipped and the rest are trimmed.
            if(prefValue==null || prefValue.isEmpty())
                split = null;
            else
                split = prefValue.split(decode(3141, '\0', 1).intern());
            if (split != null) {
                for (String entry : split) {
                    if (!entry.isEmpty()) {
                        convertProfile.mAllowedAppsVpn.add(entry.trim());
                        Log.i(tag, decode(3098, '\udcbe', 15).intern() + entry.trim());
                    }
                }
            }
            // False makes mAllowedAppsVpn an allow-list: only the collected packages route through
            // the tunnel.
            convertProfile.mAllowedAppsVpnAreDisallowed = false;
            convertProfile.mName = decode(3113, '\u8a1d', 6).intern();
            VpnServiceWrapper.getInstance().applyProfile(convertProfile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConfigParser.ConfigParseError e2) {
            e2.printStackTrace();
        }
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
