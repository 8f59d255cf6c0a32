package com.lordatra.smi.wrapper;

import de.blinkt.openvpn.VpnProfile;

/** Holds the VPN profile VpnSetupThread built, for SmiVPNHandler to start. */
public final class VpnServiceWrapper {
    private static VpnServiceWrapper instance;
    private volatile VpnProfile profile;

    public static synchronized VpnServiceWrapper getInstance() {
        if (instance == null) {
            instance = new VpnServiceWrapper();
        }
        return instance;
    }

    public final void applyProfile(VpnProfile profile) {
        this.profile = profile;
    }

    public final VpnProfile getProfile() {
        return profile;
    }

    /** The profile the VPN service is to run, null until one is built. */
    public final VpnProfile getService() {
        return profile;
    }
}
