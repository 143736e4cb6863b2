package com.galsaza.action.qobuz;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * Qobuz settings kept on the phone: the stream quality (Qobuz format id: 5 MP3 320 kbps, 6 CD,
 * 7 Hi-Res 96 kHz, 27 Hi-Res 192 kHz).
 */
public class QobuzConfig {
    private static final QobuzConfig INSTANCE = new QobuzConfig();
    private static final String PREFS = "qobuz_config";

    public static QobuzConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getQuality() {
        return prefs().getInt("quality", 6);
    }

    public void setQuality(int quality) {
        prefs().edit().putInt("quality", quality).apply();
    }
}
