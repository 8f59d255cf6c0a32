package com.lordatra.reachall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lordatra.freezone.ui.LordatraBaseFragment;
import com.lordatra.freezone.ui.LordatraFragment;
import com.lordatra.reachall.ui.home.HomeFragment;
import com.lordatra.reachall.utils.PreferenceManager;
import com.lordatra.reachall.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        PreferenceManager.getInstance().setString("parent_app_id", "com.example.lakeside");
    }

    @Test
    public void tabsLoadTheirFragmentsWithSelectedLooks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_main_screen);
        assertEquals(3, tabs.getTabCount());
        TestBackend.waitFor(() -> shown(activity) instanceof HomeFragment);
        assertTabLooks(activity, tabs, 0);

        tabs.getTabAt(2).select();
        TestBackend.waitFor(() -> shown(activity) instanceof LordatraFragment);
        Bundle args = shown(activity).getArguments();
        assertEquals("classroom", args.getString("category"));
        assertEquals("com.example.lakeside", args.getString("orgAppId"));
        assertTabLooks(activity, tabs, 2);
        assertTrue(TestBackend.tracked("click"));

        tabs.getTabAt(0).select();
        TestBackend.waitFor(() -> shown(activity) instanceof HomeFragment);
        assertTabLooks(activity, tabs, 0);
    }

    @Test
    public void backGoesFirstToTheFragments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HandlesBack handlesBack = new HandlesBack();
        activity.getSupportFragmentManager().beginTransaction().add(handlesBack, "back").commitNow();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getSupportFragmentManager().beginTransaction().remove(handlesBack).commitNow();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchUriWithQueryOpensLiveWithDeepLink() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("reachall://open?asset=42"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        TestBackend.waitFor(() -> shown(activity) instanceof LordatraFragment);
        Bundle args = shown(activity).getArguments();
        assertEquals("live", args.getString("category"));
        assertEquals("asset=42", args.getString("deepLink"));
        assertTabLooks(activity, activity.findViewById(R.id.tl_main_screen), 1);
    }

    @Test
    public void fragmentEventsAreLoggedAndAssetKept() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onAssetSelected("asset-7");
        activity.sdStatusChanged("SD_NOT_AVAILABLE", "refused");
        activity.onWebViewInit();
        activity.onWebViewExit();
        assertEquals("asset-7", PreferenceManager.getInstance().getString(Utility.KEY_ASSET_ID, null));
        for (String event : new String[]{"asset_clicked", "sd_status", "web_view_init", "web_view_exit"}) {
            assertTrue(event, TestBackend.tracked(event));
        }
    }

    public static class HandlesBack extends LordatraBaseFragment {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void assertTabLooks(MainActivity activity, TabLayout tabs, int selected) {
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            int colour = activity.getColor(i == selected ? R.color.tab_name_selected : R.color.tab_name_unselected);
            assertEquals(colour, ((TextView) tab.findViewById(R.id.tv_tab_title)).getCurrentTextColor());
            assertEquals(i == selected, tab.findViewById(R.id.tab_view_underline).getVisibility() == View.VISIBLE);
        }
        assertEquals(selected, tabs.getSelectedTabPosition());
    }
}
