package com.lordatra.freezone.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lordatra.smi.SmiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SmiStateReceiverTest {
    @Test
    public void anyBroadcastToTheReceiverDisablesSponsoredData() throws Exception {
        SmiManager.getInstance().setSdDisabled(false);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, SmiStateReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Field disabled = SmiManager.class.getDeclaredField("sdDisabled");
        disabled.setAccessible(true);
        assertTrue(disabled.getBoolean(SmiManager.getInstance()));
    }
}
