package com.lordatra.smi.net;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.internal.SmiSdManager;

/** The SD server's current answer for this app, as a limit status (SdStateMonitor asks it when the VPN logs a limit). */
public final class SdStatusSource {
    public enum SdStatus {
        AVAILABLE, NO_LIMIT, NOT_AVAILABLE,
        USER_LIMIT_1, USER_LIMIT_2, USER_LIMIT_3, USER_LIMIT_4,
        PROMOTION_LIMIT_1, PROMOTION_LIMIT_2, PROMOTION_LIMIT_3, PROMOTION_LIMIT_4
    }

    private SdStatusSource() {
    }

    public static SdStatus getStatus() {
        SmiSdManager m = SmiSdManager.getInstance();
        SmiResult r = SmiManager.getInstance().requestSdState(m.getApiKey(), m.getContext(), m.getCustomPackage());
        if (r.getSdState() == SdState.SD_AVAILABLE) {
            return SdStatus.AVAILABLE;
        }
        if (r.getSdReason() == SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED) {
            return SdStatus.USER_LIMIT_1;
        }
        return r.getSdReason() == SdReason.SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED ? SdStatus.PROMOTION_LIMIT_1 : SdStatus.NOT_AVAILABLE;
    }
}
