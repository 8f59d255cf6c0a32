package com.lordatra.reachall.utils;

/**
 * Values the screens share, kept in PreferenceManager.
 */
public class Utility {

    public static final String KEY_ASSET_ID = "asset_id";

    /**
     * The organisation chosen on the login screen, or "" before any choice.
     */
    public static String getUniversityName() {
        return PreferenceManager.getInstance().getString(PreferenceManager.KEY_USER_SELECTED_ORG, "");
    }

    public static void setAssetId(String assetId) {
        PreferenceManager.getInstance().setString(KEY_ASSET_ID, assetId);
    }
}
