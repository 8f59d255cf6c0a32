package com.lordatra.smi.internal;

/** How the SDK tells the user about SD state changes. */
public enum MessagingType {
    NOTIFICATION, POPUP, BOTH, NONE
}
