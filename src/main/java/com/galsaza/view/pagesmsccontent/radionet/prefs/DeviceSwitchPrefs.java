package com.galsaza.view.pagesmsccontent.radionet.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last state set for a device's switches that it does not report (status light, touch
 * controls), kept on the phone; both are on until switched off.
 */
public class DeviceSwitchPrefs {
    private static final String FILE = "device_switches";
    private static final String STATUS_LIGHT = "status_light";
    private static final String TOUCH_CONTROL = "touch_control";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isStatusLightOn(Context context) {
        return prefs(context).getBoolean(STATUS_LIGHT, true);
    }

    public static void setStatusLightOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(STATUS_LIGHT, on).apply();
    }

    public static boolean isTouchControlOn(Context context) {
        return prefs(context).getBoolean(TOUCH_CONTROL, true);
    }

    public static void setTouchControlOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(TOUCH_CONTROL, on).apply();
    }
}
