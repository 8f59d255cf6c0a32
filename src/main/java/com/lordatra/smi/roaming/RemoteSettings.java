package com.lordatra.smi.roaming;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdLimitType;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings from the server's config answer (ConfigSyncThread), or the defaults without one. */
public final class RemoteSettings {
    /** How the device is named in a settings URL's query. */
    public enum Mode { FIRST, SECOND, DEFAULT }

    private final JSONObject json;
    private SdLimitType serverSettings;
    private SdLimitType remoteInfo;

    public RemoteSettings() {
        json = new JSONObject();
    }

    public RemoteSettings(JSONObject appConfig) throws JSONException {
        if (appConfig == null) {
            throw new JSONException("no app config");
        }
        json = appConfig;
    }

    /** A path is taken on the sponsored-data server; a full URL stays as it is. */
    public static String resolveUrl(String url) {
        return url != null && url.startsWith("/") ? ConfigSource.getHost() + url : url;
    }

    /** Builds the device-info ("server") and remote-info ("remote") settings, each {enabled, url, mode}. */
    public void load() {
        serverSettings = settings("server");
        remoteInfo = settings("remote");
    }

    private SdLimitType settings(String name) {
        JSONObject o = json.optJSONObject(name);
        if (o == null) {
            return new SdLimitType(false, null, Mode.DEFAULT);
        }
        return new SdLimitType(o.optBoolean("enabled"), resolveUrl(o.optString("url", null)),
                Mode.valueOf(o.optString("mode", Mode.DEFAULT.name())));
    }

    public SdLimitType getServerSettings() {
        if (serverSettings == null) {
            load();
        }
        return serverSettings;
    }

    public SdLimitType getRemoteInfo() {
        if (remoteInfo == null) {
            load();
        }
        return remoteInfo;
    }

    /** The config sync URL the settings name, else the given one. */
    public String getUrl(String fallback) {
        return resolveUrl(json.optString("configUrl", fallback));
    }

    /** Requests go through a proxy (the "proxy" host). */
    public boolean isEnabled() {
        return json.optBoolean("enabled");
    }

    /** Uploads go out as proxied requests. */
    public boolean isReady() {
        return json.optBoolean("ready");
    }

    /** Device info is sent whatever the settings say. */
    public boolean isForced() {
        return json.optBoolean("forced");
    }

    public String getProxyUrl() {
        return json.optString("proxy", null);
    }
}
