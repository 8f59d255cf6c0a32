package com.lordatra.smi.vpnmonitor;

/** Health of the VPN connection as VpnStateMonitor measures it. */
public enum ConnectionState {
    UNKNOWN(0), CONNECTED(1), DEGRADED(2);

    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
