package com.lordatra.smi.internal;

/** Whether the VPN carries only this app (IN_APP) or the whole device. */
public enum VpnType {
    IN_APP, DEVICE_WIDE
}
