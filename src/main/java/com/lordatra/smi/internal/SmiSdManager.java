package com.lordatra.smi.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.VpnLifecycleCallbacks;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.vpnmonitor.VpnStateMonitor;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's session: settings from init, the SD state and its listeners, the VPN start and stop. */
public final class SmiSdManager {
    private static final String TAG = "SmiSdManager";
    private static SmiSdManager instance;
    private static String customPackage;

    private final List<SdStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private String apiKey;
    private int iconResId = -1;
    private MessagingType messagingType = MessagingType.NOTIFICATION;
    private VpnType vpnType = VpnType.IN_APP;
    private boolean sdDataPath;
    private VpnLifecycleCallbacks lifecycle;
    private volatile SdState sdState = SdState.SD_NOT_AVAILABLE;
    private volatile SdState lastState = SdState.SD_NOT_AVAILABLE;
    private volatile SmiResult result;
    private volatile boolean running;
    private volatile boolean stopping;
    private boolean sdDisabled;
    private int limitCode = -1;
    private List<String> packageList;

    private SmiSdManager() {
    }

    public static synchronized SmiSdManager getInstance() {
        if (instance == null) {
            instance = new SmiSdManager();
        }
        return instance;
    }

    /** Keeps key, context, icon and messaging type, and registers the context if it is a listener. */
    public final void initialize(String key, Context ctx, int icon, MessagingType type, boolean dataPath) {
        apiKey = key;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        iconResId = icon;
        messagingType = type;
        sdDataPath = dataPath;
        if (ctx instanceof SdStateChangeListener) {
            addListener((SdStateChangeListener) ctx);
        }
        SmiManager.getInstance().setContext(context);
        SmiManager.getInstance().setSdStatus(icon);
        registerLifecycle();
    }

    public final void startVpn(String key, Context ctx, int icon, MessagingType type, VpnType vpn) {
        initialize(key, ctx, icon, type, false);
        vpnType = vpn;
    }

