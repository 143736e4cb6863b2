package com.storage.password;

import android.content.Context;
import android.content.SharedPreferences;

/** The Wi-Fi passwords that the user entered during set-ups, by network, in the app's preferences. */
public class PasswordStore {
    private final SharedPreferences prefs;

    public PasswordStore(Context context) {
        prefs = context.getSharedPreferences("wifi_passwords", Context.MODE_PRIVATE);
    }

    /** The password saved for the network, or null. */
    public String getPassword(String ssid) {
        return prefs.getString(ssid, null);
    }

    public void savePassword(String ssid, String password) {
        prefs.edit().putString(ssid, password).apply();
    }
}
