/*
 * Runs on its own thread to report device details to a server and keep what the server sends back.
 * The constructor chooses the endpoint from ConfigLoader's configuration when there is one. run()
 * then either POSTs a JSON body holding manufacturer, model, a timestamp, pending data, the device
 * id and the package name, or sends a plain GET when the server settings are enabled with a
 * non-empty query. On HTTP 200 it caches a returned field in the static storedValue, saves it
 * encrypted in preferences and clears earlier failure records. Otherwise it saves the status code,
 * any response code and any message under package-prefixed keys, and in both cases it records the
 * request time in MapCollector.
 */
package com.lordatra.smi.roaming;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.stats.MapCollector;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.util.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoSender extends Thread {
    /**
     * Table that decode() reads from; each entry is a slice given by an offset and a length.
     */
    private static char[] encodedChars;
    private static int branchSeed = 1;
    /**
     * Mask that decode() multiplies by each character's index before the XOR.
     */
    private static long decodeKey;
    private static int branchState;
    private String endpoint;
    private final Context context;
    /**
     * -2 means no code was found; run() writes responseCode to preferences only when it differs
     * from -2.
     */
    private int responseCode = -2;

    /**
     * Shared by every instance; the accessors below synchronize on the class, while run() reads
     * and assigns it directly.
     */
    private static String storedValue = "";

    // Counters advanced along the way; their parity decides which duration run() records at the end
    static {
        initDecoder();
        int i = branchSeed + 119;
        branchState = i % 128;
    }

    /**
     * Returns the value taken from the last successful response, or the initial value if no run
     * has succeeded yet.
     */
    public static synchronized String getStoredValue() {
        int i = branchSeed + 67;
        branchState = i % 128;
        String value = storedValue;
        int j = branchState + 125;
        branchSeed = j % 128;
        return value;
    }

    protected static synchronized void setStoredValue(String v) {
        int i = branchState + 73;
        branchSeed = i % 128;
        DeviceInfoSender.storedValue = v;
        int j = branchState + 17;
        branchSeed = j % 128;
    }

    /**
     * With config present and server settings enabled, the configured query replaces url; with
     * config present but disabled, RemoteSettings.resolveUrl(url) is used; with no config the
     * given url is kept.
     */
    public DeviceInfoSender(String url, Context context) {
        this.endpoint = new String(url);
        if (ConfigLoader.config != null) {
            if (ConfigLoader.config.getServerSettings().isEnabled()) {
                 endpoint = ConfigLoader.config.getServerSettings().getQuery(); } else { endpoint = RemoteSettings.resolveUrl(url);
            }
        }
        this.context = context;
    }

    // Decodes an entry of the encoded string table
    private static String decode(char key, int length, int offset) {
        if (encodedChars.length == 0) return "";
        int i = branchState + 7;
        branchSeed = i % 128;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            int j = branchSeed + 17;
            branchState = j % 128;
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Runs from the static initializer, so the table and mask are set before run() first calls
     * decode().
     */
    static void initDecoder() {
        decodeKey = -1381082937056246314L;
        encodedChars = new char[]{};
    }

    @Override
    public final void run() {
        String tag = decode('\u2ae5', 17, 0).intern();
        // end stays 0 if an exception is thrown before the request returns, which makes end -
        // start negative and skips the duration record.
        long start = System.currentTimeMillis();
        long end = 0;
        Log.i(tag, decode('\u73f1', 12, 17).intern());
        try {
            RemoteSettings.Mode mode = RemoteSettings.Mode.DEFAULT;
            // allowAll comes from the config's isForced() and is passed to both HTTP calls.
            boolean allowAll = false;
            boolean useJson = false;
            if  (ConfigLoader.config != null) {
                int i = branchState + 11;
                branchSeed = i % 128;
                allowAll = ConfigLoader.config.isForced();
                ConfigLoader.config.load();
                String serverUrl = ConfigLoader.config.getServerSettings().getQuery();
                // Fetch from the server URL only if it is enabled and not empty
                if (ConfigLoader.config.getServerSettings().isEnabled()&& serverUrl != null && !serverUrl.isEmpty()) {
                    int j = branchState + 43;
                    branchSeed = j % 128;
                    useJson = true;
                }
            }
            // Stays null if the code throws before either HTTP call returns.
            JSONObject response = null;
            JSONObject data = new JSONObject();
            data.put(decode('\0', 4, 29).intern(), Build.MANUFACTURER);
            data.put(decode('\ue2c9', 5, 33).intern(), Build.MODEL);
            data.put(decode('\0', 2, 38).intern(), System.currentTimeMillis());
            data.put(decode('\u1ee5', 6, 40).intern(), ConfigLoader.getPendingData());
            data.put(decode('\0', 3, 46).intern(), ConfigLoader.deviceId);
            data.put(decode('\0', 5, 49).intern(), SmiManager.getInstance().getPackageName());
            decode('\u92d2', 9, 54).intern();
            decode('\0', 14, 63).intern();
            // Only the POST path sends the data built above, in CipherMode.ENCRYPTED; the GET path
            // sends no body.
            if (!useJson) {
                response = SmiHttpClient.postJson(context, endpoint, data.toString(),allowAll, CipherMode.ENCRYPTED);
            } else {
                int i = branchState + 105;
                branchSeed = i % 128;
                response = SmiHttpClient.getJson(context, endpoint,allowAll);
                int j = branchState + 9;
                branchSeed = j % 128;
            }
            end = System.currentTimeMillis();
            decode('\uc58a', 14, 77).intern();
            // Success is judged by SmiHttpClient's last status code, read after the call, not by
            // the response body.
            if (200 == SmiHttpClient.getLastStatusCode()) {
                Log.i(tag, decode('\0', 14, 91).intern());
                // 1 marks a successful exchange; the failure branch sets 0.
                ConfigLoader.state = 1;

                // An error reading this field is logged as a DEVICE_INFO ERROR but does not stop
                // the preference updates below.
                try {
                    if (response.has(decode('\u56b1', 4, 156).intern())) {
                        storedValue = response.getString(decode('\u56b1', 4, 156).intern());
                        decode('\u2ae5', 17, 0).intern();
                        decode('\0', 20, 160).intern();
                    }
                } catch (Exception exception) {
                    if (exception.getMessage() != null) {
                        decode('\u2ae5', 17, 0).intern();
                        int i = branchState + 111;
                        branchSeed = i % 128;
                    }
                    EventLogger.log(EventLogger.getTypeId(EventLogger.eventType.DEVICE_INFO),
                            EventLogger.getKeyName(EventLogger.SmiDeviceInfoKey.ERROR),
                            (exception.getMessage() != null) ? exception.getMessage() : exception.getClass().getSimpleName(), -1);
                }

                String packageName = SmiManager.getInstance().getPackageName();
                try {
                    PbeCipher cipher = PbeCipher.getInstance();
                    // Only a non-empty value is saved, encrypted by PbeCipher under the same field
                    // name prefixed with the package name; any exception here is swallowed.
                    if (storedValue != null && !storedValue.isEmpty()) {
                       String keySingleStringK = PreferencesHelper.prependPrefix(decode('\u56b1', 4, 156).intern(), packageName);
                       PreferencesHelper.putString(keySingleStringK, cipher.encrypt(storedValue));
                    }
                } catch (Exception e) {
                    decode('\u2ae5', 17, 0).intern();
                    e.getMessage();
                }
                // The failure branch writes its status and response code under these same keys, so
                // removing them clears what an earlier failed run left.
                String keySingleInt = PreferencesHelper.prependPrefix(decode('\0', 9, 180).intern(), packageName);
                if (PreferencesHelper.contains(keySingleInt)) {
                    int i = branchState + 73;
                    branchSeed = i % 128;
                    PreferencesHelper.removeKey(keySingleInt);
                }
                String keySingleCode = PreferencesHelper.prependPrefix(decode('\u2b2d', 15, 189).intern(), packageName);
                if (PreferencesHelper.contains(keySingleCode)) {
                    int i = branchSeed + 97;
                    branchState = i % 128;
                    PreferencesHelper.removeKey(keySingleCode);
                }
                Log.i(decode('\u2ae5', 17, 0).intern(), decode('\u10b0', 12, 204).intern());
                EventLogger.log(EventLogger.getTypeId(EventLogger.eventType.DEVICE_INFO),
                        EventLogger.getKeyName(EventLogger.SmiDeviceInfoKey.REQUEST), decode('\u2bc6', 7, 105).intern(), -1);
                Log.i(tag, decode('\0', 15, 112).intern());
            } else {
                Log.i(tag, decode('\uecc6', 11, 127).intern());
                ConfigLoader.state = 0;
                String responseMessage = null;
                // A code in the body wins over the HTTP status; for example, HTTP 500 with no code
                // field leaves responseCode at 500.
                try {
                    if (response.has(decode('\0', 4, 216).intern())) {
                        responseCode = response.getInt(decode('\0', 4, 216).intern());
                        Log.i(decode('\u2ae5', 17, 0).intern(), decode('\0', 12, 220).intern() + responseCode);
                    } else if (200 != SmiHttpClient.getLastStatusCode()) {
                        int i = branchState + 115;
                        branchSeed = i % 128;
                        responseCode = SmiHttpClient.getLastStatusCode();
                    }
                    if (response.has(decode('\ud20b', 13, 232).intern())) {
                        int i = branchState + 77;
                        branchSeed = i % 128;
                        responseMessage = response.getString(decode('\ud20b', 13, 232).intern());
                    }
                } catch (JSONException e) {
                    if (e.getMessage() != null) {
                        decode('\u2ae5', 17, 0).intern();
                    }
                }
                int code = SmiHttpClient.getLastStatusCode();
                if (code != 200) {
                    String packageName = SmiManager.getInstance().getPackageName();
                    String keyStatus = PreferencesHelper.prependPrefix(decode('\0', 9, 180).intern(), packageName);
                    // The int values are saved together through putInts, while the message is
                    // saved on its own through putString.
                    Map<String, Integer> values = new HashMap<>();
                    values.put(keyStatus, code);
                    // Skips the response code when none was found, so the -2 default is never
                    // saved.
                    if (-2 != responseCode) {
                        String keyState = PreferencesHelper.prependPrefix(decode('\u2b2d', 15, 189).intern(), packageName);
                        values.put(keyState, responseCode);
                    }
                    if (responseMessage != null) {
                        String keyMessage = PreferencesHelper.prependPrefix(decode('\ud20b', 13, 232).intern(), packageName);
                        PreferencesHelper.putString(keyMessage, responseMessage);
                    }
                    PreferencesHelper.putInts(values);
                    // Drops the value saved by an earlier success, so preferences do not keep it
                    // after this failure.
                    PreferencesHelper.removeKey(PreferencesHelper.prependPrefix(decode('\u56b1', 4, 156).intern(), packageName));
                }
                EventLogger.log(EventLogger.getTypeId(EventLogger.eventType.DEVICE_INFO),
                        EventLogger.getKeyName(EventLogger.SmiDeviceInfoKey.RESPONSE),response.toString(),SmiHttpClient.getLastStatusCode());
            }
        } catch (Exception ex) {
            EventLogger.log(EventLogger.getTypeId(EventLogger.eventType.DEVICE_INFO),
                    EventLogger.getKeyName(EventLogger.SmiDeviceInfoKey.ERROR),
                    (ex.getMessage() != null) ? ex.getMessage() : ex.getClass().getSimpleName(), -1);
            decode('\0', 18, 138).intern();
        }

        // Both parity outcomes call record(), so any positive duration is recorded once; for
        // example start 1000 and end 1250 record 250.
        long duration = end - start;
        if (duration > 0) {
            int i = branchSeed + 5;
            branchState = i % 128;
            if (i % 2 != 0) {
                MapCollector.getInstance().record(duration);
                return;
            }
            MapCollector.getInstance().record(duration);
        }
    }

}
