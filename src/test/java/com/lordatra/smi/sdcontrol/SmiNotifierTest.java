package com.lordatra.smi.sdcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lordatra.reachall.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.internal.MessagingType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each display mode shows the state as a notification, a pop-up or both. */
@RunWith(RobolectricTestRunner.class)
public class SmiNotifierTest {

    @Test
    public void notificationAndPopupFollowTheDisplayMode() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SmiNotifier.show(app, SmiNotifier.DisplayMode.NOTIFICATION, SdState.SD_AVAILABLE.getStatusCode());
        assertEquals(1, shadowOf(nm).size());
        SmiNotifier.hide(app);
        assertEquals(0, shadowOf(nm).size());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SmiNotifier.showNotification(screen, SmiNotifier.DisplayMode.POPUP, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void usagePastTheLimitTurnsTheResultIntoAUserLimitShownAsInitChose() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SmiVpnSdk.initSponsoredData("key", app, R.drawable.app_launcher_icon, MessagingType.POPUP);
        SmiResult started = new SmiResult();
        SmiNotifier.notifyActivity(Robolectric.buildActivity(Activity.class).setup().get());
        SmiNotifier.storeResult(started);
        SmiNotifier.notifyCount(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED, started.getSdReason());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf(nm).size());
    }
}
