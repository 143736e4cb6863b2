package com.galsaza.model;

import java.util.Locale;

/** Conversions between the renderer's "H:MM:SS" time texts and seconds. */
public class DlnaPlayerStatus {

    /** "0:03:25" or "03:25" (fractions ignored) to seconds; 0 for text that is not a time. */
    public static long fromTimeString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                int dot = part.indexOf('.');
                seconds = seconds * 60 + Long.parseLong(dot >= 0 ? part.substring(0, dot) : part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /** Elapsed seconds as "M:SS", or "H:MM:SS" from an hour on. */
    public static String getTimeTick(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** A total duration, in the same form as getTimeTick. */
    public static String getTimeTotal(long seconds) {
        return getTimeTick(seconds);
    }
}
