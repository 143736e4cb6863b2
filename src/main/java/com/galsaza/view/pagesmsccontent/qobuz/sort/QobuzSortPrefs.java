package com.galsaza.view.pagesmsccontent.qobuz.sort;

import android.content.Context;

import com.galsaza.app.WAApplication;

/**
 * The sort order chosen for each Qobuz list (by its key), kept in the app's preferences; 0 (the
 * order the service gives) until one is chosen.
 */
public class QobuzSortPrefs {
    private static final String PREFS = "qobuz_sort";

    public static int getSortType(String key) {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setSortType(String key, int type) {
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, type).apply();
    }
}
