package com.lordatra.smi.tasks;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.util.TaskScheduler;

import java.util.HashMap;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SDK event, plus the static entry points that record events and build their upload bodies.
 */
public final class EventLogger {

    // The tree names the same kinds of tag under several enum names.
    public enum EventType { EVENT, MAP }
    public enum eventType { DEVICE_INFO }
    public enum Category { CONNECTIVITY, ERROR }
    public enum Key { DEVICE_INFO }
    public enum Source { CONFIG }
    public enum sourceTag { value }
    public enum SmiDeviceInfoKey { KEY_PRIMARY, KEY_ERROR, ERROR, REQUEST, RESPONSE, STATUS, TAG, keyName }

    private final String timestamp;
    private final String type;
    private final HashMap data;
    private final String source;
    private final boolean online;

    public EventLogger(String timestamp, String type, HashMap data, String source, boolean online) {
        this.timestamp = timestamp;
        this.type = type;
        this.data = data;
        this.source = source;
        this.online = online;
    }

    public static String keyOf(Enum<?> tag) {
        return tag.name();
    }

    public static String categoryOf(Enum<?> tag) { return keyOf(tag); }
    public static String nameOf(Enum<?> tag) { return keyOf(tag); }
    public static String getTypeId(Enum<?> tag) { return keyOf(tag); }
    public static String getKeyName(Enum<?> tag) { return keyOf(tag); }
    public static String resolveSource(Enum<?> tag) { return keyOf(tag); }
    public static String resolveKey(Enum<?> tag) { return keyOf(tag); }
    public static String formatSource(Enum<?> tag) { return keyOf(tag); }
    public static String formatKey(Enum<?> tag) { return keyOf(tag); }
    public static String getValue(Enum<?> tag) { return keyOf(tag); }

    /** Records an SDK-internal event: the message and code under the key, queued for the periodic upload. */
    public static void log(String category, String key, String message, int code) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, message);
        values.put("code", String.valueOf(code));
        TaskScheduler.enqueue(new EventLogger(TaskScheduler.getTimestamp(), category, values, key, true),
                true, SmiManager.getInstance().getContext());
    }

    public static void logEvent(String category, String key, String message, int code) {
        log(category, key, message, code);
    }

    /** Records an app event, queued for the delayed event upload. */
    public static void logAppEvent(String name) {
        TaskScheduler.enqueue(new EventLogger(TaskScheduler.getTimestamp(), categoryOf(EventType.EVENT), null, name, true),
                false, SmiManager.getInstance().getContext());
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("timestamp", timestamp).put("type", type)
                .put("source", source).put("online", online);
        return data == null ? json : json.put("data", new JSONObject(data));
    }

    /** All queued events; they stay queued until an upload of them succeeds. */
    private static JSONObject toJson(String name, Collection<EventLogger> queue) throws JSONException {
        JSONArray list = new JSONArray();
        for (EventLogger event : queue) {
            list.put(event.toJson());
        }
        return new JSONObject().put(name, list);
    }

    public static JSONObject getEventJson() throws JSONException {
        return toJson("events", ConfigSource.eventQueue);
    }

    public static JSONObject getMapJson() throws JSONException {
        return toJson("maps", ConfigSource.logQueue);
    }
}
