package com.lordatra.smi.config;

/** Session configuration held by SessionManager. */
public enum SessionConfig {
    DEFAULT
}
