/*
 * Runs VPN start and stop requests for an OpenVPN-based client on the IntentService worker thread.
 * A start request launches OpenVPN with the profile held by VpnServiceWrapper. A stop request
 * binds to OpenVPNService, whose connection callback calls stopVPN and unbinds, while the worker
 * thread polls the shared serviceBound flag so the service stays alive until that finishes. On
 * Android O and later, onCreate creates the notification channels and moves the service to the
 * foreground, which startSmiService's use of startForegroundService requires. Every string is
 * rebuilt at run time by one of two table-driven decode helpers.
 */
package com.lordatra.smi.wrapper;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lordatra.smi.R;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.internal.VpnStateHandler;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

public class SmiVPNHandler extends IntentService {

    private static final String START_VPN = "";
    private static final String STOP_VPN = "";
    private static final String TAG = "";
    private static long cipherKey = -3640461394003169923L;
    private static char[] encodedChars = {};

    private static int connectionCharBase = -1859400654;
    private static int connectionLengthBias = 14;
    private static int connectionIndexBase = -1902350057;
    private static byte[] connectionBytes = {};
    private static short[] connectionShorts;

    /**
     * Written by the main-thread connection callbacks and read by the worker thread in
     * onHandleIntent, so it is only touched through the synchronized accessors below.
     */
    private boolean serviceBound = false;

    public SmiVPNHandler() {
        // The name passed to IntentService names its worker thread.
        super(decode('\0', 0, 13).intern());
    }

    public static Intent getStartIntent(Context context) {
        decode('\u5cac', 13, 18).intern();
        decode('\0', 233, 21).intern();
        Intent i = new Intent(context, SmiVPNHandler.class);
        // The action uses the same decode arguments that onHandleIntent compares against, so both
        // call sites must change together.
        i.setAction(decode('\0', 87, 11).intern());
        return i;
    }

    public static Intent getStopIntent(Context context) {
        decode('\u5cac', 13, 18).intern();
        decode('\0', 254, 20).intern();
        Intent i = new Intent(context, SmiVPNHandler.class);
        // As in getStartIntent, these decode arguments must match the stop branch in
        // onHandleIntent.
        i.setAction(decode('\0', 110, 10).intern());
        return i;
    }

