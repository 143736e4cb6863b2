/*
 * Shows a high-priority notification for a ringing light alarm and handles its three buttons.
 * showRinging builds one broadcast PendingIntent per button, each aimed back at this receiver,
 * with the device and alarm attached as serializable extras. onReceive reads those extras back
 * under the same two keys, dismisses the notification, and passes stop or snooze to
 * LightAlarmUtils; close only dismisses. Both sides use the one fixed notification id, so a later
 * alarm replaces the earlier notification and any button cancels whichever one is showing.
 */
package com.galsaza.service.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.skin.SkinResources2
import com.zentalia.wiimlight.R
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.AlarmLightInfo

class AlarmNotificationReceiver : BroadcastReceiver() {
    companion object {
        private const val ACTION_STOP = "com.galsaza.service.ACTION_STOP"
        private const val ACTION_CLOSE = "com.galsaza.service.ACTION_CLOSE"
        private const val ACTION_SNOOZE = "com.galsaza.service.ACTION_SNOOZE"
        /**
         * Every alarm uses this single id, so posting again replaces the current notification
         * instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "alarm_ring"

        /**
         * Posts the notification of a ringing alarm, with its stop, snooze and close buttons (each
         * a broadcast to this receiver carrying the device and the alarm).
         */
        fun showRinging(device: DeviceItem, alarmInfo: AlarmLightInfo) {
            val context = WAApplication.instance
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists with the same values changes nothing, so this
            // can run on every ring without making duplicates.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, SkinResources2.getString("Alarm_alarm"), NotificationManager.IMPORTANCE_HIGH)
            )
            // The request codes 1, 2 and 3 keep the three PendingIntents apart.
            // FLAG_UPDATE_CURRENT makes a matching earlier intent carry this call's device and
            // alarm extras.
            fun button(action: String, requestCode: Int): PendingIntent {
                val intent = Intent(context, AlarmNotificationReceiver::class.java).setAction(action)
                    .putExtra("mdeviceitem", device).putExtra("malarmInfo", alarmInfo)
                return PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.devoptions_icon_shape)
                .setContentTitle(alarmInfo.name)
                .setContentText(device.Name)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(0, SkinResources2.getString("devoptions_stop"), button(ACTION_STOP, 1))
                .addAction(0, SkinResources2.getString("devoptions_snooze"), button(ACTION_SNOOZE, 2))
                .addAction(0, SkinResources2.getString("devoptions_close"), button(ACTION_CLOSE, 3))
                .build()
            manager.notify(NOTIFICATION_ID, notification)
        }
    }


    /**
     * A null intent or any other action does nothing. The stop and snooze branches need both
     * extras present, because their casts are non-null.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Handle the notification action
        intent?.let {
            when (it.action) {
                ACTION_STOP -> {
                    val device = it.getSerializableExtra("mdeviceitem") as DeviceItem
                    val alarmInfo = it.getSerializableExtra("malarmInfo") as AlarmLightInfo
                    LogManager.e("MUZO-UI", "点击了stop")
                    (WAApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                        NOTIFICATION_ID
                    )
                    // The notification is cancelled before the alarm is stopped, so it disappears
                    // even if stopping takes time; the string names this receiver as the caller.
                    LightAlarmUtils.stopRingingAlarm(device, alarmInfo, "AlarmNotificationReceiver")
                }

                ACTION_SNOOZE -> {
                    val device = it.getSerializableExtra("mdeviceitem") as DeviceItem
                    val alarmInfo = it.getSerializableExtra("malarmInfo") as AlarmLightInfo
                    LogManager.e("MUZO-UI", "点击了Snooze")
                    (WAApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                        NOTIFICATION_ID
                    )
                    LightAlarmUtils.snoozeAlarm(device, alarmInfo, null)
                }

                // Close only dismisses the notification and leaves the alarm itself untouched.
                ACTION_CLOSE -> {
                    LogManager.e("MUZO-UI", "点击了close")
                    (WAApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
                        NOTIFICATION_ID
                    )
                }
            }
        }
    }

}
