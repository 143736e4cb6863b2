package com.galsaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/** Settings of the app kept across runs (e.g. "update_app_url", the store page of app updates). */
public class AppConfigStore {
    private static final AppConfigStore INSTANCE = new AppConfigStore();
    private static final String PREFS = "app_config_store";

    public static AppConfigStore getInstance() {
        return INSTANCE;
    }

    /** The setting's value, "" when it is not set. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
