package com.galsaza.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Small string checks and conversions.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Only digits (at least one). */
    public static boolean isNumeric(String s) {
        return !isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    /** An integer, with an optional sign. */
    public static boolean isNumber(String s) {
        return s != null && s.trim().matches("[-+]?\\d+");
    }

    /** The integer in s, 0 when it holds none. */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isValidEmail(String s) {
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /** A Wi-Fi name as Android reports it ("\"Home\"") without the quotes; null stays null. */
    public static String normalizeSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the calendar's time. */
    public static String calendarToString(Calendar cal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }
}
