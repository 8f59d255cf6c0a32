/*
 * Callback for SdState changes; LoginActivity registers through ReachAllApplication to receive
 * them.
 */
package com.lordatra.reachall.ui;

import com.lordatra.smi.SdState;

public interface ISdStateChanged {

    public void onSdStateChanged(SdState sdState);

}
