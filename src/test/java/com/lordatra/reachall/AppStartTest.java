package com.lordatra.reachall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lordatra.reachall.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: `mvn test -Dtest=AppStartTest` prints the screen that shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLogsStartAndOpensLogin() throws Exception {
        TestBackend.start();
        // Robolectric has created the manifest's application (ReachAllApplication) already.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        Intent next = null;
        for (int i = 0; i < 50 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
        }
        Activity shown = start(next);
        System.out.println("Screen shown: " + shown.getClass().getName());

        assertTrue(app instanceof ReachAllApplication);
        assertTrue(splash instanceof SplashScreen && splash.isFinishing());
        assertEquals(LoginActivity.class, shown.getClass());
        assertTrue(TestBackend.tracked("app_start") && TestBackend.tracked("page_view"));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
