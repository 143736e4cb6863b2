package com.galsaza.action.playback.quality.settings;

import com.galsaza.action.qobuz.QobuzConfig;

/**
 * The stream quality the device is asked to play the music services' tracks in: the one chosen on
 * the streaming settings (Qobuz format id), as text.
 */
public class RequestQualityHelper {

    public static String getRequestQuality() {
        return String.valueOf(QobuzConfig.getInstance().getQuality());
    }
}
