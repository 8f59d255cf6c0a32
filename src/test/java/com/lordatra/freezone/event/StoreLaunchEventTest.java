package com.lordatra.freezone.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lordatra.freezone.FreezoneTests;
import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.stubs.freezone.EventsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLaunchEventTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
    }

    @Test
    public void missingNativeAppOpensItsStorePageAndReportsTheLaunch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tl_main_screen)).getTabAt(1).select();
        FreezoneTests.waitFor(() -> apps(activity) != null && apps(activity).getAdapter().getItemCount() == 2);
        RecyclerView apps = apps(activity);
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 800);
        int before = EventsStub.events().size();
        apps.getChildAt(1).performClick();
        FreezoneTests.waitFor(() -> EventsStub.events().size() > before);

        JsonObject event = EventsStub.events().get(before);
        assertEquals("click", event.get("action").getAsString());
        assertEquals("storePageLaunch", event.get("launchType").getAsString());
        assertEquals("com.lordatra.campus.radio", event.get("appId").getAsString());
        assertEquals("live", event.get("launchMethod").getAsString());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://store.example/radio", store.getDataString());
    }

    private static RecyclerView apps(MainActivity activity) {
        androidx.fragment.app.Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.rv_freezone_apps);
    }
}
