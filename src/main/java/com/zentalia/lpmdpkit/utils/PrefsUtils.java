package com.zentalia.lpmdpkit.utils;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Reads and writes values of a SharedPreferences file that may not exist yet (null before the
 * owning manager is initialised): reads then give the default, writes are dropped.
 */
public class PrefsUtils {

    /**
     * -1 when the key is not stored.
     */
    public static int getInt(SharedPreferences prefs, String key) {
        return prefs == null ? -1 : prefs.getInt(key, -1);
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * "" when the key is not stored.
     */
    public static String getString(SharedPreferences prefs, String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Stores the list as JSON text under the key.
     */
    public static void saveList(SharedPreferences prefs, String key, List<?> list) {
        putString(prefs, key, JsonUtils.toJson(list));
    }
}