    public final void registerLifecycle() {
        if (lifecycle == null) {
            lifecycle = new VpnLifecycleCallbacks();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(lifecycle);
            }
            VpnLifecycleCallbacks.registerListeners();
        }
    }

    /** Starts a session: asks the server and, on a sponsored answer, starts the VPN (SdVpnStarter). */
    public final void connectVpn() {
        if (context == null) {
            return;
        }
        running = true;
        stopping = false;
        new SdVpnStarter(apiKey, context, customPackage).start();
    }

    /** Starts the VPN for the app alone: no package list of an earlier start is kept. */
    public final void startVpnForApp(String appId) {
        startWithPackages(appId, null);
    }

    public final void startWithPackages(String appId, List<String> packages) {
        packageList = packages;
        customPackage = appId;
        connectVpn();
    }

    public final void reconnect() {
        if (!stopping) {
            connectVpn();
        }
    }

    /** Ends the session and the VPN; listeners learn SD_NOT_AVAILABLE. */
    public final void stopSmiSession() {
        stopping = true;
        running = false;
        SmiResult stopped = new SmiResult(SdReason.SD_REASON_NONE);
        syncSdState();
        setSdState(SdState.SD_NOT_AVAILABLE);
        stopVpn(false);
        ConfigSource.stopSelector();
        SmiNotifier.hide(context);
        notifyListeners(context, stopped);
    }

    public final void stopWithReason(SdReason reason) {
        SmiResult stopped = new SmiResult(reason);
        syncSdState();
        setSdState(SdState.SD_NOT_AVAILABLE);
        stopVpn(false);
        notifyListeners(context, stopped);
    }

    /** Stops the VPN if it runs; with notify, shows the not-available message. */
    public final void stopVpn(boolean notify) {
        if (context != null && VpnStatus.isVPNActive()) {
            // As SmiVPNHandler's stop branch: bind the VPN service and stop it.
            context.bindService(new Intent(context, OpenVPNService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    try {
                        IOpenVPNServiceInternal.Stub.asInterface(binder).stopVPN(false);
                    } catch (Exception e) {
                        Log.i(TAG, String.valueOf(e));
                    }
                    context.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
        if (notify) {
            SmiNotifier.show(context, VpnStateHandler.resolveDisplayMode(messagingType), SdState.SD_NOT_AVAILABLE.getStatusCode());
        }
    }

    public final void stopSmiService() {
        if (context != null) {
            context.stopService(new Intent(context, SmiIntentService.class));
        }
    }

    /** Delivers a result to every registered listener on the main thread. */
    public final void notifyListeners(Context ctx, final SmiResult r) {
        if (r == null) {
            return;
        }
        result = r;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SdStateChangeListener l : listeners) {
                    l.onChange(r);
                }
            }
        });
    }

    public final void notifyResult() {
        SmiResult r = result != null ? result : new SmiResult();
        r.setSdState(sdState);
        notifyListeners(context, r);
    }

    /** Tells the resumed screen, if it listens, the current result. */
    public final void notifyHost() {
        Activity host = getActivityTracker().getCurrentActivity();
        if (host instanceof SdStateChangeListener && result != null) {
            ((SdStateChangeListener) host).onChange(result);
        }
    }

    public final void notifySdReason(SdReason reason) {
        logInfo(String.valueOf(reason));
    }

    /** True while the VPN permission is still to be asked for (VpnService.prepare has a request). */
    public final boolean needsVpnPermission() {
        return context == null || VpnService.prepare(context) != null;
    }

    /** Health of the running VPN as the VPN state monitor measures it. */
    public static int getStatusCode() {
        return VpnStateMonitor.getInstance().getStateCode();
    }

    public final boolean isInstalledByStore(String pkg) {
        try {
            return pkg != null && !pkg.isEmpty() && context.getPackageManager().getInstallerPackageName(pkg) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showToast(final String text, final int duration) {
        final Context ctx = getInstance().context;
        if (ctx == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, duration).show();
            }
        });
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public final void logAppEvent(String msg) {
        Log.i(TAG, msg);
        com.lordatra.smi.tasks.EventLogger.logAppEvent(msg);
    }

    public final void addListener(SdStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void resetConfig() {
        result = null;
        limitCode = -1;
        setSdDisabled(false);
    }

    public final VpnLifecycleCallbacks getActivityTracker() {
        if (lifecycle == null) {
            lifecycle = new VpnLifecycleCallbacks();
        }
        return lifecycle;
    }

    public final VpnLifecycleCallbacks getActivityMonitor() {
        return getActivityTracker();
    }

    public final void trackActivity(Activity activity) {
        getActivityTracker().setCurrentActivity(activity);
    }

    public final SdState getSdState() { return sdState; }
    public final void setSdState(SdState state) { sdState = state; }
    /** Remembers the current state as the last one before it changes. */
    public final void syncSdState() { lastState = sdState; }
    public final SdState getLastState() { return lastState; }
    public final void setResult(SmiResult r) { result = r; }
    public final void setSmiResult(SmiResult r) { result = r; }
    public final void setSdDisabled(boolean disabled) {
        sdDisabled = disabled;
        SmiManager.getInstance().setSdDisabled(disabled);
    }
    public final boolean isRunning() { return running; }
    public final boolean isStopping() { return stopping; }
    public final boolean isStarted() { return VpnStatus.isVPNActive(); }
    public final Context getContext() { return context; }
    public final String getApiKey() { return apiKey; }
    public final int getIconResId() { return iconResId; }
    public final MessagingType getMessagingType() { return messagingType; }
    public final MessagingType getDisplayConfig() { return messagingType; }
    public final VpnType getVpnType() { return vpnType; }
    public final void setLimitCode(int code) { limitCode = code; }
    public final List<String> getPackageList() { return packageList; }
    public final String getCustomPackage() { return customPackage; }
    public static void setPackageName(String pkg) { customPackage = pkg; }
}
