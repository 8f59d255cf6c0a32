package com.lordatra.smi.config;

/** Connection state kept by NetworkConfig. */
public enum ConnectionState {
    DEFAULT, UNKNOWN, CONNECTED, DEGRADED, STATE_A, STATE_B, STATE_C
}
