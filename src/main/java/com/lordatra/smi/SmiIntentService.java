package com.lordatra.smi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.stats.UsageReporter;

/** Background work of the SDK: re-authentication (a new SD check) and the analytics upload. */
public class SmiIntentService extends IntentService {
    static final String ACTION_REAUTH = "com.lordatra.smi.action.REAUTH";
    static final String ACTION_ANALYTICS = "com.lordatra.smi.action.ANALYTICS";
    private static String sdkKey;
    private static String token;

    public SmiIntentService() {
        super("SmiIntentService");
    }

    public static void init(String key, String authToken) {
        sdkKey = key;
        token = authToken;
    }

    public static void init(String key, String authToken, Context context, int icon, boolean dataPath,
                            String pkgName, String url) {
        init(key, authToken);
        if (context != null) {
            SmiManager.getInstance().setContext(context.getApplicationContext());
        }
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static void startSmiService(Intent intent) {
        Context context = SmiManager.getInstance().getContext();
        if (context != null) {
            context.startService(intent);
        }
    }

    public static void sendReAuthEventIntent() {
        Context context = SmiManager.getInstance().getContext();
        if (context != null) {
            startSmiService(new Intent(context, SmiIntentService.class).setAction(ACTION_REAUTH));
        }
    }

    public static Intent getBaAnalyticsSendIntent() {
        return new Intent(SmiManager.getInstance().getContext(), SmiIntentService.class).setAction(ACTION_ANALYTICS);
    }

    public static void sendOldBAnalyticsIntent() {
        if (SmiManager.getInstance().getContext() != null) {
            startSmiService(getBaAnalyticsSendIntent());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_ANALYTICS.equals(intent.getAction())) {
            UsageReporter.getInstance().getTimer().resendCached();
            UsageReporter.getInstance().getTimer().sendAnalytics();
        } else if (SmiSdManager.getInstance().isRunning()) {
            SmiSdManager.getInstance().reconnect();
        }
    }
}
