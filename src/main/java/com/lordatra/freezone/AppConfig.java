/*
 * Holds the free-zone state of the host app as a lazily created singleton and drives
 * sponsored-data sessions through the SMI SDK. getInstance builds the object once, registers it as
 * a state listener with both SmiSdManager and ConfigSource, and resets the SDK config. Results
 * then arrive in onChange, which hands them to the pending VpnController and, for user or
 * promotion limit reasons, to the limit callback. beginSession, startSession and launchApp record
 * the current app and callback before starting the SDK or VPN, so onChange knows whom to notify.
 * The app list is kept in memory, persisted encrypted as JSON, and passed to SmiManager as
 * excluded app IDs, while static helpers pick limit texts from the last SD state code, filter and
 * compare app lists, and time the daily app fetch.
 */
package com.lordatra.freezone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.lordatra.freezone.cache.AppListCache;
import com.lordatra.freezone.interfaces.VpnController;
import com.lordatra.freezone.model.AppModel;
import com.lordatra.smi.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdLimitType;
import com.lordatra.smi.internal.SdStateMonitor;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.sdcontrol.SdStatus;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.roaming.PbeCipher;
import com.lordatra.smi.util.PreferencesHelper;
import com.google.gson.Gson;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for the app-specific configuration
 */

public final class AppConfig implements SdStateChangeListener {
    /**
     * Inserted into the default FUP description texts; it is public and static, so any caller can
     * set it before those texts are built.
     */
    public static String fupAppName = "";
    private static String logTag = "[dmi]DmiFzEngine";
    private static AppConfig instance;
    /**
     * App ID of the last started session; launchApp compares it to skip a restart when the VPN is
     * already up for the same app, and resolveUrl passes it to connectSd.
     */
    private String currentAppId;
    private String ownPackage;
    /**
     * Receives the next non-null result in onChange, after which the SMI service is stopped and
     * this field is cleared, so each stored session callback fires at most once.
     */
    private VpnController pendingCallback = null;
    /**
     * Notified in onChange when the reason is a user or promotion limit being exceeded; it stays
     * set across results until replaced.
     */
    private VpnController limitCallback = null;
    private String pendingLink;
    private String referrer;
    private AppModel currentApp;
    private String userName;

