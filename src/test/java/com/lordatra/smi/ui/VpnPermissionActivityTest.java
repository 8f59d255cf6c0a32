package com.lordatra.smi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordatra.smi.SdState;
import com.lordatra.smi.internal.SmiSdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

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

        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(SdState.SD_NOT_AVAILABLE, SmiSdManager.getInstance().getSdState());
    }
}
