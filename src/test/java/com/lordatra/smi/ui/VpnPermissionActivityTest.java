package com.lordatra.smi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.internal.SmiSdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.atomic.AtomicReference;

/** Asks the VPN permission and hands a refusal back to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class VpnPermissionActivityTest {

    @Test
    public void refusedPermissionStopsSponsoredData() {
        Intent ask = new Intent("android.net.VpnService");
        ShadowVpnService.setPrepareResult(ask);
        VpnPermissionActivity activity = Robolectric.buildActivity(VpnPermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ask, asked.intent);

        AtomicReference<SmiResult> heard = new AtomicReference<>();
        SmiSdManager.getInstance().addListener(heard::set);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER, heard.get().getSdReason());
    }
}
