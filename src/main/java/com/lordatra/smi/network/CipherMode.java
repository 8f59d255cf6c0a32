package com.lordatra.smi.network;

/** How SmiHttpClient and UrlRewriter send a request. */
public enum CipherMode {
    DEFAULT, ENCRYPTED, MODE_A, MODE_B, MODE_C, FIXED_URL, PROXY, PROXY_TUNNEL, PROXY_RELAY;

    public static final CipherMode defaultMode = DEFAULT;
}
