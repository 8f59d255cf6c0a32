package com.lordatra.smi.tasks;

import android.content.Context;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.roaming.ConfigLoader;

import java.util.TimerTask;

import org.json.JSONObject;

public final class EventUploadTask extends TimerTask {
    private static long decodeKey = 3823023873223215175L;
    private static Context context;
    private static char[] encodedChars = "".toCharArray();
    private static int cursor;
    private static int counter = 1;

    public EventUploadTask(Context appContext) {
        context = appContext;
    }

    // Decodes a string from the encoded character table.
    private static String decodeString(char mask, int length, int offset) {
        if (encodedChars.length == 0) return ""; // emptied data: strings read as ""
        int step = counter + 107;
        cursor = step % 128;
        char[] cArr = new char[length];
        int i = 0;
        while (i < length) {
            cArr[i] = (char) (encodedChars[offset + i] ^ (i * decodeKey) ^ mask);
            i++;
            cursor = (counter + 45) % 128;
        }
        return new String(cArr);
    }

    @Override
    public final void run() {
        decodeString('\ua83e', 20, 50).intern();
        decodeString('\ud140', 17, 0).intern();
        decodeString('\u37e3', 33, 17).intern();
        synchronized (ConfigSource.eventQueue) {
            if (!ConfigSource.eventQueue.isEmpty())
            {
                try {
                    JSONObject info = EventLogger.getEventJson();
                    decodeString('\u3b40', 12, 70).intern();
                    String event = ConfigSource.getEndpoint();
                    boolean roaming = ConfigLoader.config != null && ConfigLoader.config.isReady();
                    if (event.isEmpty()) {
                        throw new Exception(decodeString('\u75ed', 36, 82).intern());
                    }
                    decodeString('\u6c9f', 14, 118).intern();
                    SmiHttpClient.postJson(context, event, info.toString(), roaming, CipherMode.defaultMode);
                    decodeString('\u07b0', 19, 132).intern();
                    if (SmiHttpClient.getLastStatusCode() == 200) {
                        ConfigSource.eventQueue.clear();
                        return;
                    } else {
                        EventLogger.logEvent(EventLogger.categoryOf(EventLogger.EventType.EVENT), EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.KEY_PRIMARY),  decodeString('\u0000', 7, 151).intern(), SmiHttpClient.getLastStatusCode());
                        return;
                    }
                } catch (Exception e) {
                    EventLogger.logEvent(EventLogger.categoryOf(EventLogger.EventType.EVENT), EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.KEY_ERROR),
                            e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), -1);
                    decodeString('\u0000', 33, 158).intern();
                    e.getMessage();
                    return;
                }
            }
            decodeString('\u0000', 20, 191).intern();
        }
    }
}
