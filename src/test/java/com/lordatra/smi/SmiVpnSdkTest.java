package com.lordatra.smi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lordatra.activity.LordatraActivity;
import com.lordatra.reachall.R;
import com.lordatra.reachall.ReachAllApplication;
import com.lordatra.smi.internal.MessagingType;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.internal.VpnType;
import com.lordatra.smi.vpnmonitor.ConnectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.atomic.AtomicReference;

/** The public SDK calls as the app makes them (ReachAllApplication, LoginActivity, HomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class SmiVpnSdkTest {

    public static SdState awaitState(AtomicReference<SdState> seen) throws InterruptedException {
        for (int i = 0; i < 200 && seen.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return seen.get();
    }

    @Test
    public void initKeepsSettingsAndRegistersTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        SmiSdManager m = SmiSdManager.getInstance();
        assertTrue(app instanceof ReachAllApplication);
        assertSame(app, m.getContext());
        assertEquals(R.drawable.app_launcher_icon, m.getIconResId());
        assertEquals(MessagingType.NOTIFICATION, m.getMessagingType());
        assertNotNull(m.getApiKey());

        SmiVpnSdk.initSponsoredData("key-2", app, R.drawable.app_launcher_icon, MessagingType.POPUP);
        assertEquals("key-2", m.getApiKey());
        assertEquals(MessagingType.POPUP, m.getMessagingType());
        assertEquals(VpnType.IN_APP, m.getVpnType());
    }

    @Test
    public void failedStartTellsTheListenersWhy() throws Exception {
        AtomicReference<SdState> seen = new AtomicReference<>();
        ReachAllApplication.registerSdStateCallback(seen::set);
        AtomicReference<SmiResult> heard = new AtomicReference<>();
        SmiSdManager.getInstance().addListener(heard::set);
        SmiVpnSdk.startSponsoredData();
        assertEquals(SdState.SD_NOT_AVAILABLE, awaitState(seen));
        // The request is signed, then stops where the hidden strings stop it (README).
        assertEquals(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT, heard.get().getSdReason());
    }

    @Test
    public void stopEndsTheSessionAndTellsTheListener() throws Exception {
        AtomicReference<SdState> seen = new AtomicReference<>();
        ReachAllApplication.registerSdStateCallback(seen::set);
        SmiVpnSdk.stopSponsoredData();
        assertEquals(SdState.SD_NOT_AVAILABLE, awaitState(seen));
        assertFalse(SmiSdManager.getInstance().isRunning());
    }

    @Test
    public void permissionAndHealthAnswerFromTheRealState() {
        ShadowVpnService.setPrepareResult(new Intent());
        assertFalse(SmiVpnSdk.isVpnPermissionAccepted());
        ShadowVpnService.setPrepareResult(null);
        assertTrue(SmiVpnSdk.isVpnPermissionAccepted());
        assertEquals(ConnectionState.UNKNOWN.getCode(), SmiVpnSdk.vpnHealthCheck());
    }

    @Test
    public void sdkIsActiveOnlyWhileTheActivityIsResumed() {
        ActivityController<LordatraActivity> c = Robolectric.buildActivity(LordatraActivity.class).setup();
        assertTrue(SmiManager.getInstance().isActive());
        c.pause();
        assertFalse(SmiManager.getInstance().isActive());
    }
}
