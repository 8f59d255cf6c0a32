// Stand-in for the OpenVPN engine library (not served by any registry): no tunnel runs here.
// Starting a profile reports connecting, then connected only if the profile's remote answers a TCP connect.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.net.InetSocketAddress;
import java.net.Socket;

public class VPNLaunchHelper {
    static volatile int generation;

    public static void startOpenVpn(final VpnProfile profile, Context context) {
        final int started = ++generation;
        VpnStatus.updateStateString("CONNECTING", profile.mName, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionStatus result = ConnectionStatus.LEVEL_CONNECTED;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(profile.mServerName, Integer.parseInt(profile.mServerPort)), 3000);
                } catch (Exception e) {
                    VpnStatus.logException(e);
                    result = ConnectionStatus.LEVEL_NONETWORK;
                }
                if (started == generation) {
                    VpnStatus.updateStateString(result.name(), profile.mServerName + ":" + profile.mServerPort, result);
                }
            }
        }).start();
    }

    static void stop() {
        generation++;
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
