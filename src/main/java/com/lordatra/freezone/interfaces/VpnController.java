package com.lordatra.freezone.interfaces;

import com.lordatra.smi.SmiResult;

/**
 * Told the sponsored-data result of a session started through AppConfig.
 */
public interface VpnController {
    void onResult(SmiResult result);
}
