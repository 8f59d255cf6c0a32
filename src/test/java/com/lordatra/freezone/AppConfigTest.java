package com.lordatra.freezone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.lordatra.freezone.ui.LordatraFragment;
import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdLimitType;
import com.lordatra.smi.internal.SdStateMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
    }

    @Test
    public void userLimitResultShowsTheDailyLimitAlertAfterLiveThenClassroom() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_main_screen);
        tabs.getTabAt(1).select();
        FreezoneTests.waitFor(() -> shownCategory(activity).equals("live"));
        tabs.getTabAt(2).select();
        FreezoneTests.waitFor(() -> shownCategory(activity).equals("classroom"));
        FreezoneTests.waitFor(() -> AppConfig.getInstance().isNotificationSuppressed());

        SdStateMonitor.lastSdState = SdLimitType.DAILY_LIMIT.getCode();
        AppConfig.getInstance().onChange(new SmiResult(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED));
        FreezoneTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.fz_pop_up_title_daily_lmt_reached), alert.getTitle().toString());
        assertEquals(activity.getString(R.string.fz_description_fup), alert.getMessage().toString());
    }

    @Test
    public void oneAppliedLimitResultReachesTheLimitCallbackOnce() {
        AtomicInteger heard = new AtomicInteger();
        AppConfig.getInstance().setLimitCallback(result -> heard.incrementAndGet());
        ConfigSource.checkAvailability(RuntimeEnvironment.getApplication(),
                new SmiResult(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.get());
    }

    @Test
    public void startedSessionTellsItsCallbackAndPollsTheState() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<SmiResult> heard = new AtomicReference<>();
        AppConfig.getInstance().startSession(activity, "com.lordatra.classroom", "Classroom", heard::set);
        FreezoneTests.waitFor(() -> heard.get() != null && ShadowToast.shownToastCount() > 0);
        assertEquals(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT, heard.get().getSdReason());
    }

    private static String shownCategory(MainActivity activity) {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown instanceof LordatraFragment ? ((LordatraFragment) shown).getArguments().getString("category") : "";
    }
}
