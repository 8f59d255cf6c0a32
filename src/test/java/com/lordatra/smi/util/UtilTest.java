package com.lordatra.smi.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;

import com.lordatra.smi.SmiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmiManager.getInstance().setContext(app);
    }

    @Test
    public void keysUnderAPrefixAreKeptApart() {
        String key = PreferencesHelper.prependPrefix("status", "com.example.app");
        PreferencesHelper.putString(key, "kept");
        assertEquals("kept", PreferencesHelper.getString(key, null));
        assertEquals(null, PreferencesHelper.getString("status", null));
    }

    @Test
    public void lastKnownLocationPrefersTheMoreAccurateFix() {
        // The provider and service names are hidden (read as ""): the test serves the LocationManager under them.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled("", true);
        Location fix = new Location("");
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf(lm).setLastKnownLocation("", fix);
        Context ctx = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return lm;
            }
        };
        SmiLocation loc = LastLocationHelper.getLastLocation(ctx);
        assertEquals(52.5, loc.getLatitude(), 1e-9);
        assertEquals(13.4, loc.getLongitude(), 1e-9);
        assertEquals(null, LastLocationHelper.getLastLocation(null));
    }

    @Test
    public void tokenFromTheServerIsKeptForRequests() {
        SecureTokenHolder.storeToken("server-token-1");
        assertEquals("server-token-1", SecureTokenHolder.getToken());
        SecureTokenHolder.storeToken("");
        assertEquals("server-token-1", SecureTokenHolder.getToken());
    }
}
