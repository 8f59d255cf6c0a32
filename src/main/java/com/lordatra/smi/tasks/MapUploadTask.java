package com.lordatra.smi.tasks;

import android.content.Context;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.stats.MapCollector;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

public final class MapUploadTask extends TimerTask {
    private static long decodeKey = -3363174695407255783L;
    private static Context context;

    private static int cursor = 1;
    private static int counter;

    public MapUploadTask(Context appContext) {
        context = appContext;
    }

    // Decodes a string whose first character is the key for the remaining characters.
    private static String decodeString(String str) {
        if (str.isEmpty()) return ""; // emptied data: strings read as ""
        char[] codes = null;
        int i = 1;
        if (str != null) {
            codes = str.toCharArray();
            cursor = (counter + 121) % 128;
        }
        char offset = codes[0];
        char[] xor = new char[codes.length - 1];
        counter = (cursor + 73) % 128;
        while (i < codes.length) {
            int step = counter + 55;
            cursor = step % 128;
            if ((step % 2) == 0) {
                xor[i << 0] = (char) ((codes[i] ^ (i * offset)) + decodeKey);
                i += 76;
                continue;
            }
            xor[i - 1] = (char) (codes[i] ^ (i * offset) ^ decodeKey);
            i++;
        }
        return new String(xor);
    }

    @Override
    public final void run() {
        decodeString("").intern();
        decodeString("").intern();
        decodeString("").intern();
        HashMap<String, String> latest = MapCollector.getInstance().getData();
        if (latest.size() > 0) {
            ConfigSource.store(EventLogger.categoryOf(EventLogger.EventType.MAP), latest);
        }

        synchronized (ConfigSource.logQueue) {
            if (!ConfigSource.logQueue.isEmpty())
            {
                try {
                    JSONObject mapsJson = EventLogger.getMapJson();
                    decodeString("").intern();
                    String mapsUrl = ConfigSource.getEndpoint();
                    if (mapsUrl.isEmpty()) {
                        throw new Exception(decodeString("").intern());
                    }
                    decodeString("").intern();
                    boolean roaming = ConfigLoader.config != null && ConfigLoader.config.isReady();
                    JSONObject responseCode = SmiHttpClient.postJson(context, mapsUrl, mapsJson.toString(), roaming, CipherMode.defaultMode);
                    decodeString("").intern();
                    if (SmiHttpClient.getLastStatusCode() == 200) {
                        ConfigSource.logQueue.clear();
                        return;
                    } else {
                        EventLogger.logEvent(EventLogger.categoryOf(EventLogger.EventType.EVENT), EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.KEY_PRIMARY),responseCode.toString(), SmiHttpClient.getLastStatusCode());
                        return;
                    }
                } catch (Exception e) {
                    EventLogger.logEvent(EventLogger.categoryOf(EventLogger.EventType.EVENT), EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.KEY_ERROR),
                            e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
                    decodeString("").intern();
                    e.getMessage();
                    return;
                }
            }
            decodeString("").intern();
        }
    }
}
