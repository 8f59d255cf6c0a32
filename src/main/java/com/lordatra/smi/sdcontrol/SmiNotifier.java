package com.lordatra.smi.sdcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lordatra.smi.R;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.internal.SmiSdManager;

/** Shows the SD state and limit messages as a notification and/or a pop-up, as the messaging type says. */
public final class SmiNotifier {
    public enum Mode { STATUS, ERROR }

    public enum DisplayMode { NONE, NOTIFICATION, POPUP, BOTH, DEFAULT, DEVICE_WIDE, APP_WIDE, ALERT }

    static final int NOTIFICATION_ID = 0x5d1;
    static final String CHANNEL_ID = "smi_sd_state";
    private static Context context;
    private static SmiResult result;
    private static SdPollTimer poll;

    private SmiNotifier() {
    }

    public static void show(Context ctx, Mode mode, int statusCode) {
        showNotification(ctx, mode == Mode.ERROR ? DisplayMode.POPUP : DisplayMode.NOTIFICATION, statusCode);
    }

    public static void show(Context ctx, DisplayMode mode, int statusCode) {
        showNotification(ctx, mode, statusCode);
    }

    /** Checks the SD state on the main thread and, unless a sponsored session is up, polls the given host. */
    public static void show(Context ctx, DisplayMode mode, String host) {
        if (ctx != null && resolve(mode) != DisplayMode.NONE) {
            new Handler(Looper.getMainLooper()).post(
                    new SdStatusCheckTask(SmiSdManager.getInstance().getSdState().getStatusCode(), host));
        }
    }

    /** DEFAULT stands for the messaging type chosen at init. */
    private static DisplayMode resolve(DisplayMode mode) {
        return mode == DisplayMode.DEFAULT
                ? DisplayMode.valueOf(SmiSdManager.getInstance().getMessagingType().name()) : mode;
    }

    /**
     * The message for a state (SD_AVAILABLE, SD_NOT_AVAILABLE, WIFI) or a limit code; with no screen
     * given, a notification through the SDK's context.
     */
    public static void showNotification(Context ctx, DisplayMode mode, int statusCode) {
        if (ctx == null) {
            ctx = SmiSdManager.getInstance().getContext();
        }
        if (ctx == null) {
            return;
        }
        int text;
        if (statusCode == SdState.SD_AVAILABLE.getStatusCode()) {
            text = R.string.smi_sd_available;
        } else if (statusCode == SdState.WIFI.getStatusCode()) {
            text = R.string.smi_sd_wifi;
        } else if (statusCode == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
            text = R.string.smi_sd_not_available;
        } else {
            display(ctx, mode, ctx.getString(R.string.smi_sd_limit, statusCode));
            return;
        }
        display(ctx, mode, ctx.getString(text));
    }

    private static void display(final Context ctx, DisplayMode mode, final String text) {
        mode = resolve(mode);
        if (mode == DisplayMode.NONE) {
            return;
        }
        context = ctx;
        boolean popup = mode == DisplayMode.POPUP || mode == DisplayMode.BOTH || mode == DisplayMode.ALERT;
        if (popup && ctx instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) ctx).isFinishing()) {
                        new AlertDialog.Builder(ctx).setTitle(R.string.smi_sd_title).setMessage(text)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                }
            });
        }
        if (mode != DisplayMode.POPUP && mode != DisplayMode.ALERT || !(ctx instanceof Activity)) {
            notify(ctx, text);
        }
    }

    private static void notify(Context ctx, String text) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ctx.getString(R.string.channel_name_status), NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            b = new Notification.Builder(ctx);
        }
        int icon = SmiManager.getInstance().getSdStatus();
        b.setSmallIcon(icon > 0 ? icon : ctx.getApplicationInfo().icon)
                .setContentTitle(ctx.getString(R.string.smi_sd_title)).setContentText(text);
        nm.notify(NOTIFICATION_ID, b.build());
    }

    public static void cancelNotification(Context ctx) {
        if (ctx != null) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(NOTIFICATION_ID);
            }
        }
    }

    public static void hide(Context ctx) {
        cancelNotification(ctx);
    }

    public static void dismiss(Context ctx) {
        cancelNotification(ctx);
    }

    public static void clearState(Context ctx) {
        cancelNotification(ctx);
        result = null;
    }

    /** Network changed: shows the SDK's current state the way init chose. */
    public static void notifyStateChange(Context ctx) {
        showNotification(ctx, DisplayMode.DEFAULT, SmiSdManager.getInstance().getSdState().getStatusCode());
    }

    /** Usage passed the limit: shows the limit message. */
    public static void notifyCount(int limitCode) {
        new Handler(Looper.getMainLooper()).post(new SdUnavailableTask(limitCode));
    }

    public static void notifyListeners(Context ctx, int statusCode) {
        if (result != null) {
            SmiSdManager.getInstance().notifyListeners(ctx, result);
        }
    }

    public static void dispatchResult(SmiResult r) {
        result = r;
        SmiSdManager.getInstance().notifyListeners(context, r);
    }

    public static void storeResult(SmiResult r) { result = r; }
    public static void notifyResult(SmiResult r) { result = r; }
    public static void notifySdResult(SmiResult r) { result = r; }
    public static void notifyActivity(Activity activity) { context = activity; }
    public static SmiResult getResult() { return result; }
    public static Context getContext() { return context; }

    /** Polls the SD state of the given host until the timer ends. */
    public static void startPoll(String host) {
        clearStatus();
        poll = new SdPollTimer(host);
        poll.start();
    }

    public static void clearStatus() {
        if (poll != null) {
            poll.cancel();
            poll = null;
        }
    }
}
