// Stand-in for the OpenVPN engine library (not served by any registry): no tunnel runs here.
package de.blinkt.openvpn;

import java.util.HashSet;

public class VpnProfile {
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public String mName;
    public String mServerName;
    public String mServerPort = "1194";
}
