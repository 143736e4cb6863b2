/* Stand-in for Cling 1.x org.teleal.cling.model.ModelUtil (library not served). */
package org.teleal.cling.model;

/**
 * Time strings of UPnP AV ("H+:MM:SS").
 */
public class ModelUtil {
    /** Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05". */
    public static String toTimeString(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** "H:MM:SS" (fractions ignored) as seconds; "NOT_IMPLEMENTED" or empty gives 0. */
    public static long fromTimeString(String s) {
        if (s == null || !s.matches("\\d+:\\d{1,2}:\\d{1,2}(\\.\\d+)?")) {
            return 0;
        }
        String[] p = s.split("[:.]");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }
}
