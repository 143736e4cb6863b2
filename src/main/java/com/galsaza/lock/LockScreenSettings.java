/*
 * Holds the lock-screen now-playing switch as one boolean under a fixed key in a private
 * preferences file. It is reached through a lazily created shared instance.
 */
package com.galsaza.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The user's choice whether now-playing is shown on the lock screen, kept in shared preferences.
 */
public class LockScreenSettings {
    private static final String PREFS = "lock_screen_settings";
    private static final String KEY_ENABLED = "enabled";
    private static LockScreenSettings instance;

    private final SharedPreferences prefs;

    private LockScreenSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LockScreenSettings getInstance() {
        if (instance == null) {
            // The instance is built on the application context, so it does not hold on to any
            // activity.
            instance = new LockScreenSettings(Utils.getApp());
        }
        return instance;
    }

    public boolean isEnabled() {
        // The setting counts as on until the user changes it.
        return prefs.getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        // apply writes to disk asynchronously, but the new value is readable from isEnabled at
        // once.
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
