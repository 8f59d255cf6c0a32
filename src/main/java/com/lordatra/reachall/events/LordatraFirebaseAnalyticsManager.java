package com.lordatra.reachall.events;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lordatra.reachall.ReachAllApplication;

/**
 * Process-wide singleton that logs app events to Firebase Analytics.
 */
public class LordatraFirebaseAnalyticsManager {

    private static final String TAG = "LordatraAnalytics";

    private static LordatraFirebaseAnalyticsManager mInstance = null;

    private LordatraFirebaseAnalyticsManager() {}

    public static synchronized LordatraFirebaseAnalyticsManager getInstance() {
        if (mInstance == null) {
            mInstance = new LordatraFirebaseAnalyticsManager();
        }
        return mInstance;
    }

    /**
     * params may be null, as Firebase allows.
     */
    public void trackEvent(EventType eventType, Bundle params) {
        Log.d(TAG, "trackEvent: " + eventType.getEventName() + " " + params);
        FirebaseAnalytics.getInstance(ReachAllApplication.getContext()).logEvent(eventType.getEventName(), params);
    }
}
