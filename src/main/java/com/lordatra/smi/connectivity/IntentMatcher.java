package com.lordatra.smi.connectivity;

import android.content.Intent;

/**
 * Decides whether a received connectivity intent should trigger an update.
 */
public interface IntentMatcher {

    /**
     * Tests the given intent.
     * @param intent the intent to test
     * @return true if the intent should trigger an update
     */
    public boolean matches(Intent intent);
}
