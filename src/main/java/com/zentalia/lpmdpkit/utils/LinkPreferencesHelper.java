package com.zentalia.lpmdpkit.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects in preferences as JSON.
 */
public class LinkPreferencesHelper {

    public static void saveLpObjectToPreferences(SharedPreferences preferences, String key, Object object) {
        preferences.edit().putString(key, object == null ? null : new Gson().toJson(object)).apply();
    }

    /** The JSON kept under key, or null. */
    public static String getLpObjectFromPreferences(SharedPreferences preferences, String key) {
        return preferences.getString(key, null);
    }
}
