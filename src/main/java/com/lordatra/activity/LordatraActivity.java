/*
 * Reports the activity's foreground state to the SmiManager singleton, marking it active on resume
 * and inactive on pause.
 */
package com.lordatra.activity;

import android.app.Activity;

import com.lordatra.smi.SmiManager;

public class LordatraActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        SmiManager.getInstance().setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SmiManager.getInstance().setActive(true);
    }
}
