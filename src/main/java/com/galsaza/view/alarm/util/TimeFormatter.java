package com.galsaza.view.alarm.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** A UTC time from the device as local "yyyy-MM-dd HH:mm:ss" (see toLocalDateTime). */
    public static String format(String utcTime) {
        return toLocalDateTime(utcTime);
    }

    /** The calendar's moment in UTC, in the given pattern. */
    public static String format(String pattern, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(calendar.getTime());
    }

    /** A UTC time from the device as local "yyyy-MM-dd HH:mm:ss" (see toLocalDateTime). */
    public static String toLocalTime(String utcTime) {
        return toLocalDateTime(utcTime);
    }

    /** A UTC time from the device as local "yyyy-MM-dd HH:mm:ss" (see toLocalDateTime). */
    public static String formatTime(String utcTime) {
        return toLocalDateTime(utcTime);
    }

    /** A UTC time from the device as a calendar in local time; now for unparsable text. */
    public static Calendar parse(String utcTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat utc = new SimpleDateFormat(UTC_PATTERN, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(utc.parse(utcTime));
        } catch (Exception e) {
            // keeps now
        }
        return calendar;
    }

    /**
     * The start of an on-demand radio episode (UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'") as local
     * "yyyy-MM-dd HH:mm"; the text itself when it cannot be read.
     */
    public static String formatStartTime(String utcTime) {
        String local = toLocalDateTime(utcTime);
        return local.isEmpty() ? (utcTime == null ? "" : utcTime) : local.substring(0, 16);
    }
}
