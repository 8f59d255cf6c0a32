package com.lordatra.freezone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;
import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.config.SdLimitType;
import com.lordatra.smi.internal.SdStateMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
    }

    @Test
    public void userLimitResultShowsTheDailyLimitAlertOverAFreezoneTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tl_main_screen)).getTabAt(2).select();
        FreezoneTests.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.lordatra.freezone.ui.LordatraFragment);
        FreezoneTests.waitFor(() -> AppConfig.getInstance().isNotificationSuppressed());

        SdStateMonitor.lastSdState = SdLimitType.DAILY_LIMIT.getCode();
        AppConfig.getInstance().onChange(new SmiResult(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED));
        FreezoneTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.fz_pop_up_title_daily_lmt_reached), alert.getTitle().toString());
        assertEquals(activity.getString(R.string.fz_description_fup), alert.getMessage().toString());
    }
}
