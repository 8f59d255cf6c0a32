package com.lordatra.reachall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.lordatra.reachall.events.LordatraFirebaseAnalyticsManager;
import com.lordatra.reachall.events.EventType;
import com.lordatra.reachall.ui.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SplashScreen extends AppCompatActivity {
    private Thread background;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_splash_screen);
        // APP_START and the splash PAGE_VIEW are logged every time this activity is created.
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.APP_START, null);
        Bundle args = new Bundle();
        args.putString(FirebaseAnalytics.Param.SCREEN_NAME, "splash");
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.PAGE_VIEW, args);
        // The 2000 ms wait runs off the UI thread so the splash can draw. Then LoginActivity opens
        // and the splash finishes, so Back does not return to it. If the thread is interrupted,
        // as onDestroy does when the user leaves first, neither step happens.
        background = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        background.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        background.interrupt();
    }
}
