package com.galsaza.action.firmware;

/**
 * The firmware version as the pages show it: the vendor name in front of the numbers is cut
 * ("Zentalia.4.6.328252" shows as "4.6.328252").
 */
public class FirmwareFormatter {

    /** The shown form of firmware; "" for null. */
    public static String format(String firmware) {
        if (firmware == null) {
            return "";
        }
        String version = firmware.trim();
        int dot = version.indexOf('.');
        if (dot > 0 && !Character.isDigit(version.charAt(0))) {
            version = version.substring(dot + 1);
        }
        return version;
    }
}
