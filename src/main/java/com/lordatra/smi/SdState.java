package com.lordatra.smi;

/** Sponsored-data state of the SDK, with the status code the server and notifier use. */
public enum SdState {
    WIFI(1), SD_AVAILABLE(2), SD_NOT_AVAILABLE(3);

    private final int statusCode;

    SdState(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Unknown codes count as not available. */
    public static SdState valueOf(int statusCode) {
        for (SdState s : values()) {
            if (s.statusCode == statusCode) {
                return s;
            }
        }
        return SD_NOT_AVAILABLE;
    }
}
