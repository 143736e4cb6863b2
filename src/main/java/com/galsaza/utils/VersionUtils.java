package com.galsaza.utils;

/**
 * Compares firmware release strings such as "20201105": numerically when both are numbers,
 * otherwise as text.
 */
public class VersionUtils {

    private static int compare(String version, String other) {
        String a = version == null ? "" : version.trim();
        String b = other == null ? "" : other.trim();
        if (a.matches("\\d+") && b.matches("\\d+")) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return a.compareTo(b);
    }

    /** True when version is later than other. */
    public static boolean isVersionNewer(String version, String other) {
        return compare(version, other) > 0;
    }

    /** True when version is other or later. */
    public static boolean isVersionAtLeast(String version, String other) {
        return compare(version, other) >= 0;
    }
}
