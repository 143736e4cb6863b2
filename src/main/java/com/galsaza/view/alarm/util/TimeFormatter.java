package com.galsaza.view.alarm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts of the alarm pages. Devices give scheduled times in UTC as "yyyy-MM-dd'T'HH:mm:ss'Z'";
 * the pages show and compare them in local time as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeFormatter {
    private static final String LOCAL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** A date as local "yyyy-MM-dd HH:mm:ss". */
    public static String format(Date date) {
        return new SimpleDateFormat(LOCAL_PATTERN, Locale.US).format(date);
    }

    /**
     * A UTC time from the device as local "yyyy-MM-dd HH:mm:ss"; "" for null, empty or unparsable
     * text.
     */
    public static String toLocalDateTime(String utcTime) {
        if (utcTime == null || utcTime.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat utc = new SimpleDateFormat(UTC_PATTERN, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format(utc.parse(utcTime));
        } catch (Exception e) {
            return "";
        }
    }

    /** An alarm's scheduled UTC time as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatScheduledTime(String scheduledTime) {
        return toLocalDateTime(scheduledTime);
    }
}
