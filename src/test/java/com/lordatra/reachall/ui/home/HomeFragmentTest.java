package com.lordatra.reachall.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.reachall.TestBackend;
import com.lordatra.reachall.network.RetrofitApiRequest;
import com.lordatra.reachall.ui.ShareScreen;
import com.lordatra.reachall.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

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

    @Test
    public void zeroCountFromServerIsShownAndMonthTabShowsTheMonth() throws Exception {
        TestBackend.start();
        List<String> signins = Files.readAllLines(TestBackend.signins);
        // Nobody signed in today: the server reports a daily count of zero.
        Files.write(TestBackend.signins, Collections.singletonList("s4," + LocalDate.now().minusYears(1) + "T00:00"));
        try {
            PreferenceManager.getInstance().setString(PreferenceManager.KEY_DAILY_COUNT, "9");
            TextView count = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_count);
            TestBackend.waitFor(() -> "0".equals(count.getText().toString()));
        } finally {
            Files.write(TestBackend.signins, signins);
        }

        // A cached monthly zero is fetched again, and the month tab then shows the month's count.
        PreferenceManager.getInstance().setString(PreferenceManager.KEY_MONTHLY_COUNT, "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_count);
        activity.findViewById(R.id.rl_month).performClick();
        TestBackend.waitFor(() -> "3".equals(count.getText().toString()));
    }

    @Test
    public void failedCountRequestReportsNulls() throws Exception {
        TestBackend.start();
        String[] counts = {"", ""};
        TestBackend.withServerError(() -> {
            RetrofitApiRequest.getInstance().getStudentCount("2026", "0", (today, monthly) -> {
                counts[0] = today;
                counts[1] = monthly;
            });
            TestBackend.waitFor(() -> counts[0] == null && counts[1] == null);
            return null;
        });
    }
}