    @Override
    public void onCreate() {
        Log.i(decode('\u5cac', 13, 18).intern(), decode('\ucbf9', 31, 8).intern());
        super.onCreate();
        // The channels are created before the notification is built, and the notification goes to
        // the background channel, whose ID uses the same decode arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
            Notification notification = new Notification.Builder(
                    this,
                    decode('\u9e5d', 39, 10).intern()
            )
                    .setContentTitle(decode('\u057a', 49, 9).intern())
                    .setContentText(decode('\0', 58, 15).intern())
                    .setSmallIcon(SmiManager.getInstance().getSdStatus())
                    .build();
            // startForeground rejects a zero notification ID, so any replacement ID must stay
            // nonzero.
            startForeground(98781, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannels() {
        // Any exception is caught and ignored, so onCreate goes on to build its notification
        // whether or not the channels were created.
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    decode('\u0391', 319, 12).intern()
            );

            //Main Background Service notification channel
            NotificationChannel backgroundChannel = new NotificationChannel(
                    decode('\u9e5d', 39, 10).intern(),
                    getString(R.string.channel_name_background),
                    NotificationManager.IMPORTANCE_MIN
            );
            // The background channel uses minimum importance and no lights, while the status
            // channel below uses low importance with blue lights.
            backgroundChannel.enableLights(false);
            backgroundChannel.setLightColor(Color.DKGRAY);
            notificationManager.createNotificationChannel(backgroundChannel);

            //Foreground Status notification channel
            NotificationChannel statusChannel = new NotificationChannel(
                    decode('\0', 331, 15).intern(),
                    getString(R.string.channel_name_status),
                    NotificationManager.IMPORTANCE_LOW
            );
            statusChannel.enableLights(true);
            statusChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(statusChannel);
        } catch (Exception e) {
            decode('\0', 346, 19).intern();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decode('\u5cac', 13, 18).intern();
        decode('\0', 296, 23).intern();

        // Unbinds only when the flag says a binding is still held and a connection exists. An
        // exception from unbindService is swallowed so destruction completes.
        getServiceBound();
        if (!getServiceBound()) {
            return;
        }

        if (mConnection == null) {
            return;
        }

        try {
            unbindService(mConnection);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(SmiVpnSdk.TAG, decode('\u4087', 73, 14).intern());
        // An intent whose action matches neither the start nor the stop string is ignored.
        if (intent.getAction().equals(decode('\0', 87, 11).intern())) {
            Log.i(SmiVpnSdk.TAG, decode('\ubd1d', 98, 12).intern());
            VPNLaunchHelper.startOpenVpn(VpnServiceWrapper.getInstance().getProfile(), this);
        } else if (!intent.getAction().equals(decode('\0', 110, 10).intern())) {
            return;
        } else {
            Log.i(SmiVpnSdk.TAG, decode('\0', 120, 12).intern());
            // With no active VPN there is nothing to stop, so listeners are told the state is
            // disconnected and no binding is attempted.
            if (!VpnStatus.isVPNActive()) {
                decode('\u5cac', 13, 18).intern();
                decode('\0', 200, 33).intern();
                VpnStateHandler.notifyDisconnectedSdState();
                return;
            } else {
                Log.i(SmiVpnSdk.TAG, decode('\0', 132, 18).intern());
            }

            Intent intentService = new Intent(this, de.blinkt.openvpn.core.OpenVPNService.class);
            intentService.setAction(decode('\u07a8', 150, 31).intern());
            // bindService returns whether the bind request was accepted, and that result seeds the
            // flag the callback later clears after stopping the VPN.
            setServiceBound(bindService(intentService, mConnection, BIND_AUTO_CREATE));

            decode('\u5cac', 13, 18).intern();
            decode('\uf7af', 181, 10).intern();
            getServiceBound();
            // IntentService stops itself once onHandleIntent returns, so this loop holds the
            // worker thread until the callback clears the flag. The counter starts at 1 and the
            // loop exits at 1000, giving at most 999 sleeps of 20 ms, about 20 seconds. An
            // interrupt only prints its trace, and because the counter has already advanced, the
            // limit still holds.
            int i = 1;
            // Wait until the connection has stopped the VPN and unbound
            while (getServiceBound() && i < 1000) {
                try {
                    i++;
                    decode('\0', 191, 9).intern();
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ServiceConnection mConnection = new ServiceConnection() {
        // Runs on the main thread once the bind completes. If stopVPN or unbindService throws, the
        // flag stays true and the waiting loop in onHandleIntent ends only at its limit.
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            decodeConnectionString(1859400745, (byte) 0, -15, 1902350057, (short) 80).intern();
            decodeConnectionString(1859400763, (byte) 0, -15, 1902350075, (short) -18).intern();
            // asInterface returns null for a null binder. In that case nothing is stopped and the
            // flag keeps the value bindService gave it.
            IOpenVPNServiceInternal intOpenVPNService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
            if (intOpenVPNService != null) {
                setServiceBound(true);
                try {
                    decodeConnectionString(1859400763, (byte) 0, -15, 1902350107, (short) -110).intern();
                    intOpenVPNService.stopVPN(false);
                    Log.i(SmiVpnSdk.TAG, decodeConnectionString(1859400763, (byte) 0, -15, 1902350132, (short) 31).intern());
                    decodeConnectionString(1859400745, (byte) 0, -15, 1902350057, (short) 80).intern();
                    decodeConnectionString(1859400771, (byte) 0, -15, 1902350156, (short) -107).intern();
                    unbindService(mConnection);

                    // Clearing the flag after unbinding lets the waiting loop in onHandleIntent
                    // finish and keeps onDestroy from unbinding a second time.
                    setServiceBound(false);
                } catch (RemoteException e) {
                    VpnStatus.logException(e);
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            decodeConnectionString(1859400745, (byte) 0, -15, 1902350057, (short) 80).intern();
            decodeConnectionString(1859400763, (byte) 0, -15, 1902350169, (short) 72).intern();
            // Clearing the flag here also ends the waiting loop if the remote service goes away
            // before the stop completes.
            setServiceBound(false);
        }
    };

    private synchronized boolean getServiceBound() {
        return serviceBound;
    }

    final synchronized void setServiceBound(boolean serviceBound) {
        this.serviceBound = serviceBound;
    }

    /**
     * Uses startForegroundService on O and later, which obliges onCreate to call startForeground,
     * and plain startService on older versions.
     */
    public static void startSmiService(Context context, Intent intent) {
        decode('\u5cac', 13, 18).intern();
        decode('\0', 274, 22).intern();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    // Decodes an obfuscated string from the embedded character table.
    private static String decode(char key, int offset, int length) {
        // Each output char is the table char XORed with i times cipherKey and with key, and the
        // char cast keeps only the low 16 bits of that long. At i = 0 the product is zero, so the
        // first char is just the table char XOR key. The table must hold at least offset plus
        // length entries.
        if (encodedChars.length == 0) return "";
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * cipherKey ^ key);
        }
        return new String(chars);
    }

    // Decodes an obfuscated string used by the service connection.
    private static String decodeConnectionString(int charSeed, byte mask, int lengthSeed, int index, short delta) {
        // Uses connectionBytes when it is non-null and connectionShorts otherwise. A non-null
        // empty byte table returns an empty result at once.
        if (connectionBytes != null && connectionBytes.length == 0) return "";
        StringBuilder builder = new StringBuilder();
        // With lengthSeed -15 and the bias 14 the sum is -1, the marker that makes the real length
        // come from the table. Every call in this class passes -15.
        int length = lengthSeed + connectionLengthBias;
        int lengthFromTable = length == -1 ? 1 : 0;
        if (lengthFromTable != 0) {
            if (connectionBytes != null) {
                // The negative base offsets the index argument, so for example index 1902350057
                // reads table slot 0 and 1902350107 reads slot 50.
                length = (byte) (connectionBytes[connectionIndexBase + index] + connectionLengthBias);
            } else {
                length = (short) (connectionShorts[connectionIndexBase + index] + connectionLengthBias);
            }
        }
        if (length > 0) {
            // Characters are read backwards from the end of the run. With the length L taken from
            // slot 0, position starts at L - 1 and steps down to slot 1 after L - 1 reads.
            int position = index + length - 2 + connectionIndexBase + lengthFromTable;
            // The first char comes only from charSeed plus the base. Each later char is the
            // previous char plus the next table value shifted by delta, so the string is built as
            // a running sum.
            char c = (char) (charSeed + connectionCharBase);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                short value;
                if (connectionBytes != null) {
                    // The casts wrap the table value plus delta back into a byte or short range
                    // before it is added.
                    value = (byte) (connectionBytes[position] + delta);
                } else {
                    value = (short) (connectionShorts[position] + delta);
                }
                position--;
                // Every call passes mask 0, so the XOR leaves value unchanged there.
                c = (char) (c + (value ^ mask));
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
