package com.lordatra.smi.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.lordatra.smi.R;
import com.lordatra.reachall.ReachAllApplication;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.SmiVpnSdkTest;
import com.lordatra.smi.VpnLifecycleCallbacks;
import com.lordatra.smi.internal.SmiSdManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Start and stop: the start intent runs the profile through the OpenVPN stand-in; VpnStateHandler turns CONNECTED into SD_AVAILABLE and starts a dropped session again; stopSponsoredData ends the VPN. */
@RunWith(RobolectricTestRunner.class)
public class SmiVPNHandlerTest {

    @Test
    public void startIntentStartsTheVpnTheSdStateFollowsAndADropStartsItAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Replies that screens of earlier tests still wait for land first: HomeFragment stops
        // sponsored data when its count arrives while SD is available.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The app starts sponsored data (its status query stops here, see README), then the VPN comes up.
        AtomicReference<SdState> answered = new AtomicReference<>();
        ReachAllApplication.registerSdStateCallback(answered::set);
        SmiVpnSdk.startSponsoredData();
        SmiVpnSdkTest.awaitState(answered);
        try (ServerSocket gateway = new ServerSocket(0)) {
            VpnProfile profile = new VpnProfile();
            profile.mServerName = "127.0.0.1";
            profile.mServerPort = String.valueOf(gateway.getLocalPort());
            VpnServiceWrapper.getInstance().applyProfile(profile);
            VpnLifecycleCallbacks.registerListeners();

            // No screen is resumed: the new state is a notification through the SDK's context.
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            BooleanSupplier sdOnShown = () -> shadowOf(nm).getAllNotifications().stream().anyMatch(
                    n -> app.getString(R.string.smi_sd_available).contentEquals(shadowOf(n).getContentText()));
            SmiVPNHandler handler = Robolectric.buildService(SmiVPNHandler.class).create().get();
            handler.onHandleIntent(SmiVPNHandler.getStartIntent(app));
            for (int i = 0; i < 100 && !sdOnShown.getAsBoolean(); i++) {
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(VpnStatus.isVPNConnected());
            assertEquals(SdState.SD_AVAILABLE, SmiSdManager.getInstance().getSdState());
            assertTrue(sdOnShown.getAsBoolean());

            // The tunnel drops on its own: the session is started again, and that start's answer
            // reaches the listeners.
            List<SdReason> heard = new CopyOnWriteArrayList<>();
            SmiSdManager.getInstance().addListener(r -> heard.add(r.getSdReason()));
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            for (int i = 0; i < 200 && !heard.contains(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(heard.toString(), heard.contains(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT));

            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OpenVPNService.class), new OpenVPNService().onBind(null));
            SmiVpnSdk.stopSponsoredData();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(VpnStatus.isVPNActive());
            assertEquals(SdState.SD_NOT_AVAILABLE, SmiVpnSdk.getCurrentSdState());
        }
    }
}
