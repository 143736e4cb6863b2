package com.galsaza.action.playlist.qobuz;

import com.galsaza.action.qobuz.QobuzConfig;

/**
 * The Qobuz quality a device is asked to stream at.
 */
public class QobuzQualityHelper {

    /** The quality chosen in the Qobuz settings, as the Qobuz format id in text. */
    public static String getRequestQuality() {
        return String.valueOf(QobuzConfig.getInstance().getQuality());
    }
}
