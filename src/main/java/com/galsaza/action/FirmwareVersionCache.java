package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * The firmware version each device had when the app last looked (shared preferences), so that a
 * newly installed firmware can be told apart and its release notes shown once.
 */
public class FirmwareVersionCache {
    public static final Store store = new Store();

    /** The saved versions, by device uuid. */
    public static class Store {
        private SharedPreferences prefs() {
            return WAApplication.instance.getSharedPreferences("firmware_versions", Context.MODE_PRIVATE);
        }

        /** The saved version of the device, "" when none. */
        public String getVersion(String uuid) {
            return prefs().getString(uuid, "");
        }

        public void saveVersion(String uuid, String version) {
            prefs().edit().putString(uuid, version).apply();
        }
    }
}
