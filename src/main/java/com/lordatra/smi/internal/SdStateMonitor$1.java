package com.lordatra.smi.internal;

final class SdStateMonitor$1 implements Runnable {
    @Override
    public final void run() {
        SdStateMonitor.evaluateSdState();
    }
}
