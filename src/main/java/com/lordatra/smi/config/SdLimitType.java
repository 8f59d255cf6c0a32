/*
 * Represents limit types in two forms: fixed constants that carry only a numeric code, and
 * configured instances that carry an enabled flag, a RemoteSettings mode and a query. For
 * configured instances the constructor appends to the caller's query one URL-encoded parameter
 * block built from the SDK key, the OS release, the app version name, the device id in a
 * mode-dependent form and the package name, with names and separators produced by decode. The
 * static opCounter and opState fields are shared by every instance and updated on many calls, but
 * no returned value depends on them.
 */
package com.lordatra.smi.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.roaming.ConstantStrings;
import com.lordatra.smi.roaming.RemoteSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class SdLimitType {
    /** The period types of the user and promotion limits; the first two of each are the daily and FUP limits. */
    public static final SdLimitType USER_1 = new SdLimitType(101);
    public static final SdLimitType USER_2 = new SdLimitType(102);
    public static final SdLimitType USER_3 = new SdLimitType(103);
    public static final SdLimitType USER_4 = new SdLimitType(104);
    public static final SdLimitType PROMOTION_1 = new SdLimitType(201);
    public static final SdLimitType PROMOTION_2 = new SdLimitType(202);
    public static final SdLimitType PROMOTION_3 = new SdLimitType(203);
    public static final SdLimitType PROMOTION_4 = new SdLimitType(204);
    /**
     * The aliases are the same objects, so DAILY_LIMIT == USER_1 and FUP_LIMIT_ALT == PROMOTION_2
     * hold by reference.
     */
    public static final SdLimitType DAILY_LIMIT = USER_1;
    public static final SdLimitType DAILY_LIMIT_ALT = PROMOTION_1;
    public static final SdLimitType FUP_LIMIT = USER_2;
    public static final SdLimitType FUP_LIMIT_ALT = PROMOTION_2;

    private static char[] encodedChars = {};
    private static int opCounter = 0;
    private static int opState = 1;
    private static long xorKey = 8908628058554193196L;

    /**
     * Builds length chars from encodedChars starting at keyOffset, XOR-ing each with offset ^ (i *
     * xorKey) and keeping the low 16 bits; for i = 0 the mask is just offset, so with offset 0 the
     * first char is copied unchanged. When encodedChars is non-empty, keyOffset + length must not
     * exceed its size.
     */
    private static String decode(char offset, int length, int keyOffset) {
        opState = (opCounter + 85) % 128;
        opState = (opCounter + 103) % 128;

        if (encodedChars.length == 0) return "";
        char[] sb = new char[length];

        for (int i = 0; !(i >= length); i++) {
            opCounter = (opState + 103) % 128;
            sb[i] = (char) (encodedChars[keyOffset + i] ^ (offset ^ i * xorKey));
        }

        return new String(sb);
    }

    private boolean enabled;
    private RemoteSettings.Mode mode;
    private String query;
    private int code;

    /**
     * Used only by the constants: enabled stays false and mode and query stay null, so getQuery on
     * a constant returns null.
     */
    private SdLimitType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * mode is assigned before buildQuery runs because buildQuery reads this.mode to choose the
     * device id form; code stays 0 for these instances.
     */
    public SdLimitType(boolean enabled, String query, RemoteSettings.Mode mode) {
        this.enabled = enabled;
        this.mode = mode;

        this.query = buildQuery(query);
    }

    private String buildQuery(String query) {
        opCounter = (opState + 97) % 128;

        String sep = decode((char) 0, 1, 34).intern();

        // A null or empty query returns "" before any context or package lookup, so no parameters
        // are added.
        if (query == null) {
            return "";
        }

        opCounter = (opState + 59) % 128;

        if (query.isEmpty()) {
            return "";
        }

        String queryParam = "";
        try {
            Context context = SmiManager.getInstance().getContext();

            // Needs SmiManager to hold a context; a missing package raises NameNotFoundException,
            // which the catch below turns into an empty parameter block.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = (pInfo != null) ? pInfo.versionName : "";

            StringBuilder queryParamBuilder = new StringBuilder()
                    .append(decode((char) 17707, 13, 21).intern()).append(sep).append(SmiIntentService.getSdkKey()).append(decode((char) 30800, 1, 11).intern())
                    .append(decode((char) 0, 9, 35).intern()).append(sep).append(new StringBuilder().append(ConstantStrings.SeparatorStrings.combined).append(Build.VERSION.RELEASE).toString()).append(decode((char) 30800, 1, 11).intern())
                    .append(decode((char) 0, 9, 44).intern()).append(sep).append(version).append(decode((char) 30800, 1, 11).intern());

            String params = null;
            // FIRST puts the device id once after an 11-char prefix, SECOND puts it twice joined
            // by a 5-char piece, and any other mode, null included, uses a 4-char prefix.
            if (mode == RemoteSettings.Mode.FIRST) {
                params = new StringBuilder().append(decode((char) 42318, 11, 0).intern()).append(ConfigLoader.deviceId).append(decode((char) 30800, 1, 11).intern()).toString();
                opCounter = (opState + 13) % 128;
            } else if (mode == RemoteSettings.Mode.SECOND)
                params = new StringBuilder().append(decode((char) 42318, 11, 0).intern()).append(ConfigLoader.deviceId).append(decode((char) 0, 5, 12).intern()).append(ConfigLoader.deviceId).append(decode((char) 30800, 1, 11).intern()).toString();
            else {
                params = new StringBuilder().append(decode((char) 0, 4, 17).intern()).append(ConfigLoader.deviceId).append(decode((char) 30800, 1, 11).intern()).toString();
                opCounter = (opState + 49) % 128;
            }

            // The whole block, package name included, is URL-encoded as one value with the charset
            // name from decode; an unsupported name raises UnsupportedEncodingException.
            queryParam = URLEncoder.encode(queryParamBuilder.append(params).append(decode((char) 63202, 6, 53).intern()).append(sep).append(SmiManager.getInstance().getPackageName()).append(decode((char) 30800, 1, 11).intern()).append(decode((char) 41812, 15, 59).intern()).append(sep).append(decode((char) 0, 17, 74).intern()).toString(), decode((char) 0, 5, 91).intern());
            opCounter = (opState + 83) % 128;
        } catch (PackageManager.NameNotFoundException | UnsupportedEncodingException e) {
            Log.i(decode((char) 4500, 20, 96).intern(), decode((char) 0, 52, 116).intern() + e);
        }
        // The encoded block follows the caller's query directly with no separator added here;
        // after a caught failure queryParam is still "", so the query comes back unchanged.
        return new StringBuilder().append(query).append(queryParam).toString();
    }

    public boolean isEnabled() {
        opCounter = (opState + 65) % 128;
        return enabled;
    }

    public String getQuery() {
        String query1 = query;
        opState = (opCounter + 55) % 128;
        opCounter = (opState + 47) % 128;
        return query1;
    }
}
