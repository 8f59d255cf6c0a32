package com.lordatra.reachall.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.reachall.TestBackend;
import com.lordatra.reachall.ui.ShareScreen;
import com.lordatra.reachall.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void showsGreetingAndFetchedCountsAndInvites() throws Exception {
        TestBackend.start();
        PreferenceManager.getInstance().setString("userSelectedOrg", "Lakeside College");
        PreferenceManager.getInstance().setString(PreferenceManager.KEY_DAILY_COUNT, "9");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_count);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting = hour < 12 ? "Good morning!" : hour < 16 ? "Good afternoon!" : "Good evening!";
        assertEquals(greeting, ((TextView) activity.findViewById(R.id.tv_gm)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_online_message)).getText().toString().contains("Lakeside College"));

        // The cached 9 shows first; the monthly default "250" makes it refresh from the backend.
        TestBackend.waitFor(() -> TestBackend.expectedToday().equals(count.getText().toString()));
        assertEquals(TestBackend.expectedToday(), PreferenceManager.getInstance().getString(PreferenceManager.KEY_DAILY_COUNT, null));
        activity.findViewById(R.id.rl_month).performClick();
        assertEquals("3", count.getText().toString());
        activity.findViewById(R.id.rl_today).performClick();
        assertEquals(TestBackend.expectedToday(), count.getText().toString());

        activity.findViewById(R.id.tv_invite_friends).performClick();
        assertEquals(ShareScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
