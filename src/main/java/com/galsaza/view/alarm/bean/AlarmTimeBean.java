package com.galsaza.view.alarm.bean;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The hour (0-23) and minute picked for an alarm, turned into the time a device is sent: the next
 * moment at that clock time, in UTC.
 */
public class AlarmTimeBean {
    private String hour = "0";
    private String minute = "0";

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    /**
     * The next occurrence of the picked time after now (today, or tomorrow when it has passed), as
     * UTC "yyyy-MM-dd'T'HH:mm:ss'Z'", the form of a light alarm's scheduled time.
     */
    public String getSendTime() {
        Calendar next = nextOccurrence(Calendar.getInstance());
        return format("yyyy-MM-dd'T'HH:mm:ss'Z'", next.getTime());
    }

    /**
     * The next occurrence of the picked time after the device's own clock ("yyyy-MM-dd HH:mm:ss",
     * the phone's clock when it cannot be read), as UTC "yyyy-MM-dd HH:mm:ss".
     */
    public String toUtcTime(Context context, String deviceTime) {
        Calendar base = Calendar.getInstance();
        try {
            base.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(deviceTime));
        } catch (Exception e) {
            base = Calendar.getInstance();
        }
        return format("yyyy-MM-dd HH:mm:ss", nextOccurrence(base).getTime());
    }

    private Calendar nextOccurrence(Calendar now) {
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
        next.set(Calendar.MINUTE, Integer.parseInt(minute.trim()));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DATE, 1);
        }
        return next;
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}
