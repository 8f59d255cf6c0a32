package com.lordatra.smi.session;

/** Session-level settings store (implemented by config.NetworkConfig). */
public interface SessionStore {
    boolean isEnabled();
}
