package com.lordatra.smi.connectivity;

import static org.junit.Assert.assertEquals;

import com.lordatra.reachall.ReachAllApplication;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiVpnSdk;
import com.lordatra.smi.SmiVpnSdkTest;
import com.lordatra.smi.config.ConfigSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A network change that ConnectivityReceiver hands to ServiceLauncher re-checks the SD state of a
 * granted session. (The receiver itself asks for its system services by hidden names, so under
 * Robolectric it finds none and hands nothing on.)
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @After
    public void endSession() {
        ConfigSource.sdEnabled = false;
    }

    @Test
    public void backOnMobileReChecksTheSdState() throws Exception {
        AtomicReference<SdState> seen = new AtomicReference<>();
        ReachAllApplication.registerSdStateCallback(seen::set);
        SmiVpnSdk.startSponsoredData();
        SmiVpnSdkTest.awaitState(seen);
        seen.set(null);
        ConfigSource.sdEnabled = true;
        new ServiceLauncher().onStateChanged(ConnectionEvent.CONNECTED);
        assertEquals(SdState.SD_NOT_AVAILABLE, SmiVpnSdkTest.awaitState(seen));
    }
}
