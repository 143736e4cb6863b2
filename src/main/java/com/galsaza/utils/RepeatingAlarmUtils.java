package com.galsaza.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts and cancels a repeating AlarmManager broadcast of an action; receivers registered for
 * that action (LockService for the app timer) act on each tick.
 */
public class RepeatingAlarmUtils {

    private static PendingIntent pendingIntent(Context context, String action, int requestCode, int flags) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /** Broadcasts action first at triggerAtMillis (wall clock), then every intervalMillis. */
    public static void start(Context context, long triggerAtMillis, long intervalMillis, String action, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis,
                pendingIntent(context, action, requestCode, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Cancels the alarm started for action (request code 0). */
    public static void cancel(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pendingIntent(context, action, 0, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarmManager.cancel(pi);
            pi.cancel();
        }
    }
}
