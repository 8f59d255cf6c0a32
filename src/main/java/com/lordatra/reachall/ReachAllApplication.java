/*
 * Initializes the sponsored-data SDK when the process starts, passing this application, the
 * launcher icon and notification messaging. It then passes the SDK's state changes to at most one
 * registered ISdStateChanged callback, which is held statically along with the application
 * context.
 */
package com.lordatra.reachall;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lordatra.reachall.ui.ISdStateChanged;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.internal.MessagingType;

public class ReachAllApplication extends Application implements SdStateChangeListener {

    private static ISdStateChanged mSdStateChanged;
    private static Context mContext;

    public ReachAllApplication() {
    }

    public static Context getContext() {
        return mContext;
    }

    public static void registerSdStateCallback(ISdStateChanged callback) {
        // Replaces any earlier callback, because only one listener receives updates at a time.
        mSdStateChanged = callback;
    }

    public static void unRegisterSdStateCallback() {
        mSdStateChanged = null;
    }

    @Override
    public void onChange(SmiResult smiResult) {
        // Null results are ignored. Otherwise the state is logged and forwarded only if a callback
        // is registered.
        if (smiResult != null) {
            Log.d("ReachAllApplication", "onChange(): " + smiResult.getSdState());
            if (mSdStateChanged != null) {
                mSdStateChanged.onSdStateChanged(smiResult.getSdState());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored so that static callers of getContext get the application context; it is null
        // before onCreate runs.
        mContext = getApplicationContext();
        SmiVpnSdk.initSponsoredData("YOUR_SDK_API_KEY", this, R.drawable.app_launcher_icon, MessagingType.NOTIFICATION, false);
    }
}
