package com.lordatra.smi;

/** Why sponsored data is not available; the code is the reason number the server sends. */
public enum SdReason {
    SD_REASON_NONE,
    SD_NOT_AVAILABLE_REASON_UNKNOWN,
    SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER,
    SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED,
    SD_NOT_AVAILABLE_CONNECTION_TIMEOUT,
    SD_NOT_AVAILABLE_GW_CONNECTION_FAILURE,
    SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED,
    SD_NOT_AVAILABLE_VPN_CREDENTIALS_NOT_AVAILABLE,
    SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED,
    SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED,
    SD_NOT_AVAILABLE_INVALID_API_KEY;

    public int getCode() {
        return ordinal();
    }

    public static SdReason valueOf(int code) {
        return code >= 0 && code < values().length ? values()[code] : SD_NOT_AVAILABLE_REASON_UNKNOWN;
    }
}
