package com.galsaza.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.skin.SkinResources2;

/**
 * Shows a device's Wi-Fi signal strength (RSSI in dBm) as a word: excellent, good, fair or weak.
 */
public class SignalStrengthUtils {

    /** Writes prefix plus the word for rssi into view; an unreadable rssi leaves only the prefix. */
    public static void showSignalStrength(String prefix, String rssi, TextView view) {
        if (view == null) {
            return;
        }
        String text = prefix == null ? "" : prefix;
        if (!TextUtils.isEmpty(rssi)) {
            try {
                int dbm = Integer.parseInt(rssi.trim());
                String key = dbm >= -50 ? "devicelist_Excellent" : dbm >= -60 ? "devicelist_Good"
                        : dbm >= -70 ? "devicelist_Fair" : "devicelist_Weak";
                text += SkinResources2.getString(key);
            } catch (NumberFormatException e) {
                // leaves the prefix only
            }
        }
        view.setText(text);
    }
}