    /**
     * SmiSdManager must already hold a context, because the Android ID is read through its content
     * resolver.
     */
    private AppConfig() {
        String androidId =
                Settings.Secure.getString(
                        SmiSdManager.getInstance().getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // Keeps the Android ID from index 11 to the end; for a 16-character ID that is the last 5
        // characters, giving "User " plus 5 characters.
        userName = "User " + androidId.substring(11);
    }

    /**
     * Stores the ConfigSource result as the latest SDK result, clears the notifier state, and
     * shows a not-available alert when showResult returns true. Any exception is printed and
     * swallowed, so callers get no failure signal.
     */
    public static void resetSponsoredState() {
        SmiResult smiResult = ConfigSource.getResult(100008);
        SmiSdManager mSmiSdManager = SmiSdManager.getInstance();
        try {
            SmiNotifier.storeResult(smiResult);

            SmiNotifier.clearState(mSmiSdManager.getContext());


            boolean isLimitReached = ConfigSource.showResult(mSmiSdManager.getContext(),
                    smiResult, null);

            // A true return from showResult adds an alert-mode notification carrying the
            // SD_NOT_AVAILABLE status code.
            if (isLimitReached) {
                SmiNotifier.showNotification(
                        mSmiSdManager.getContext(),
                        SmiNotifier.DisplayMode.ALERT,
                        SdState.SD_NOT_AVAILABLE.getStatusCode());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive linear search on the web link that returns the first match, or null for a
     * null list or no match; each model must have a non-null web link.
     */
    public static AppModel findAppByWebLink(final List<AppModel> appListData,
                                            final String link) {
        if (appListData != null) {
            for (final AppModel model : appListData) {
                if (model.getWebLink().equalsIgnoreCase(link)) {
                    return model;
                }
            }
        }

        return null;
    }

    /**
     * Only on the first call is the new instance registered with SmiSdManager and ConfigSource and
     * the SDK config reset; later calls just return the same object.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();

            SmiSdManager.getInstance().addListener(instance);
            ConfigSource.registerListener(instance);

            // Runs after listener registration, so any result the reset produces can already reach
            // onChange.
            SmiSdManager.getInstance().resetConfig();
        }
        return instance;
    }

    /**
     * Both lists must be non-null. They count as equal when their sizes match and every item of
     * the first finds an item in the second with the same ID, name, store link, image link and
     * category, ignoring case. Duplicates are not counted: [A, A] against [A, B] is reported
     * equal, because both A entries find A.
     */
    public static boolean areAppListsEqual(final List<AppModel> appList1,
                                           final List<AppModel> appList2) {
        boolean isEqual = false;
        if (appList1.size() == appList2.size()) {
            isEqual = true;
            for (final AppModel app1 : appList1) {

                // Reset for each outer item; the inner loop stops at the first candidate that
                // matches all five fields.
                boolean isItemFound = false;
                for (final AppModel app2 : appList2) {
                    isItemFound = app1.getAppId().equalsIgnoreCase(app2.getAppId())
                            && app1.getName().equalsIgnoreCase(app2.getName())
                            && app1.getStoreLink().equalsIgnoreCase(app2.getStoreLink())
                            && app1.getImageLink().equalsIgnoreCase(app2.getImageLink())
                            && app1.getCategory().equalsIgnoreCase(app2.getCategory());

                    if (isItemFound) {
                        break;
                    }
                }

                if (!isItemFound) {
                    isEqual = false;
                    break;
                }
            }
        }

        return isEqual;
    }

    /**
     * Chooses the text from SdStateMonitor.lastSdState: a daily-limit code gives the daily text, a
     * FUP-limit code keeps the default text with fupAppName filled in, and any other code falls
     * back to SdStatus's message for that code.
     */
    public static String getFupDescription() {
        final Context context = SmiSdManager.getInstance().getContext();
        String fupString = context.getString(R.string.fz_description_fup_default, fupAppName);

        final int oldCode = SdStateMonitor.lastSdState;
        if (oldCode == SdLimitType.DAILY_LIMIT.getCode()
                || oldCode == SdLimitType.DAILY_LIMIT_ALT.getCode()) {
            fupString = context.getString(R.string.fz_description_fup);
        } else if (oldCode == SdLimitType.FUP_LIMIT_ALT.getCode()
                || oldCode == SdLimitType.FUP_LIMIT.getCode()) {
            // keep the default FUP description
        } else {
            fupString = SdStatus.getStatusMessage(oldCode);
        }

        return fupString;
    }

    /**
     * Defaults to the FUP-limit title and switches to the daily-limit title only for the two
     * daily-limit codes.
     */
    public static String getLimitReachedTitle() {
        final Context context = SmiSdManager.getInstance().getContext();
        String title = context.getString(R.string.fz_pop_up_title_fup_lmt_reached);

        final int oldCode = SdStateMonitor.lastSdState;
        if (oldCode == SdLimitType.DAILY_LIMIT.getCode()
                || oldCode == SdLimitType.DAILY_LIMIT_ALT.getCode()) {
            title = context.getString(R.string.fz_pop_up_title_daily_lmt_reached);
        }

        return title;
    }

    /**
     * Returns a new list, which is empty for a null list or a null or empty category; matching
     * ignores case and leaves the input list unchanged.
     */
    public static List<AppModel> filterAppsByCategory(final String appCategory,
                                                      final List<AppModel> appList) {
        final List<AppModel> filteredAppList = new ArrayList<>();
        if (appList != null) {
            for (final AppModel model : appList) {
                if (appCategory != null && !appCategory.isEmpty()
                        && appCategory.equalsIgnoreCase(model.getCategory())) {
                    filteredAppList.add(model);
                }
            }
        }

        return filteredAppList;
    }

    /**
     * Shared start path for beginSession and startSession: it stores the callback for onChange,
     * initialises the intent service and starts the SD task for appId. skipCheck is turned off
     * only when appId equals ownPackage ignoring case, so while ownPackage is null every app gets
     * skipCheck true.
     */
    private void openSession(final Activity currentActivity, final String appId,
                             final String appName, final VpnController callback) {
        pendingCallback = callback;

        final SmiSdManager manager = SmiSdManager.getInstance();
        currentAppId = appId;
        // Init failures are printed and ignored, so the session setup below still runs.
        try {
            SmiIntentService.init(manager.getApiKey(), null, currentActivity,
                    manager.getIconResId(), false, null, null);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (manager.getIconResId() != -1) {
            SmiManager.getInstance().setSdStatus(manager.getIconResId());
        }

        SmiSdManager.setPackageName(appName);

        if (appId.equalsIgnoreCase(ownPackage)) {
            SmiManager.getInstance().setSkipCheck(false);
        } else {
            SmiManager.getInstance().setSkipCheck(true);
        }

        manager.registerLifecycle();
        SmiManager.getInstance().registerNetworkReceiver();
        SmiManager.getInstance().startSdTask(
                manager.getContext(),
                manager.getIconResId(),
                false,
                appId);
    }

    /**
     * Same selection as getFupDescription but with the notification variants of the default and
     * daily texts; other codes use the same SdStatus message.
     */
    public static String getFupNotificationDescription() {
        final Context context = SmiSdManager.getInstance().getContext();
        String fupString =
                context.getString(R.string.fz_description_fup_default_notification, fupAppName);

        final int oldCode = SdStateMonitor.lastSdState;
        if (oldCode == SdLimitType.DAILY_LIMIT.getCode()
                || oldCode == SdLimitType.DAILY_LIMIT_ALT.getCode()) {
            fupString = context.getString(R.string.fz_description_fup_notification);
        } else if (oldCode == SdLimitType.FUP_LIMIT_ALT.getCode()
                || oldCode == SdLimitType.FUP_LIMIT.getCode()) {
            // keep the default FUP description
        } else {
            fupString = SdStatus.getStatusMessage(oldCode);
        }

        return fupString;
    }

    /**
     * Packs the alert texts and dialog ID under fixed keys; whatever reads the bundle must use the
     * same key strings.
     */
    public static Bundle buildAlertBundle(final String title, final String message,
                                          final String positiveBtnText,
                                          final String negativeBtnText,
                                          final int dialogId) {
        final Bundle bundle = new Bundle();
        bundle.putString("alert_title", title);
        bundle.putString("alert_message", message);
        bundle.putString("alert_btn_text", positiveBtnText);
        bundle.putString("alert_negative_btn_text", negativeBtnText);
        bundle.putInt("alert_id", dialogId);
        return bundle;
    }

    /**
     * Sets skipCheck to true before asking connectSd about the domain and url, and never resets
     * it. It stays true until another call changes it, such as onChange on an available state when
     * a stop is required.
     */
    public static SmiResult fetchSponsoredResult(final String domain, final String url) {
        SmiResult result = null;
        try {
            SmiSdManager manager = SmiSdManager.getInstance();
            SmiManager.getInstance().setSkipCheck(true);

            result = SmiManager.getInstance().connectSd(
                    manager.getApiKey(),
                    manager.getContext(),
                    domain, "", "", url);

            // Return values are discarded. Any exception, including a null result here, is
            // printed and result is returned as assigned so far.
            result.getSdState();
            result.getSdReason();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True once the current time passes the stored next-fetch time; with no stored value the
     * default of 0 makes it true on the first run.
     */
    public static boolean isAppFetchDue() {
        long appFetchTime = PreferencesHelper.getLong("freeZoneAppFetchTime", 0L);
        return System.currentTimeMillis() > appFetchTime;
    }

    /**
     * Stores now plus 86,400,000 ms (24 hours) as the next due time. For example, marking at 1,000
     * ms keeps isAppFetchDue false until the clock exceeds 86,401,000 ms.
     */
    public static void markAppFetchTime() {
        PreferencesHelper.putLong(
                "freeZoneAppFetchTime",
                System.currentTimeMillis() + 86400000L);
    }

    /**
     * Does nothing unless ConfigSource reports that it is available.
     */
    public static void resetSponsoredDataIfAvailable() {
        if (ConfigSource.isAvailable()) {
            Log.i(logTag, "Reset Sponsored Data");
            resetSponsoredState();
            SmiNotifier.clearState(SmiSdManager.getInstance().getContext());
        }
    }

    /**
     * Ignores null results. A non-null result first completes any pending session callback and
     * stops the SMI service. It then turns skipCheck off when the state is available and
     * ConfigSource requires a stop, and finally clears notifier state and informs limitCallback
     * for user or promotion limit reasons. These steps are independent, so one result can trigger
     * all three.
     */
    @Override
    public final void onChange(SmiResult result) {
        if (null != result) {
            final String state = String.valueOf(result.getSdState());
            Log.i(logTag, "onChange(): " + state);
            if (null != pendingCallback) {
                pendingCallback.onResult(result);
                SmiSdManager.getInstance().stopSmiService();
                // Cleared after the call so later results, including limit results, do not reach
                // the session callback again.
                pendingCallback = null;
            }

            if (result.getSdState() == SdState.SD_AVAILABLE
                    && ConfigSource.isStopRequired()) {
                SmiSdManager.getInstance();
                SmiManager.getInstance().setSkipCheck(false);
            }

            SdReason reason = result.getSdReason();
            if ((reason == SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED
                    || reason == SdReason.SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED)) {
                SmiNotifier.clearState(SmiSdManager.getInstance().getContext());
                if (limitCallback != null) {
                    limitCallback.onResult(result);
                }
            }
        }
    }

    /**
     * Loads from AppListCache on first use; if that load returns null the field stays null, and
     * the cache is asked again on the next call.
     */
    public final List<AppModel> getAppList() {
        if (appList == null) {
            appList = AppListCache.loadAppList();
        }

        return appList;
    }

    private List<AppModel> appList;

    public final void setReferrer(final String appReferrer) {
        referrer = appReferrer;
    }

    /**
     * Records the model so isWebApp reflects it, then opens the session with the model's ID and
     * name.
     */
    public final void beginSession(final Activity currentActivity, final AppModel model,
                                   final VpnController callback) {
        currentApp = model;
        openSession(currentActivity, model.getAppId(), model.getName(), callback);
    }

    public final void setOwnPackage(final String packageName) {
        ownPackage = packageName;
    }

    /**
     * appList must be non-null because the ID loop iterates it. The list replaces the in-memory
     * copy, is persisted as encrypted JSON under freeZoneAppItems, and every app ID goes to
     * SmiManager as the excluded set. If encryption fails, the error is printed and the stored
     * copy is left as it was, but the memory list and excluded IDs are still updated.
     */
    public final void updateAppList(final List<AppModel> appList) {
        this.appList = appList;

        final String appListStr = new Gson().toJson(appList);
        final PbeCipher cipher = PbeCipher.getInstance();
        try {
            final String encryptStr = cipher.encrypt(appListStr);
            PreferencesHelper.putString("freeZoneAppItems", encryptStr);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final List<String> excludedIds = new ArrayList<>();
        for (final AppModel app : appList) {
            excludedIds.add(app.getAppId());
        }

        SmiManager.getInstance().setExcludedApps(excludedIds);

    }

    public final String getPendingLink() {
        return pendingLink;
    }

    public final void setLimitCallback(final VpnController callback) {
        limitCallback = callback;
    }

    public final VpnController getLimitCallback() {
        return limitCallback;
    }

    // A registered limit callback shows the limit alert itself, so the SDK's notification is skipped.
    public final boolean isNotificationSuppressed() {
        return limitCallback != null;
    }

    public final void setPendingLink(final String appPendingLink) {
        pendingLink = appPendingLink;
    }

    public final String getReferrer() {
        return referrer;
    }

    public final String getUserName() {
        return userName;
    }

    /**
     * Asks connectSd, with skipCheck set to true, to resolve url for the current app ID and
     * returns the result's URL. On any exception, including a null result, the original url is
     * returned.
     */
    public final String resolveUrl(final String url) {
        String result = url;
        try {
            SmiSdManager manager = SmiSdManager.getInstance();
            SmiManager.getInstance().setSkipCheck(true);
            SmiResult smiResult = SmiManager.getInstance().connectSd(
                    manager.getApiKey(),
                    manager.getContext(),
                    url, "", "", currentAppId);

            smiResult.getSdState();
            smiResult.getSdReason();
            result = smiResult.getUrl();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like beginSession but without a model, so currentApp and isWebApp keep their previous
     * values.
     */
    public final void startSession(final Activity currentActivity, final String appId,
                                   final String appName, final VpnController callback) {
        openSession(currentActivity, appId, appName, callback);
    }

    public final String getOwnPackage() {
        return ownPackage;
    }

    /**
     * If the same app ID is already current and the VPN is connected, the callback gets an
     * SD_AVAILABLE result at once and pendingCallback is left untouched. Otherwise the app and
     * callback are recorded and packages are chosen. Web apps always add ownPackage, plus Chrome
     * and Docs when there are no extra services and GMS is not disabled. Other apps use their
     * extra services if there are any, a plain VPN start if GMS is disabled, or else GMS and Docs.
     */
    public final void launchApp(final Activity currentActivity, final AppModel model,
                                final VpnController callback) {
        final SmiSdManager manager = SmiSdManager.getInstance();
        currentApp = model;

        final String appId = model.getAppId();
        final List<String> excludeServiceList = model.getExtraServices();
        if (currentAppId != null && currentAppId.equalsIgnoreCase(appId)
                && VpnStatus.isVPNConnected()) {
            SmiResult smiResult = new SmiResult();
            smiResult.setSdState(SdState.SD_AVAILABLE);
            callback.onResult(smiResult);
        } else {
            currentAppId = appId;
            pendingCallback = callback;

            manager.trackActivity(currentActivity);
            SmiSdManager.setPackageName(model.getName());

            final List<String> services = new ArrayList<>();
            // isWebApp reads currentApp, which was set to this model above, so the check applies
            // to this model.
            if (isWebApp()) {
                // On the web branch the extra services only decide whether the browser packages
                // are added; they are never passed to startWithPackages here.
                if (excludeServiceList.isEmpty() && !model.isGmsServiceDisable()) {
                    services.add("com.android.chrome");
                    services.add("com.google.android.apps.docs");
                }
                services.add(ownPackage);
                manager.startWithPackages(appId, services);
            } else {
                if (!excludeServiceList.isEmpty()) {
                    manager.startWithPackages(appId, excludeServiceList);
                } else if (model.isGmsServiceDisable()) {
                    manager.startVpnForApp(appId);
                } else {
                    services.add("com.google.android.gms");
                    services.add("com.google.android.apps.docs");

                    manager.startWithPackages(appId, services);
                }
            }
        }
    }

    /**
     * False when no app has been chosen yet; otherwise true when the type is "web" in any letter
     * case. A chosen app must have a non-null type.
     */
    public final boolean isWebApp() {
        if (currentApp != null) {
            return currentApp.getType().equalsIgnoreCase("web");
        }
        return false;
    }
}
