package com.lordatra.smi.config;

/** Signature configuration levels (RequestSigner) and their defaults. */
public enum ConfigDefaults {
    DEFAULT(0), BUILD(1), REQUEST(2), DEVICE(3);

    final int port;

    ConfigDefaults(int value) {
        this.port = value;
    }

    public int getValue() {
        return port;
    }
}
