package com.lordatra.smi;

/** Told every SD state change the SDK reaches. */
public interface SdStateChangeListener {
    void onChange(SmiResult result);
}
