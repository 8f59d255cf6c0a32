/*
 * For fragment-hosting activities, flags SmiManager inactive in onPause and active in onResume,
 * each time after the superclass call.
 */
package com.lordatra.activity;

import androidx.fragment.app.FragmentActivity;

import com.lordatra.smi.SmiManager;

public class LordatraFragmentActivity extends FragmentActivity {

    @Override
    public void onPause() {
        super.onPause();
        SmiManager.getInstance().setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        SmiManager.getInstance().setActive(true);
    }
}
