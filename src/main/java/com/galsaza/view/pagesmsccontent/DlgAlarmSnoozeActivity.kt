/*
 * Shows a full-screen prompt for a ringing light alarm. onCreate registers with the LightUpdater
 * singleton, reads the device and alarm from intent extras and clears pending notifyAlarms;
 * onDestroy removes the registration. onResume fills the title, time, button labels and colors,
 * and wires stop and snooze only when both extras are present. The close button is wired in every
 * case. Stop, close and matching update events all finish the activity; stop and close add the
 * alarm to hideAlarms, but snooze does not.
 */
package com.galsaza.view.pagesmsccontent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.attrs.ResIds
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.model.alarmlight.LightUpdater
import com.galsaza.model.alarmlight.MessageLightUpdater
import com.galsaza.model.alarmlight.NotifyAlarm
import com.galsaza.view.alarm.util.TimeFormatter
import config.ThemeColors
import java.util.Observable
import java.util.Observer

class DlgAlarmSnoozeActivity : FragmentActivity(), Observer {
    /**
     * Both come from serializable extras and may be null; if either is missing, onResume leaves
     * the texts unset and the stop and snooze buttons without listeners.
     */
    private var device: DeviceItem? = null
    private var alarmInfo: AlarmLightInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with deleteObserver in onDestroy; without that, the singleton would keep calling
        // a finished activity.
        LightUpdater.sInstance.addObserver(this)
        setContentView(R.layout.notification_light_alarm)

        val intent = intent
        this.device = intent.getSerializableExtra("deviceinfo") as DeviceItem?
        this.alarmInfo = intent.getSerializableExtra("alarminfo") as AlarmLightInfo?
        LightAlarmUtils.notifyAlarms.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        LightUpdater.sInstance.deleteObserver(this)
    }

    // The back key is swallowed so the alarm can only be closed via the buttons
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Copying into locals lets Kotlin smart-cast the mutable properties to non-null inside the
        // checks.
        val device = device
        if (device != null) {
            val alarminfo = alarmInfo
            if (alarminfo != null) {

                // A null trigger or scheduled time is passed straight to the formatter.
                val time = TimeFormatter.formatScheduledTime(alarminfo.trigger?.scheduledTime)
                findViewById<TextView>(ResIds.alarmTitle)?.text =
                    SkinResources2.getString("Alarm_alarm") + " - " + device.Name
                findViewById<TextView>(ResIds.alarmTime)?.text =
                    LightAlarmUtils.formatClockTime(time) + " "
                findViewById<TextView>(ResIds.snoozeButton)?.text =
                    SkinResources2.getString("light_snooze")
                findViewById<TextView>(ResIds.stopButton)?.text =
                    SkinResources2.getString("light_stop")
                findViewById<TextView>(ResIds.alarmTime)?.setTextColor(ThemeColors.tabTextColor)
                findViewById<TextView>(ResIds.alarmTitle)?.setTextColor(ThemeColors.tabTextColor)
                findViewById<TextView>(ResIds.snoozeButton)?.setTextColor(ThemeColors.tabTextColor)
                findViewById<TextView>(ResIds.stopButton)?.setTextColor(ThemeColors.tabTextColor)
                // The stop view gets ConfirmClickListener and the snooze view gets
                // CancelClickListener. Both are rebuilt on every resume with the current alarm and
                // device.
                findViewById<TextView>(ResIds.stopButton)
                    ?.setOnClickListener(ConfirmClickListener(alarminfo, device, this))
                findViewById<TextView>(ResIds.snoozeButton)
                    ?.setOnClickListener(CancelClickListener(alarminfo, device, this))
            }
        }

        // Close only records the alarm in hideAlarms and finishes; unlike stop, it never calls
        // stopRingingAlarm. With no alarm extra, it just finishes.
        findViewById<ImageView>(ResIds.closeButton)?.setOnClickListener {
            val information = alarmInfo
            if (information != null) {
                LightAlarmUtils.hideAlarms.add(information)
            }
            finish()
        }

    }

    /**
     * Called by LightUpdater on each notification; arguments that are not MessageLightUpdater are
     * ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is MessageLightUpdater) {
            val updater = arg
            val currentType = updater.type.currentType
            // The message is expected to be a NotifyAlarm or null; any other type makes this cast
            // throw.
            val notifyAlarm = updater.message as NotifyAlarm?
            when (currentType) {
                "LIGHT_NO_RINGING" -> finish()
                "LIGHT_CURRENT_ALARM_STOP", "Light_ALARM_SNOOZE" -> {
                    // Close only when the event concerns the alarm currently shown
                    val alarmLightInfo = notifyAlarm?.alarmLightInfo
                    // Example: if currentShowAlarm is 5 and the event's alarm id is 5, the
                    // activity closes; a different id leaves it open. A null message gives a null
                    // id, which matches only a null currentShowAlarm.
                    if (LightAlarmUtils.currentShowAlarm == alarmLightInfo?.id) {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Stop action: clears pending notifications, stops ringing while passing this activity's name,
     * marks the alarm hidden, then closes the prompt.
     */
    private class ConfirmClickListener(
            private val info: AlarmLightInfo,
            private val item: DeviceItem,
            private val activity: DlgAlarmSnoozeActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            LightAlarmUtils.notifyAlarms.clear()
            LightAlarmUtils.stopRingingAlarm(item, info, "DlgAlarmSnoozeActivity")
            LightAlarmUtils.hideAlarms.add(info)
            activity.finish()
        }
    }

    /**
     * Snooze action: same as stop, but calls snoozeAlarm and does not add the alarm to hideAlarms.
     */
    private class CancelClickListener(
            private val info: AlarmLightInfo,
            private val item: DeviceItem,
            private val activity: DlgAlarmSnoozeActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            LightAlarmUtils.notifyAlarms.clear()
            LightAlarmUtils.snoozeAlarm(item, info, "DlgAlarmSnoozeActivity")
            activity.finish()
        }
    }

    companion object
}
