package com.lordatra.smi.config;

import android.content.Context;
import android.os.Build;

import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.roaming.ConfigSyncThread;
import com.lordatra.smi.roaming.ConstantStrings;
import com.lordatra.smi.roaming.TokenGenerator;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a check request to the backend and caches the outcome for a
 * configurable number of minutes, unless a re-check is marked pending.
 */
public class ConnectivityChecker {

    private static ConnectivityChecker instance;

    private int intervalMinutes = 60;

    private long nextCheckTime = 0;

    // holds the inverse of the last server check result
    private boolean reachable = false;
    private boolean enabled = false;
    private boolean forced = false;

    private boolean pending = false;

    private ConnectivityChecker() {}

    public static synchronized ConnectivityChecker getInstance() {
        if (instance == null) {
            synchronized (ConnectivityChecker.class) {
                if (instance == null) {
                    instance = new ConnectivityChecker();
                }
            }
        }
        return instance;
    }

    protected final void setIntervalMinutes(int minutes) {
        intervalMinutes = minutes;
    }

    protected final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    protected final void setForced(boolean forced) {
        this.forced = forced;
    }

    protected final boolean isRestricted() {
        if (forced || !enabled) {
            return false;
        }
        return !refreshReachability();
    }

    // ── Internal ────────────────────────────────────────────────

    private boolean refreshReachability() {
        if (checkPending()) {
            reachable = !checkServer();
            nextCheckTime = System.currentTimeMillis() + intervalMinutes * 60000;
        }
        return reachable;
    }

    public final void markPending() {
        pending = true;
    }

    private boolean checkPending() {
        if (pending) {
            pending = false;
            return true;
        }

        if (System.currentTimeMillis() > nextCheckTime) {
            return true;
        }

        return false;
    }

    private static String decode(char mask, int length, int offset) {
        if (table.length == 0) return "";
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (table[offset + i] ^ (i * key) ^ mask);
        }
        return new String(chars);
    }

    private static long key;
    private static char[] table;

    static {
        initDecoder();
    }

    static void initDecoder() {
        key = -6929347451129335535L;
        table = new char[] {};
    }

    /**
     * Posts the request JSON to the backend; passes on 200 or on any
     * response code other than 301 and 302.
     */
    private static boolean checkServer() {
        HttpURLConnection conn = null;
        Writer writer = null;
        Writer out = null;
        boolean success = false;

        try {
            URL url = new URL(decode('\0', 51, 180).intern());
            conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

            conn.setReadTimeout(3 * 1000);
            conn.setConnectTimeout(3 * 1000);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(decode('\u2e87', 4, 231).intern());
            conn.setRequestProperty(decode('\uebb2', 13, 235).intern(), SmiIntentService.getSdkKey());
            conn.setRequestProperty(decode('\0', 19, 248).intern(), TokenGenerator.buildTimeToken());
            conn.setRequestProperty(decode('\u2db9', 9, 267).intern(), ConstantStrings.SeparatorStrings.combined + Build.VERSION.RELEASE);
            conn.setRequestProperty(decode('\0', 12, 276).intern(), decode('\0', 16, 288).intern());

            Context ctx = SmiManager.getInstance().getContext();
            JSONObject request = new ConfigSyncThread(ctx).buildRequestJson();
            out = new OutputStreamWriter(conn.getOutputStream());
            writer = new BufferedWriter(out);
            writer.write(request.toString());
            writer.flush();

            int status = conn.getResponseCode();
            decode('\0', 15, 304).intern();
            success = (HttpURLConnection.HTTP_OK == status) ||
                    (HttpURLConnection.HTTP_MOVED_TEMP != status &&
                            HttpURLConnection.HTTP_MOVED_PERM != status);
        } catch (Exception e) {
            decode('\u7d47', 12, 330).intern();
        } finally {
            try {
                if (writer != null) writer.close();
                if (out != null) out.close();
                if (conn != null) conn.disconnect();
            } catch (Exception ignored) {
                decode('\u10e3', 11, 319).intern();
            }
        }

        decode('\0', 19, 342).intern();
        return success;
    }
}
