package com.sortkey.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * The sort keys of menu titles kept across runs (shared preferences), so a title is converted
 * once.
 */
public class SortKeyStore {
    private static final String PREFS = "sort_key_cache";

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored key of title, or null. */
    public static String get(String title) {
        return prefs().getString(title, null);
    }

    public static void put(String title, String key) {
        prefs().edit().putString(title, key).apply();
    }
}
