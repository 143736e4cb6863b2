package com.renlatra.ui.util;

import java.util.Locale;

/**
 * Small helpers of the TIDAL rows.
 */
public class TidalUtils {

    /** A duration in seconds as "m:ss" (or "h:mm:ss" from an hour up). */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
