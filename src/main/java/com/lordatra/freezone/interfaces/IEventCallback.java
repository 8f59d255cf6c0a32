package com.lordatra.freezone.interfaces;

/**
 * Events the freezone screens report to their host activity.
 */
public interface IEventCallback {
    void onWebViewInit();

    void onWebViewExit();

    void onAssetSelected(String assetId);

    void sdStatusChanged(String state, String error);
}
