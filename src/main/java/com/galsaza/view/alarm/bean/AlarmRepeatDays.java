package com.galsaza.view.alarm.bean;

/**
 * The weekdays an alarm repeats on, one bit per day: day 0 is Monday and day 6 is Sunday (the
 * alarm pages label day i with "alarm_Rate_Weeks"[i + 1], day 6 with its first item). No day set
 * means the alarm rings once; all seven, every day.
 */
public class AlarmRepeatDays {
    private static final int ALL_DAYS = 0x7F;

    private int days;

    public void setDay(int day) {
        days |= 1 << day;
    }

    public void clearDay(int day) {
        days &= ~(1 << day);
    }

    public boolean isDaySet(int day) {
        return (days & (1 << day)) != 0;
    }

    public boolean isOnce() {
        return days == 0;
    }

    public boolean isEveryday() {
        return days == ALL_DAYS;
    }

    /** The days as the device's DaysSpecial field: the day bits as two hex digits, "7F" for every day. */
    public String toDaysSpecial() {
        return String.format("%02X", days);
    }
}
