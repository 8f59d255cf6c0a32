package com.lordatra.reachall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherIsSplashAndDeepLinkReachesMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        assertEquals("com.lordatra.reachall.SplashScreen", launch.getComponent().getClassName());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("reachall://open?asset=42"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals("com.lordatra.reachall.MainActivity",
                pm.resolveActivity(view, 0).activityInfo.name);
    }
}
