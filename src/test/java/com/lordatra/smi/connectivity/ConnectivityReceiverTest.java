package com.lordatra.smi.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Network changes reach the listener: back on mobile = CONNECTED, over to WIFI = DISCONNECTED (once). */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private static void network(ConnectivityManager cm, int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkChangesReachTheListener() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<ConnectionEvent> events = new ArrayList<>();
        ConnectivityReceiver.setListener(events::add);
        network(cm, ConnectivityManager.TYPE_WIFI);
        ConnectivityReceiver.updateNetworkState(app);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityReceiver receiver = new ConnectivityReceiver();

        network(cm, ConnectivityManager.TYPE_MOBILE);
        receiver.onReceive(app, change);
        network(cm, ConnectivityManager.TYPE_WIFI);
        receiver.onReceive(app, change);
        receiver.onReceive(app, change);
        assertEquals(List.of(ConnectionEvent.CONNECTED, ConnectionEvent.DISCONNECTED), events);
    }
}
