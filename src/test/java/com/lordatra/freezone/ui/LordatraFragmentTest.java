package com.lordatra.freezone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatra.freezone.FreezoneTests;
import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;
import com.lordatra.reachall.utils.PreferenceManager;
import com.lordatra.reachall.utils.Utility;
import com.lordatra.smi.internal.SmiSdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LordatraFragmentTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
    }

    @Test
    public void liveTabListsLiveAppsOpensDeepLinkedWebAppBackClosesItThenANativeAppGoesAlone() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("reachall://open?https://lectures.example/live"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        FreezoneTests.waitFor(() -> live(activity) != null && live(activity).getView() != null);
        View view = live(activity).getView();
        WebView web = view.findViewById(R.id.wv_freezone);
        FreezoneTests.waitFor(() -> web.getVisibility() == View.VISIBLE);

        RecyclerView apps = view.findViewById(R.id.rv_freezone_apps);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertTrue(SmiSdManager.getInstance().getPackageList().contains("com.android.chrome"));
        assertEquals("https://lectures.example/live", shadowOf(web).getLastLoadedUrl());
        assertEquals("com.lordatra.live.lectures", PreferenceManager.getInstance().getString(Utility.KEY_ASSET_ID, null));
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_freezone_chat).getVisibility());
        assertTrue(FreezoneUiUtils.isFreezoneEnabled());

        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(FreezoneUiUtils.isReconnectSuppressed());
        assertFalse(activity.isFinishing());

        // Campus Radio: a native app with GMS off and no extra services goes through the VPN alone.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(SmiSdManager.getInstance().getPackageList());
        FreezoneTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null); // its store page
    }

    private static LordatraFragment live(MainActivity activity) {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown instanceof LordatraFragment ? (LordatraFragment) shown : null;
    }
}
