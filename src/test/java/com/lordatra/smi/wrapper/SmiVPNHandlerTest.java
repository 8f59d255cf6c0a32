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
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.VpnLifecycleCallbacks;
import com.lordatra.smi.internal.SmiSdManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Start and stop: the start intent runs the profile through the OpenVPN stand-in; VpnStateHandler turns CONNECTED into SD_AVAILABLE; stopSponsoredData ends the VPN. */
@RunWith(RobolectricTestRunner.class)
public class SmiVPNHandlerTest {

    @Test
    public void startIntentStartsTheVpnAndTheSdStateFollows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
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

            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OpenVPNService.class), new OpenVPNService().onBind(null));
            SmiVpnSdk.stopSponsoredData();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(VpnStatus.isVPNActive());
            assertEquals(SdState.SD_NOT_AVAILABLE, SmiVpnSdk.getCurrentSdState());
        }
    }
}
