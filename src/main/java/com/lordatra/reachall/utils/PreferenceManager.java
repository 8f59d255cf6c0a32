/*
 * Wraps one shared-preferences file named "reachallpref" and holds the key names callers use with
 * it. getInstance builds a new object on every call, and each object opens the file and keeps its
 * own editor. Getters pass straight through with their defaults, and every setter puts one value
 * and commits it at once.
 */
package com.lordatra.reachall.utils;

import android.content.SharedPreferences;

import com.lordatra.reachall.ReachAllApplication;

public class PreferenceManager {
    private static final String PREFER_NAME = "reachallpref";
    public static final String KEY_FIRST_LAUNCH = "firstLaunch";
    public static final String KEY_DAILY_COUNT = "daily_student";
    public static final String KEY_MONTHLY_COUNT = "monthly_student";
    public static final String KEY_USER_LOGGEDIN = "userLoggedIn";
    public static final String KEY_IS_SHOW_VPN_CONN_INFO = "isVPNinfoShown";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_PARENT_APP_ID = "parent_app_id";
    public static final String KEY_USER_SELECTED_ORG = "userSelectedOrg";
    private SharedPreferences.Editor editor;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    private int PRIVATE_MODE = 0;
    private SharedPreferences pref;

    private PreferenceManager() {
        pref = ReachAllApplication.getContext().getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Each call returns a new wrapper rather than a shared one, and a value committed through one
     * wrapper is read back through a later wrapper on the same file.
     */
    public static PreferenceManager getInstance(){
        return new PreferenceManager();
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }
    public int getInt(String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }
    /**
     * A missing key reads as 0, and callers cannot choose a different default.
     */
    public long getLong(String key) {
        return pref.getLong(key, 0l);
    }
    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }

    /**
     * commit writes synchronously on the caller's thread, and its boolean result is discarded.
     */
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }
    public void setInt(String key, int value) {
        editor.putInt(key, value).commit();
    }
    public void setLong(String key, Long value) {
        // The Long is unboxed for putLong, so a null value throws NullPointerException.
        editor.putLong(key, value).commit();
    }
    public void setString(String key, String value) {
        editor.putString(key, value).commit();
    }
}
