package com.lordatra.smi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lordatra.reachall.TestBackend;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.roaming.RemoteSettings;
import com.lordatra.smi.roaming.UrlRewriter;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the SD state rests on: applying a result, and which results are shown or left to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSourceTest {

    private static SmiResult result(SdState state, SdReason reason) {
        SmiResult r = new SmiResult(reason);
        r.setSdState(state);
        return r;
    }

    @Test
    public void appliedResultReachesTheListenersAndSaysWhetherSdIsMissing() {
        Context app = RuntimeEnvironment.getApplication();
        List<SmiResult> seen = new ArrayList<>();
        ConfigSource.registerListener(seen::add);

        SmiResult available = result(SdState.SD_AVAILABLE, SdReason.SD_REASON_NONE);
        assertFalse(ConfigSource.checkAvailability(app, available, null));
        assertSame(available, ConfigSource.getResult(ConfigSource.LAST_RESULT));
        assertTrue(ConfigSource.checkAvailability(app, result(SdState.WIFI, SdReason.SD_REASON_NONE), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        assertEquals(SdState.WIFI, seen.get(1).getSdState());
    }

    @Test
    public void statusQueryIsSignedAndStopsAtTheHttpClient() throws Exception {
        TestBackend.start(); // the sponsored-data server's stand-in
        try {
            ConfigSource.query(RuntimeEnvironment.getApplication(), "", "", "", false, null);
            fail();
        } catch (Exception e) {
            assertEquals(SmiHttpClient.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void onlyPackagesOutsideTheProgramsExcludedAppsAreThrottled() {
        SmiManager.getInstance().setExcludedApps(Collections.singletonList("com.example.free"));
        ConfigSource.checkPackage(SmiManager.getInstance().getExcludedApps().get(0));
        assertFalse(ConfigSource.isLocalThrottlingActive());
        ConfigSource.checkPackage("com.example.paid");
        assertTrue(ConfigSource.isLocalThrottlingActive());
    }

    @Test
    public void excludedListOfALaterRunIsKeptWhenItAddsToTheCachedOne() throws Exception {
        SmiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        Field excluded = SmiManager.class.getDeclaredField("excludedApps");
        excluded.setAccessible(true);
        excluded.set(SmiManager.getInstance(), null); // a run in which nothing was set yet
        SmiManager.getInstance().setExcludedApps(Collections.singletonList("com.example.free"));
        excluded.set(SmiManager.getInstance(), null); // the next run, with that list cached
        List<String> more = Arrays.asList("com.example.free", "com.example.news");
        SmiManager.getInstance().setExcludedApps(more);
        assertEquals(more, SmiManager.getInstance().getExcludedApps());
        excluded.set(SmiManager.getInstance(), null); // and the run after, with the same list
        SmiManager.getInstance().setExcludedApps(more);
        assertEquals(more, SmiManager.getInstance().getExcludedApps());
    }

    @Test
    public void proxiedAddressKeepsPortAndQuery() throws Exception {
        SmiManager.getInstance().setSdDisabled(false);
        RemoteSettings before = ConfigLoader.config;
        ConfigLoader.config = new RemoteSettings(new JSONObject().put("proxy", "proxy.local/"));
        try {
            // A first attempt goes through the configured proxy.
            String url = UrlRewriter.rewriteUrl("http://api.example:8080/v1/usage?id=7", CipherMode.PROXY, 0);
            assertTrue(url, url.endsWith("proxy.local/api.example:8080/v1/usage?id=7"));
        } finally {
            ConfigLoader.config = before;
        }
    }

    @Test
    public void limitResultsAreLeftToTheCallerOthersAreNotified() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ConfigSource.showResult(app,
                result(SdState.SD_NOT_AVAILABLE, SdReason.SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED), null));
        assertEquals(0, shadowOf(nm).size());

        assertFalse(ConfigSource.showResult(app,
                result(SdState.SD_NOT_AVAILABLE, SdReason.SD_NOT_AVAILABLE_INVALID_API_KEY), null));
        assertTrue(ConfigSource.isNotAvailableNotified());
        assertEquals(1, shadowOf(nm).size());
    }
}
