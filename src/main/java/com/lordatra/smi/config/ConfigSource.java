package com.lordatra.smi.config;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.net.WorkerPool;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.signing.RequestSigner;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.util.PreferencesHelper;
import com.lordatra.smi.util.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The sponsored-data server's answer to the SD status query (an instance), and the state the
 * config, session, usage and event parts share (statics). The server's address is the system
 * property {@link #SERVER_PROPERTY}.
 */
public final class ConfigSource {
    public enum SmiSessionState { SESSION_NONE, SESSION_ACTIVE }

    public static final String SERVER_PROPERTY = "smi.server.url";
    /** Slot of the last result applied, as getResult reads it. */
    public static final int LAST_RESULT = 100008;
    /** Status code of an answer whose session is still being set up. */
    static final int STATUS_PENDING = 6;
    public static final String tag = "SmiConfig";

    public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, tag);
        t.setDaemon(true);
        return t;
    });
    /** App events, and the internal logs and maps, waiting for upload. */
    public static final Queue<EventLogger> eventQueue = new LinkedList<>();
    public static final Queue<EventLogger> logQueue = new LinkedList<>();
    /** Direct (roaming) mode: requests go out as they are, without the URL rewrite. */
    public static volatile boolean enabled;
    /** A session was granted: network changes reconnect it. */
    public static volatile boolean sdEnabled;
    /** The next query asks the server instead of reusing the last answer. */
    public static volatile boolean forceRefresh;
    public static volatile int networkType;
    public static volatile boolean maskHost;
    public static ScheduledFuture<?> timeoutTask;

    private static Context context;
    private static String source;
    private static ConfigSource last;
    private static long syncTime;
    private static boolean localThrottling;
    private static boolean notAvailableNotified;
    private static SdAvailabilityChecker roamingChecker;
    private static WorkerPool selector;
    private static final Set<String> appList = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> excludedList = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<Integer, SmiResult> results = new HashMap<>();

    private int statusCode = SdState.SD_NOT_AVAILABLE.getStatusCode();
    private String reason = SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN.name();
    private String url = "";
    private String userName;
    private String password;
    private String vpnSdHost;
    private int vpnSdPort;
    private int limit;
    private int threshold;

    private ConfigSource() {
    }

    public final int getStatusCode() { return statusCode; }
    public final String getReason() { return reason; }
    public final String getUrl() { return url; }
    public final String getUserName() { return userName; }
    public final String getPassword() { return password; }
    public final String getVpnSdHost() { return vpnSdHost; }
    public final int getVpnSdPort() { return vpnSdPort; }

    /** Keeps the context and loads the SDK's settings (ConfigLoader) before a query. */
    public static void prepare(Context ctx) throws InterruptedException {
        context = ctx.getApplicationContext();
        ConfigLoader loader = new ConfigLoader(context);
        loader.start();
        loader.join();
    }

    /**
     * Asks the server whether data is sponsored for this app and key; the last answer is kept
     * until {@link #forceRefresh} is set or the package changes.
     */
    public static ConfigSource query(Context ctx, String progId, String altUrl, String token, boolean proxy,
                                     String packageName) throws Exception {
        String pkg = packageName == null || packageName.isEmpty() ? ctx.getPackageName() : packageName;
        if (!forceRefresh && last != null && pkg.equals(source)) {
            return last;
        }
        forceRefresh = false;
        String endpoint = getHost() + "/sd/status";
        JSONObject request = new JSONObject()
                .put("key", SmiIntentService.getSdkKey())
                .put("package", pkg)
                .put("device", ConfigLoader.deviceId)
                .put("network", networkType)
                .put("program", progId)
                .put("url", altUrl)
                .put("token", token)
                .put("auth", RequestSigner.buildAuthToken(SessionManager.getStore().getLevel(), new URI(endpoint)));
        JSONObject json = SmiHttpClient.postJson(ctx, endpoint, request.toString(), proxy, CipherMode.MODE_A);
        ConfigSource answer = new ConfigSource();
        answer.statusCode = json.optInt("status", answer.statusCode);
        answer.reason = json.optString("reason", answer.reason);
        answer.url = json.optString("url", altUrl);
        answer.userName = json.optString("user", null);
        answer.password = json.optString("password", null);
        answer.vpnSdHost = json.optString("host", null);
        answer.vpnSdPort = json.optInt("port");
        answer.limit = json.optInt("limit");
        answer.threshold = json.optInt("threshold", 10);
        JSONArray apps = json.optJSONArray("apps");
        if (apps != null) {
            new AppListRunnable(apps).run();
        }
        JSONArray excluded = json.optJSONArray("excluded");
        if (excluded != null) {
            new ExcludedListRunnable(excluded).run();
            SmiManager.getInstance().setExcludedApps(new ArrayList<>(excludedList));
        }
        source = pkg;
        last = answer;
        syncTime = System.currentTimeMillis();
        sdEnabled = answer.statusCode == SdState.SD_AVAILABLE.getStatusCode();
        if (sdEnabled && roamingChecker == null) {
            roamingChecker = new SdAvailabilityChecker(context);
            roamingChecker.schedule(json.optInt("roamingCheckMinutes", 15));
        }
        if (sdEnabled && selector == null) {
            selector = new WorkerPool(roamingChecker);
            selector.getPort();
            selector.start();
        }
        return answer;
    }

    /** Re-checks the SD state for the package and applies the answer; a check that hangs times out. */
    public static void syncStatus(Context ctx, String packageName) {
        SmiResult timedOut = new SmiResult(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
        timeoutTask = executor.schedule(new SdCheckRunnable(timedOut),
                SessionManager.getStore().getTimeout(), TimeUnit.SECONDS);
        SmiResult r = SmiManager.getInstance().requestSdState(SmiIntentService.getSdkKey(), ctx, packageName);
        // With no answer yet, an empty one (SD not available, no URL).
        executor.execute(new SdResultRunnable(last != null ? last : new ConfigSource(), ctx, r));
    }

    /** The answer while its session is still being set up, else null. */
    static ConfigSource getPendingCheck(ConfigSource answer) {
        return answer != null && answer.statusCode == STATUS_PENDING ? answer : null;
    }

    /** The session ended: the local selector stops. */
    public static void stopSelector() {
        if (selector != null) {
            selector.stop();
            selector = null;
        }
    }

    /**
     * Applies a result: keeps it and tells the SDK's listeners, those registered here included.
     * True when SD is not available (a WIFI answer included).
     */
    public static boolean checkAvailability(Context ctx, SmiResult result, ConfigSource pending) {
        synchronized (results) {
            results.put(LAST_RESULT, result);
        }
        if (pending != null) {
            return false;
        }
        SmiSdManager.getInstance().setSmiResult(result);
        SmiSdManager.getInstance().notifyListeners(ctx, result);
        return result.getSdState() != SdState.SD_AVAILABLE;
    }

    public static SmiResult getResult(int slot) {
        synchronized (results) {
            SmiResult r = results.get(slot);
            return r != null ? r : new SmiResult();
        }
    }

    /** Shows a result the way init chose; true when it is a user or promotion limit, which the caller shows. */
    public static boolean showResult(Context ctx, SmiResult result, Activity activity) {
        if (result == null || ctx == null) {
            return false;
        }
        SdReason reason = result.getSdReason();
        if (reason == SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED
                || reason == SdReason.SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED) {
            return true;
        }
        notAvailableNotified = result.getSdState() == SdState.SD_NOT_AVAILABLE;
        SmiNotifier.showNotification(activity != null ? activity : ctx,
                SmiNotifier.DisplayMode.DEFAULT,
                result.getSdState().getStatusCode());
        return false;
    }

    public static void registerListener(SdStateChangeListener listener) {
        SmiSdManager.getInstance().addListener(listener);
    }

    /** Reports an SDK event (name and its properties) for upload. */
    public static void report(String name, Properties data) {
        HashMap<String, String> map = new HashMap<>();
        for (String k : data.stringPropertyNames()) {
            map.put(k, data.getProperty(k));
        }
        TaskScheduler.enqueue(new EventLogger(TaskScheduler.getTimestamp(), name, map, tag, true), false, context);
    }

    /** Keeps a collected map for the next maps upload. */
    public static void store(String category, HashMap<String, String> data) {
        synchronized (logQueue) {
            logQueue.offer(new EventLogger(TaskScheduler.getTimestamp(), category, data, tag, true));
        }
    }

    /** A sponsored session (the VPN) is up. */
    public static boolean isAvailable() {
        return SmiSdManager.getInstance().isStarted();
    }

    /** A network is connected. */
    public static boolean isAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        return net != null && net.isConnected();
    }

    /** The granted session has a usage limit. */
    public static boolean isLimited() {
        return getLimit() > 0;
    }

    public static int getLimit() {
        return last == null ? 0 : last.limit;
    }

    /** Seconds a use must last to count as time. */
    public static int getThreshold() {
        return last == null ? 10 : last.threshold;
    }

    public static boolean isActive() {
        return SmiManager.getInstance().isActive();
    }

    public static SmiSessionState getState() {
        return isAvailable() ? SmiSessionState.SESSION_ACTIVE : SmiSessionState.SESSION_NONE;
    }

    /** The server refused the SDK's key: nothing is shown for SD. */
    public static boolean isSdBlocked() {
        return last != null && SdReason.SD_NOT_AVAILABLE_INVALID_API_KEY.name().equals(last.reason);
    }

    public static boolean isSecureMode() {
        return getHost().startsWith("https:");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static boolean isDisabled() {
        return SmiManager.getInstance().isSdDisabled();
    }

    /** No network to load the config over. */
    public static boolean isSkipped(Context ctx) {
        return !isAvailable(ctx);
    }

    /** Loads the app and excluded lists kept from the last answers. */
    public static void load() {
        String prefix = source == null ? "" : source;
        addStored(appList, PreferencesHelper.prependPrefix("smiApps", prefix));
        addStored(excludedList, PreferencesHelper.prependPrefix("smiExcluded", prefix));
    }

    private static void addStored(Set<String> list, String key) {
        Set<String> stored = PreferencesHelper.getStringSet(key);
        if (stored != null) {
            list.addAll(stored);
        }
    }

    public static void setSource(String packageName) {
        if (source != null && !source.equals(packageName)) {
            PreferencesHelper.putStringSet(PreferencesHelper.prependPrefix("smiApps", source), new HashSet<>(appList));
            PreferencesHelper.putStringSet(PreferencesHelper.prependPrefix("smiExcluded", source), new HashSet<>(excludedList));
        }
        source = packageName;
    }

    /** Reloads the lists for the current package; the next query asks the server. */
    public static void reload() {
        appList.clear();
        excludedList.clear();
        load();
        forceRefresh = true;
    }

    /** The package is among the apps the server named (all are, while it named none). */
    public static boolean isAllowed(String packageName) {
        return appList.isEmpty() || appList.contains(packageName);
    }

    public static Set<String> getAppList() {
        return appList;
    }

    public static Set<String> getExcludedList() {
        return excludedList;
    }

    public static boolean isStopRequired() {
        return SmiSdManager.getInstance().isStopping();
    }

    public static boolean isConfigValid(SessionConfig config) {
        return config != null && !isDisabled();
    }

    public static boolean isLocalThrottlingActive() {
        return localThrottling;
    }

    public static boolean isNotAvailableNotified() {
        return notAvailableNotified;
    }

    /** The local selector counted past the limit: a package not excluded (SmiManager's list) is throttled. */
    public static void checkPackage(String packageName) {
        List<String> excluded = SmiManager.getInstance().getExcludedApps();
        localThrottling = excluded == null || !excluded.contains(packageName);
    }

    public static long getSyncTime() {
        return syncTime;
    }

    public static String getHost() {
        return System.getProperty(SERVER_PROPERTY, "");
    }

    public static String getEndpoint() {
        return getHost().isEmpty() ? "" : getHost() + "/upload";
    }

    /** The generation (2 to 5, 0 unknown) of a TelephonyManager network type. */
    public static int toNetworkCode(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            default:
                return 3;
        }
    }
}
