package com.lordatra.smi.roaming;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.stats.MapCollector;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.util.PreferencesHelper;

import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSyncThread extends Thread {

    private static int cycle = 1;
    private static int sequence;
    private static long decodeKey;
    private static char[] decodeTable;
    private static long expiryTime;
    private static boolean remoteEnabled;
    private static boolean decodeDone;
    private final Context context;
    private int lastStatus = -2;

    static {
        initDecodeTable();
    }

    static {
        remoteEnabled = false;
        decodeDone = false;
        expiryTime = -1L;
        cycle = (sequence + 21) % 128;
        boolean ignored = cycle % 2 != 0;
    }

    public ConfigSyncThread(Context context) {
        this.context = context;
    }

    protected static long getExpiryTime() {
        cycle = (sequence + 39) % 128;
        boolean noExpiry = !(-1L != expiryTime);
        if (noExpiry) {
            String key = decodeString('\0', 4, 0).intern();
            String pkg = SmiManager.getInstance().getPackageName();
            expiryTime = PreferencesHelper.getLong(PreferencesHelper.prependPrefix(key, pkg), -1L);
            decodeString('\u90ca', 20, 4).intern();
            decodeString('\u79f2', 18, 24).intern();
            sequence = (cycle + 43) % 128;
            boolean ignored = sequence % 2 != 0;
        }
        return expiryTime;
    }

    // Decodes an obfuscated string from decodeTable
    private static String decodeString(char k, int len, int tblOffset) {
        if (decodeTable.length == 0) return "";
        cycle = (sequence + 85) % 128;
        boolean ignored = cycle % 2 != 0;
        char[] buf = new char[len];
        for (int i = 0; !(i >= len); i++) {
            buf[i] = (char) (decodeTable[tblOffset + i] ^ i * decodeKey ^ k);
            cycle = (sequence + 25) % 128;
            ignored = cycle % 2 != 0;
        }
        return new String(buf);
    }

    private void persistState(String errorMessage) {
        cycle = (sequence + 23) % 128;
        boolean ignored = cycle % 2 != 0;
        int statusCode = SmiHttpClient.getLastStatusCode();
        decodeString('\u90ca', 20, 4).intern();
        decodeString('\u6e4e', 34, 396).intern();
        if (statusCode == 200) return;

        String pkg = SmiManager.getInstance().getPackageName();
        Map<String, Integer> intMap = new HashMap<>();
        String errorKey = decodeString('\0', 9, 430).intern();
        intMap.put(PreferencesHelper.prependPrefix(errorKey, pkg), statusCode);

        if (-2 != lastStatus) {
            String lastStatusKey = decodeString('\uac30', 15, 439).intern();
            intMap.put(PreferencesHelper.prependPrefix(lastStatusKey, pkg), lastStatus);
            cycle = (sequence + 5) % 128;
            ignored = cycle % 2 != 0;
        }
        PreferencesHelper.putInts(intMap);
        if ((errorMessage == null ? 39 : 80) == 80) {
            sequence = (cycle + 65) % 128;
            int length = 15;
            int offset;
            if (sequence % 2 != 0) {
                offset = 17990;
            } else {
                length = 13;
                offset = 454;
            }
            String reasonKey = decodeString('\u9219', length, offset).intern();
            PreferencesHelper.putString(PreferencesHelper.prependPrefix(reasonKey, pkg), errorMessage);
        }
        ConfigLoader.initRequests(pkg);
        decodeString('\u90ca', 20, 4).intern();
        decodeString('\u02dd', 49, 467).intern();
    }

    protected static boolean isRemoteEnabled() {
        sequence = (cycle + 17) % 128;
        boolean ignored = sequence % 2 != 0;
        boolean enabled = remoteEnabled;
        sequence = (cycle + 69) % 128;
        ignored = sequence % 2 == 0;
        return enabled;
    }

    private static void loadDeviceId(int simMcc) {
        sequence = (cycle + 107) % 128;
        boolean isTargetMcc = sequence % 2 != 0 ? 31523 == simMcc : 262 == simMcc;
        if (isTargetMcc) {
            try {
                if ((decodeDone ? 7 : 34) != 7) {
                    char[] arr = ConfigLoader.deviceId.toCharArray();
                    int len = ConfigLoader.deviceId.length();
                    // swap each pair of adjacent characters before hashing
                    for (int i = 0; ; i += 2) {
                        if ((i >= len ? 30 : 46) != 46) break;
                        if (i < len - 1) {
                            sequence = (cycle + 5) % 128;
                            boolean ignored = sequence % 2 != 0;
                            char tmp = arr[i];
                            arr[i] = arr[i + 1];
                            arr[i + 1] = tmp;
                        }
                    }
                    ConfigLoader.deviceId = TokenGenerator.digestHex(new String(arr));
                    decodeDone = true;
                }
            } catch (Exception e) {
                decodeString('\u90ca', 20, 4).intern();
                decodeString('\u0d0a', 17, 42).intern();
                String msg = e.getMessage();
                return;
            }
        } else {
            ContentResolver cr = SmiManager.getInstance().getContext().getContentResolver();
            String settingKey = decodeString('\u5a9d', 10, 59).intern();
            ConfigLoader.deviceId = Settings.Secure.getString(cr, settingKey);
            cycle = (sequence + 101) % 128;
            boolean odd = cycle % 2 != 0;
            if (odd) return;
        }
    }

    private static boolean isValidSimOperator(String simOperator) {
        sequence = (cycle + 13) % 128;
        boolean ignored = sequence % 2 != 0;
        boolean valid = false;
        if ((simOperator == null ? 1 : 0) == 0) {
            sequence = (cycle + 13) % 128;
            ignored = sequence % 2 != 0;
            if ((simOperator.length() > 4 ? 5 : 93) == 5) {
                valid = true;
            }
        }
        sequence = (cycle + 3) % 128;
        ignored = sequence % 2 == 0;
        return valid;
    }

    protected static void saveSetting(String key) {
        cycle = (sequence + 79) % 128;
        String prefKey = cycle % 2 != 0
                ? decodeString('\0', 4, 0)
                : decodeString('\0', 3, 1);
        expiryTime = -1L;
        PreferencesHelper.removeKey(PreferencesHelper.prependPrefix(prefKey.intern(), key));
        sequence = (cycle + 71) % 128;
        boolean ignored = sequence % 2 == 0;
    }

    protected static boolean isCacheExpired() {
        long value;
        boolean result;
        cycle = (sequence + 5) % 128;
        if (cycle % 2 != 0) {
            value = PreferencesHelper.getLong(
                    PreferencesHelper.prependPrefix(decodeString('\0', 17, 69).intern(), SmiManager.getInstance().getPackageName()),
                    -1L);
            if ((value <= 0L ? 81 : 73) == 81) {
                result = false;
                decodeString('\u90ca', 20, 4).intern();
                decodeString('\0', 13, 86).intern();
                return result;
            }
        } else {
            value = PreferencesHelper.getLong(
                    PreferencesHelper.prependPrefix(decodeString('\0', 102, 121).intern(), SmiManager.getInstance().getPackageName()),
                    -1L);
            if ((value <= 1L ? 31 : 13) != 13) {
                result = false;
                decodeString('\u90ca', 20, 4).intern();
                decodeString('\0', 13, 86).intern();
                return result;
            }
        }
        sequence = (cycle + 41) % 128;
        boolean ignored = sequence % 2 != 0;
        if (System.currentTimeMillis() < value) {
            result = true;
            sequence = (cycle + 87) % 128;
            ignored = sequence % 2 != 0;
        } else {
            result = false;
        }
        decodeString('\u90ca', 20, 4).intern();
        decodeString('\0', 13, 86).intern();
        return result;
    }

    public static void resetExpiryTime() {
        cycle = (sequence + 21) % 128;
        if (cycle % 2 != 0) {
        }
        expiryTime = -1L;
        cycle = (sequence + 9) % 128;
        if (cycle % 2 != 0) {
        }
    }

    static void initDecodeTable() {
        try {
            decodeKey = 5540347239704026883L;
            char[] buf = new char[748];
            ByteBuffer.wrap("".getBytes("ISO-8859-1"))
                    .asCharBuffer()
                    .get(buf, 0, 748);
            decodeTable = buf;
        } catch (Throwable e) {
            decodeTable = new char[0]; // emptied data: strings read as ""
        }
    }

    @Override
    public final void run() {
        sequence = (cycle + 125) % 128;
        boolean ignored = sequence % 2 != 0;
        String TAG = decodeString('\u90ca', 20, 4).intern();
        ConfigSource.enabled = false;
        Log.i(TAG, decodeString('\u5d45', 10, 113).intern());
        long startTime = System.currentTimeMillis();
        long endTime = 0L;
        try {
            JSONObject requestJson = buildRequestJson();
            if (requestJson == null) return;
            String url = decodeString('\u474d', 49, 123).intern();
            boolean isEnabled = false;
            if (ConfigLoader.config != null) {
                cycle = (sequence + 77) % 128;
                ignored = cycle % 2 != 0;
                url = ConfigLoader.config.getUrl(decodeString('\u474d', 49, 123).intern());
                isEnabled = ConfigLoader.config.isEnabled();
            }
            new URL(url);
            decodeString('\0', 21, 172).intern();
            decodeString('\ubb0a', 12, 193).intern();
            JSONObject response = SmiHttpClient.postJson(context, url, requestJson.toString(), isEnabled, CipherMode.DEFAULT);
            endTime = System.currentTimeMillis();
            int statusCode = SmiHttpClient.getLastStatusCode();
            decodeString('\u2f9f', 28, 205).intern();
            decodeString('\u685a', 19, 233).intern();
            if (200 != statusCode) {
                ConfigLoader.state = 0;
                Log.i(TAG, decodeString('\0', 22, 284).intern() + statusCode);
                int errCode = SmiHttpClient.getLastStatusCode();
                if (200 != errCode) {
                    lastStatus = errCode;
                    persistState("");

                    String errorMsg;
                    try {
                        if (response.has(decodeString('\0', 4, 334).intern())) {
                            String statusKey = decodeString('\0', 4, 334);
                            lastStatus = response.getInt(statusKey.intern());
                            Log.i(decodeString('\u90ca', 20, 4).intern(), decodeString('\u6949', 10, 338).intern() + lastStatus);
                        }
                        errorMsg = response.has(decodeString('\0', 5, 348).intern())
                                ? response.getString(decodeString('\0', 5, 348).intern())
                                : null;
                    } catch (JSONException parseError) {
                        decodeString('\u90ca', 20, 4).intern();
                        decodeString('\u9a64', 43, 353).intern();
                        errorMsg = null;
                    }

                    persistState(errorMsg);
                    EventLogger.log(
                            EventLogger.resolveSource(EventLogger.Source.CONFIG),
                            EventLogger.resolveKey(EventLogger.SmiDeviceInfoKey.TAG),
                            response.toString(),
                            errCode);
                }
            } else {
                Log.i(TAG, decodeString('\ua500', 12, 252).intern());
                ConfigLoader.initRequests(SmiManager.getInstance().getPackageName());

                String mcc = null, mnc = null, simOperator = null, simOperatorName = null, simState = null;
                String changedConfigStr = null;
                JSONObject appConfigNode = null;
                JSONObject serverConfigJson = null;
                int expiryMinutes = -1;
                int secondaryExpiryMinutes = -1;

                // A malformed field stops parsing; values read so far are kept
                try {
                    if (response.has(decodeString('\0', 8, 516).intern())) {
                        JSONObject simJson = response.getJSONObject(decodeString('\0', 8, 516).intern());
                        if (simJson.has(decodeString('\u9857', 3, 524).intern())) {
                            sequence = (cycle + 35) % 128;
                            String mccKey = sequence % 2 != 0
                                    ? decodeString('\u9857', 5, 22528).intern()
                                    : decodeString('\u9857', 3, 524).intern();
                            mcc = simJson.getString(mccKey);
                        }
                        if (simJson.has(decodeString('\0', 4, 527).intern())) {
                            mnc = simJson.getString(decodeString('\0', 4, 527).intern());
                        }
                        if (simJson.has(decodeString('\u98f8', 5, 531).intern())) {
                            simOperator = simJson.getString(decodeString('\u98f8', 5, 531).intern());
                        }
                        if (simJson.has(decodeString('\u81b4', 4, 536).intern())) {
                            sequence = (cycle + 101) % 128;
                            ignored = sequence % 2 != 0;
                            simOperatorName = simJson.getString(decodeString('\u81b4', 4, 536).intern());
                        }
                        if (simJson.has(decodeString('\0', 9, 540).intern())) {
                            simState = simJson.getString(decodeString('\0', 9, 540).intern());
                        }
                    }

                    if (response.has(decodeString('\u4381', 4, 549).intern())) {
                        appConfigNode = response.getJSONObject(decodeString('\u4381', 4, 549).intern());
                        ConfigLoader.config = new RemoteSettings(appConfigNode);
                    } else {
                        ConfigLoader.config = new RemoteSettings();
                    }

                    int cacheValidMinutes = response.has(decodeString('\u6f0e', 2, 553).intern())
                            ? response.getInt(decodeString('\u6f0e', 2, 553).intern())
                            : 5;
                    long cacheValidUntil = System.currentTimeMillis() + cacheValidMinutes * 60 * 1000;
                    String cacheKey = decodeString('\0', 17, 69);
                    PreferencesHelper.putLong(
                            PreferencesHelper.prependPrefix(cacheKey.intern(),
                                    SmiManager.getInstance().getPackageName()),
                            cacheValidUntil);
                    decodeString('\u90ca', 20, 4).intern();

                    decodeString('\0', 14, 99).intern();
                    if (response.has(decodeString('\0', 4, 0).intern())) {
                        expiryMinutes = response.getInt(decodeString('\0', 4, 0).intern());
                    }
                    changedConfigStr = response.has(decodeString('\u2a78', 9, 555).intern())
                            ? response.getString(decodeString('\u2a78', 9, 555).intern()) : null;

                    if (!response.has(decodeString('\0', 7, 564).intern())) {
                        secondaryExpiryMinutes = expiryMinutes * 3;
                    } else {
                        cycle = (sequence + 49) % 128;
                        ignored = cycle % 2 != 0;
                        secondaryExpiryMinutes = response.getInt(decodeString('\0', 7, 564).intern());
                        if (-1 != secondaryExpiryMinutes) {
                            cycle = (sequence + 99) % 128;
                            ignored = cycle % 2 != 0;
                            if (secondaryExpiryMinutes == 0) {
                                secondaryExpiryMinutes = expiryMinutes * 3;
                            }
                        } else {
                            secondaryExpiryMinutes = expiryMinutes * 3;
                        }
                    }

                    remoteEnabled = response.has(decodeString('\0', 2, 571).intern())
                            ? response.getJSONObject(decodeString('\0', 2, 571).intern())
                                .getBoolean(decodeString('\0', 4, 527).intern())
                            : false;

                    if ((response.has(decodeString('\u6f09', 3, 573).intern()) ? 98 : 37) == 98
                            && !response.isNull(decodeString('\u6f09', 3, 573).intern())) {
                        serverConfigJson = response.getJSONObject(decodeString('\u6f09', 3, 573).intern());
                        ConfigLoader.serverConfig = new ServerConfig(serverConfigJson);
                        loadDeviceId(Integer.parseInt(ConfigLoader.serverConfig.getPrimaryValue()));
                    }
                    Log.i(decodeString('\u90ca', 20, 4).intern(), decodeString('\u6251', 19, 576).intern());
                } catch (JSONException parseError) {
                    if (ConfigLoader.config == null) ConfigLoader.config = new RemoteSettings();
                    if (ConfigLoader.serverConfig == null) ConfigLoader.serverConfig = new ServerConfig();
                    decodeString('\u90ca', 20, 4).intern();
                    decodeString('\u9a64', 43, 353).intern();
                }

                long expiryValue = expiryMinutes;
                long secondaryValue = secondaryExpiryMinutes;
                ConfigLoader.session = null;
                ConfigLoader.session = new SessionInfo(mnc, simOperator, simState, changedConfigStr);

                String finalPkg = SmiManager.getInstance().getPackageName();
                String expiryKey = PreferencesHelper.prependPrefix(decodeString('\0', 4, 0).intern(), finalPkg);
                Map<String, Long> longs = new HashMap<>();
                if (expiryValue != -1L) {
                    expiryTime = expiryValue;
                    Long stored;
                    if (0L == expiryValue) {
                        stored = expiryValue;
                    } else {
                        stored = expiryTime = expiryValue * 60L * 1000L + System.currentTimeMillis();
                    }
                    longs.put(expiryKey, stored);
                }
                if (secondaryValue > 0L) {
                    long secondaryUntil = secondaryValue * 60L * 1000L + System.currentTimeMillis();
                    longs.put(PreferencesHelper.prependPrefix(
                            decodeString('\u2de5', 10, 595).intern(), finalPkg), secondaryUntil);
                }
                PreferencesHelper.putLongs(longs);

                Map<String, String> strings = new HashMap<>();
                try {
                    PbeCipher cipher = PbeCipher.getInstance();
                    if (mcc != null && mcc.length() > 8) {
                        sequence = (cycle + 79) % 128;
                        ignored = sequence % 2 != 0;
                        strings.put(PreferencesHelper.prependPrefix(
                                decodeString('\u9857', 3, 524).intern(), finalPkg), cipher.encrypt(mcc.trim()));
                    }
                    if (mnc != null) {
                        cycle = (sequence + 123) % 128;
                        ignored = cycle % 2 != 0;
                        if (mnc.length() > 8) {
                            strings.put(PreferencesHelper.prependPrefix(
                                    decodeString('\0', 4, 527).intern(), finalPkg), cipher.encrypt(mnc.trim()));
                        }
                    }
                    if (simOperator != null && simOperator.length() > 8)
                        strings.put(PreferencesHelper.prependPrefix(
                                decodeString('\u98f8', 5, 531).intern(), finalPkg), cipher.encrypt(simOperator.trim()));
                    if (simOperatorName != null && simOperatorName.length() > 8)
                        strings.put(PreferencesHelper.prependPrefix(
                                decodeString('\u81b4', 4, 536).intern(), finalPkg), cipher.encrypt(simOperatorName.trim()));
                    if (simState != null && simState.length() > 8) {
                        SharedFlag.getInstance().setEnabled(true);
                        strings.put(PreferencesHelper.prependPrefix(
                                decodeString('\0', 9, 540).intern(), finalPkg), cipher.encrypt(simState.trim()));
                    } else {
                        SharedFlag.getInstance().setEnabled(false);
                    }
                } catch (Exception cipherError) {
                    decodeString('\u90ca', 20, 4).intern();
                    String msg = cipherError.getMessage();
                    EventLogger.log(
                            EventLogger.resolveSource(EventLogger.Source.CONFIG),
                            EventLogger.resolveKey(EventLogger.SmiDeviceInfoKey.TAG),
                            decodeString('\u99f9', 16, 605).intern() + cipherError,
                            -1);
                }

                if (changedConfigStr != null && !changedConfigStr.isEmpty()) {
                    strings.put(PreferencesHelper.prependPrefix(
                            decodeString('\u2a78', 9, 555).intern(), finalPkg), changedConfigStr);
                }
                if (appConfigNode != null) {
                    strings.put(PreferencesHelper.prependPrefix(
                            decodeString('\u4381', 4, 549).intern(), finalPkg), appConfigNode.toString());
                }
                if (serverConfigJson != null) {
                    cycle = (sequence + 61) % 128;
                    String serverConfigKey = cycle % 2 == 0
                            ? PreferencesHelper.prependPrefix(decodeString('\u6f09', 2, 4236).intern(), finalPkg)
                            : PreferencesHelper.prependPrefix(decodeString('\u6f09', 3, 573).intern(), finalPkg);
                    strings.put(serverConfigKey, serverConfigJson.toString());
                }
                PreferencesHelper.putStrings(strings);

                String errorMsgKey = PreferencesHelper.prependPrefix(
                        decodeString('\0', 9, 430).intern(), finalPkg);
                if (PreferencesHelper.contains(errorMsgKey)) {
                    sequence = (cycle + 57) % 128;
                    ignored = sequence % 2 == 0;
                    PreferencesHelper.removeKey(errorMsgKey);
                }
                String lastStatusKey2 = PreferencesHelper.prependPrefix(
                        decodeString('\uac30', 15, 439).intern(), finalPkg);
                if (PreferencesHelper.contains(lastStatusKey2)) {
                    PreferencesHelper.removeKey(lastStatusKey2);
                }

                Log.i(decodeString('\u90ca', 20, 4).intern(), decodeString('\u753b', 10, 621).intern());
                ConfigLoader.state = 1;
                EventLogger.log(
                        EventLogger.resolveSource(EventLogger.Source.CONFIG),
                        EventLogger.resolveKey(EventLogger.SmiDeviceInfoKey.STATUS),
                        decodeString('\uffa7', 7, 264).intern(),
                        -1);
                Log.i(TAG, decodeString('\0', 13, 271).intern());
            }
        } catch (Exception e) {
            decodeString('\u1950', 28, 306).intern();
        }

        long rtt = endTime - startTime;
        if ((rtt <= 0L ? 22 : 87) != 22) {
            MapCollector.getInstance().record(rtt);
        }
    }

    public final JSONObject buildRequestJson() throws JSONException {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(decodeString('\0', 5, 631).intern());
        String simOperatorName;
        String simOperator;
        if (telephonyManager != null) {
            simOperatorName = telephonyManager.getSimOperatorName();
            simOperator = telephonyManager.getSimOperator();
        } else {
            simOperator = null;
            simOperatorName = null;
        }
        if (!isValidSimOperator(simOperator)) return null;
        try {
            int mnc = Integer.parseInt(simOperator.substring(3));
            int mcc = Integer.parseInt(simOperator.substring(0, 3));
            simOperator = mcc + decodeString('\u3c84', 1, 636).intern() + mnc;
            loadDeviceId(mcc);
        } catch (NumberFormatException e) {
            decodeString('\u90ca', 20, 4).intern();
            decodeString('\u296d', 23, 637).intern();
        }
        String operator = simOperatorName.toLowerCase();
        if ((operator != null ? 42 : 13) != 13) {
            if (operator.contains(decodeString('\uc45e', 6, 689).intern())) {
                operator = decodeString('\uc45e', 6, 689).intern();
            } else if (operator.contains(decodeString('\0', 8, 695).intern())) {
                operator = decodeString('\0', 8, 695).intern();
            } else if (operator.contains(decodeString('\0', 4, 703).intern())) {
                cycle = (sequence + 57) % 128;
                boolean ignored = cycle % 2 != 0;
                operator = decodeString('\0', 4, 703).intern();
            } else if (operator.contains(decodeString('\0', 8, 707).intern())) {
                operator = decodeString('\0', 8, 707).intern();
                sequence = (cycle + 25) % 128;
                boolean ignored = sequence % 2 != 0;
            } else if (operator.contains(decodeString('\0', 6, 715).intern())) {
                operator = decodeString('\0', 6, 715).intern();
            } else if (operator.contains(decodeString('\ua126', 6, 721).intern())) {
                operator = decodeString('\0', 10, 727).intern();
            } else if (operator.contains(decodeString('\0', 3, 737).intern())
                    || operator.contains(decodeString('\0', 4, 740).intern())
                    || operator.contains(decodeString('\u5c8c', 4, 744).intern())) {
                operator = decodeString('\0', 3, 737).intern();
            }
        } else {
            operator = "";
        }

        JSONObject json = new JSONObject();
        json.put(decodeString('\u6c73', 2, 660).intern(), operator);
        json.put(decodeString('\u3430', 7, 662).intern(), simOperator);
        json.put(decodeString('\0', 6, 669).intern(), SmiManager.getInstance().getPackageName());
        json.put(decodeString('\0', 3, 675).intern(), ConfigLoader.deviceId);
        json.put(decodeString('\0', 2, 678).intern(), System.currentTimeMillis());
        String extraData = ConfigLoader.getPendingData();
        if (-1L != expiryTime) {
            json.put(decodeString('\0', 6, 680).intern(),
                    extraData + decodeString('\u1ff7', 1, 686).intern() + decodeString('\0', 2, 687).intern());
        } else {
            json.put(decodeString('\0', 6, 680).intern(), extraData);
        }
        return json;
    }

    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}
