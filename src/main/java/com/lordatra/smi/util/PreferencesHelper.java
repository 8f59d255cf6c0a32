/*
 * Wraps one lazily opened SharedPreferences instance, found through SmiManager's context, with
 * static helpers that write single values or whole maps, read values with a caller's default, test
 * for keys and remove them. Each read, write and removal first calls getPrefs, which returns null
 * until SmiManager supplies a context; writes then store nothing and reads return the default or
 * null. The file name used by getPrefs and the separator used by prependPrefix are built by
 * decrypt from the table and seed that initKeys sets during class initialization. Writers commit
 * synchronously, and most are synchronized on the class, as getPrefs is.
 */
package com.lordatra.smi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordatra.smi.SmiManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferencesHelper {
    /**
     * Source characters for decrypt, which reads positions offset through offset+length-1;
     * assigned by initKeys.
     */
    private static char[] charTable;
    /**
     * Multiplied by each character's position and XORed into that character by decrypt.
     */
    private static long seed;
    /**
     * Cached instance; getPrefs sets it once a context is available and keeps it from then on.
     */
    private static SharedPreferences prefs;

    static {
        // Must run before any decrypt call, since decrypt dereferences charTable and would throw
        // NullPointerException on an unset table.
        initKeys();
        prefs = null;
    }

    /**
     * commit() writes to storage before returning, so the value is persisted when this method
     * returns; the class lock keeps writers from interleaving.
     */
    public static synchronized void putString(String key, String value) {
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
            return;
        }
        decrypt('\0', 28, 19).intern();
        decrypt('\0', 47, 57).intern();
    }

    /**
     * An empty map returns before getPrefs is called. All entries share one editor, so the single
     * commit applies them together. A null map throws NullPointerException at isEmpty.
     */
    public static synchronized void putStrings(Map<String, String> keyValueMap) {
        if (keyValueMap.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keyIterator = keyValueMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            editor.putString(key, keyValueMap.get(key));
        }
        editor.commit();
    }

    public static synchronized void putLong(String key, long value) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null value in the map throws NullPointerException at longValue after earlier entries were
     * put but before commit, so none of the batch is stored.
     */
    public static synchronized void putLongs(Map<String, Long> keyValueMap) {
        if (keyValueMap.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keyIterator = keyValueMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            editor.putLong(key, keyValueMap.get(key).longValue());
        }
        editor.commit();
    }

    public static synchronized void putInt(String key, int value) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * As in putLongs, a null Integer aborts the whole batch before commit.
     */
    public static synchronized void putInts(Map<String, Integer> keyValueMap) {
        if (keyValueMap.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keyIterator = keyValueMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            editor.putInt(key, keyValueMap.get(key).intValue());
        }
        editor.commit();
    }

    public static synchronized void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
            return;
        }
        decrypt('\0', 28, 19).intern();
        decrypt('\0', 47, 57).intern();
    }

    /**
     * A null Boolean value aborts the batch before commit, as in the other map writers.
     */
    public static synchronized void putBooleans(Map<String, Boolean> keyValueMap) {
        if (keyValueMap.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keyIterator = keyValueMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            editor.putBoolean(key, keyValueMap.get(key).booleanValue());
        }
        editor.commit();
    }

    /**
     * Unlike the other writers this method is not synchronized, though getPrefs still takes the
     * class lock while fetching the instance.
     */
    public static void putStringSet(String key, Set value) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            decrypt('\0', 28, 19).intern();
            decrypt('\0', 47, 57).intern();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.commit();
        decrypt('\0', 28, 19).intern();
        decrypt('\u3ab2', 104, 8).intern();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type; for a key
     * written by putInt, this returns defaultValue instead.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return defaultValue;
        }
        try {
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            decrypt('\0', 28, 19).intern();
            decrypt('\uaa76', 112, 12).intern();
            decrypt('\0', 124, 1).intern();
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        // Starting from the default lets both the missing-context path and the exception path
        // return it without separate returns.
        long ret = defaultValue;
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            try {
                ret = preferences.getLong(key, defaultValue);
            } catch (Exception e) {
                decrypt('\0', 28, 19).intern();
                decrypt('\uaa76', 112, 12).intern();
                decrypt('\0', 124, 1).intern();
            }
        }
        return ret;
    }

    /**
     * A key stored with another type falls into the catch and yields defaultValue.
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return defaultValue;
        }
        try {
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            decrypt('\0', 28, 19).intern();
            decrypt('\uaa76', 112, 12).intern();
            decrypt('\0', 124, 1).intern();
            return defaultValue;
        }
    }

    /**
     * Returns defaultValue both when no context exists and when the stored value is not a String.
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return defaultValue;
        }
        try {
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            decrypt('\0', 28, 19).intern();
            decrypt('\uaa76', 112, 12).intern();
            decrypt('\0', 124, 1).intern();
            return defaultValue;
        }
    }

    /**
     * With no context this returns false, which callers cannot tell apart from an absent key.
     */
    public static boolean contains(String key) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    public static synchronized void removeKey(String key) {
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Committing only when the key exists avoids a storage write for a missing key.
        if (preferences.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Returns before getPrefs for an empty list. contains checks stored state, not pending
     * removals, so a key listed twice is removed twice with no error. The single commit runs even
     * when nothing matched.
     */
    public static synchronized void removeKeys(List<String> keys) {
        if (keys.isEmpty()) {
            return;
        }
        SharedPreferences preferences = getPrefs();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if (preferences.contains(key)) {
                editor.remove(key);
                decrypt('\0', 28, 19).intern();
                decrypt('\0', 125, 11).intern();
                decrypt('\0', 136, 12).intern();
            }
        }
        editor.commit();
    }

    public static Set<String> getStringSet(String key) {
        Set<String> stringSet = null;
        SharedPreferences preferences = getPrefs();
        if (preferences != null) {
            try {
                stringSet = preferences.getStringSet(key, null);
            } catch (Exception e) {
                decrypt('\0', 28, 19).intern();
                decrypt('\uaa76', 112, 12).intern();
                decrypt('\0', 124, 1).intern();
            }
        }
        return stringSet;
    }

    // Returns the key preceded by the prefix and a separator, or the key alone when there is no prefix.
    public static synchronized String prependPrefix(String key, String prefix) {
        // A null or empty prefix leaves the key unchanged; prefix "a" and key "b" give "a", then
        // the one-character decrypt result, then "b".
        if (prefix != null && !prefix.isEmpty()) {
            key = new StringBuilder().append(prefix).append(decrypt('\u3398', 148, 1).intern()).append(key).toString();
        }
        decrypt('\0', 28, 19).intern();
        decrypt('\0', 149, 6).intern();
        return key;
    }

    /**
     * The context is read on every call. While it is null, nothing is cached, so a later call can
     * still open the file. Once opened, the instance is kept even if the context changes.
     */
    public static synchronized SharedPreferences getPrefs() {
        Context appContext = SmiManager.getInstance().getContext();
        if (appContext == null) {
            return null;
        }
        if (prefs == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = appContext.getSharedPreferences(decrypt('\u02c1', 0, 28).intern(), 0);
        }
        return prefs;
    }

    // Decodes an obfuscated string from the character table.
    private static String decrypt(char c, int offset, int length) {
        if (charTable.length == 0) return ""; // emptied data: strings read as ""
        // Character i is charTable[offset+i] XOR (i*seed) XOR c, narrowed to char, so only the low
        // 16 bits of the product count; at i=0 the product is 0 and the result is
        // charTable[offset] ^ c. Reading past the table's end throws
        // ArrayIndexOutOfBoundsException.
        char[] cArr = new char[length];
        int counter = 0;
        while (counter < length) {
            cArr[counter] = (char) (charTable[offset + counter] ^ counter * seed ^ c);
            counter++;
        }
        return new String(cArr);
    }

    /**
     * Package-private and run from the static block; a later call replaces both seed and table,
     * changing every later decrypt result.
     */
    static void initKeys() {
        seed = -8561779779721374576L;
        charTable = new char[]{};
    }
}
