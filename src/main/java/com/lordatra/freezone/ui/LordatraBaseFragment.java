package com.lordatra.freezone.ui;

import androidx.fragment.app.Fragment;

/**
 * A freezone screen that may handle Back before its activity does.
 */
public abstract class LordatraBaseFragment extends Fragment {
    /** Returns true when Back was handled here. */
    public boolean onBackPressed() {
        return false;
    }
}
