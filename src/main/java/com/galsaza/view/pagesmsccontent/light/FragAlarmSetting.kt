/*
 * Creates or edits one light alarm on a single screen and sends it to the current device. The
 * screen holds hour, minute and AM/PM pickers, repeat weekdays, and sound, volume, sunrise-light
 * and fade-in settings. onCreateView runs initViews, bindListeners, loadData and applySkinTheme in
 * that order. loadAlarmInfo copies the alarm passed through setAlarmInfoField, or a blank one,
 * into the widgets and the duration fields. Listeners and dialogs update those fields and redraw
 * the time, countdown and sunrise texts. On save, the chosen queue or favorite may be backed up
 * first; saveAlarm then copies widget state into the AlarmLightInfo and creates, updates, or
 * deletes and recreates it.
 */
package com.galsaza.view.pagesmsccontent.light

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.adapter.RepeatAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.albuminfo.AlbumInfoEvent
import com.galsaza.model.albuminfo.AlbumInfoManager
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.model.alarmlight.BackupResult
import com.galsaza.model.alarmlight.LightUpdater
import com.galsaza.model.alarmlight.MessageLightUpdater
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.StringUtils
import com.galsaza.view.MyScrollView
import com.galsaza.view.alarm.FragTabAlarmBase
import com.galsaza.view.alarm.PickerScrollView
import com.galsaza.view.alarm.bean.AlarmTimeBean
import com.galsaza.view.alarm.bean.ItemPicker
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.dlg.ConfirmDialog
import com.galsaza.view.dlg.InputDialog
import com.galsaza.view.dlg.SleepTimerDialog
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.light.callbacks.BackupListener
import com.galsaza.view.pagesmsccontent.light.sleepsounds.PlaySourceBuilder
import config.AppConfig
import config.ThemeColors
import java.util.ArrayList
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Handles clicks for its rows and save button, and observes AlbumInfoManager and LightUpdater
 * between onCreate and onDestroy. setAlarmInfoField and setCurrentQueue must be called before the
 * view is created, because initViews and loadAlarmInfo read those fields.
 */
class FragAlarmSetting : FragTabAlarmBase(), View.OnClickListener, Observer {

    /**
     * Picker widgets. The matching ItemPicker fields below hold the value each picker last
     * reported. They stay null until setHourPicker, setMinutePicker, selectAmPm or a picker
     * listener sets them.
     */
    private var hourPickerView: PickerScrollView? = null
    private var amPmPickerView: PickerScrollView? = null
    private var minutePickerView: PickerScrollView? = null
    /**
     * Compared by text with amText to tell AM from PM, so it must hold the same localized string
     * that initViews loaded.
     */
    private var amPmPicker: ItemPicker? = null
    private var hourPicker: ItemPicker? = null
    private var minutePicker: ItemPicker? = null
    /**
     * The alarm being edited. Null means a new alarm until loadAlarmInfo replaces it with a blank
     * AlarmLightInfo. Both create error paths set it back to null.
     */
    private var alarmInfo: AlarmLightInfo? = null
    /**
     * Lists handed to the pickers in loadData. A list index is the picker index, and toPickerIndex
     * and setMinutePicker depend on that.
     */
    private var amPmList: List<ItemPicker>? = null
    private var hourList: List<ItemPicker>? = null
    private var minuteList: List<ItemPicker>? = null

    private var cancelButton: Button? = null
    private var saveButton: Button? = null

    /**
     * Shows the picked time as one large text line plus a countdown line,
     * updated as the user scrolls the pickers.
     */
    private var alarmTimeText: TextView? = null
    private var alarmTipsText: TextView? = null
    /**
     * Localized AM and PM labels. initViews loads them first because buildAmPmPickers and every
     * AM/PM comparison use them.
     */
    private var amText: String? = null
    private var pmText: String? = null

    /**
     * Converts the picked time to 24-hour form and writes it into alarmTimeBean, which saveAlarm
     * then asks for the send time. In 12-hour mode, 12 AM becomes 0, 5 AM stays 5, 12 PM stays 12
     * and 5 PM becomes 17. Any AM/PM text other than amText counts as PM. The hour and minute
     * pickers must already be set.
     */
    private fun saveTimeToAlarmInfo() {
        var hour24 = hourPicker!!.showContent.toInt()
        val minute = minutePicker!!.showContent.toInt()
        if (!LightAlarmUtils.is24HourFormat()) {
            hour24 = when {
                amPmPicker!!.showContent == amText -> if (hour24 == 12) 0 else hour24
                else -> if (hour24 == 12) 12 else hour24 + 12
            }
        }
        Logger2.e("MUZO-UI", "ALARM hour: $hour24  minute:$minute")
        // Written without zero padding, so 07:05 is stored as hour 7 and minute 5.
        alarmTimeBean!!.setHour(hour24.toString())
        alarmTimeBean!!.setMinute(minute.toString())
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTimeLabels() {
        val hp = hourPicker ?: return
        val mp = minutePicker ?: return
        alarmTimeText?.let {
            if (LightAlarmUtils.is24HourFormat())
                // 24-hour mode shows the picker texts as they are, such as 07:30. 12-hour mode
                // appends the AM/PM label.
                it.text = "${hp.showContent}:${mp.showContent}"
            else
                it.text = "${hp.showContent}:${mp.showContent} ${amPmPicker?.showContent}"
        }
        var hour24 = hp.showContent.toInt()
        val minute = mp.showContent.toInt()
        if (!LightAlarmUtils.is24HourFormat()) {
            hour24 = when {
                amPmPicker?.showContent == amText -> if (hour24 == 12) 0 else hour24
                else -> if (hour24 == 12) 12 else hour24 + 12
            }
        }

        // The raw differences can be negative, and the borrow below keeps minutes in 0..59.
        // Example: an alarm at 07:10 read at 09:40 gives hours -2 and minutes -30. After the
        // borrow that is hours -3 and minutes 30.
        val now = Calendar.getInstance()
        var hours = hour24 - now.get(Calendar.HOUR_OF_DAY)
        var minutes = minute - now.get(Calendar.MINUTE)
        if (minutes < 0) {
            hours--
            minutes += 60
        } else if (minutes == 0 && hours == 0) {
            // A time equal to the current minute counts as already passed. It becomes hours -1 and
            // minutes 59, which later rolls to 23 hours 59 minutes.
            minutes = 59
            hours--
        }

        // With repeat on, the countdown runs to the next checked weekday.
        var today = 0
        var nextDay = -1
        // When the switch is missing or off, nextDay stays -1 and only the same-day roll below
        // applies.
        val rs = repeatSwitch
        if (rs != null && rs.isChecked) {
            val items = repeatAdapter?.dayItems
            if (items != null && items.isNotEmpty()) {
                // Calendar day of week to 0..6, Monday first.
                today = when (now.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.SUNDAY -> 6; Calendar.MONDAY -> 0; Calendar.TUESDAY -> 1
                    Calendar.WEDNESDAY -> 2; Calendar.THURSDAY -> 3; Calendar.FRIDAY -> 4
                    Calendar.SATURDAY -> 5; else -> 0
                }
                // First checked day from today on; today only counts if the time is still ahead.
                for (i in today until items.size) {
                    if (items[i].isChecked2 && (hours >= 0 || i != today)) {
                        nextDay = i
                        break
                    }
                }
                // No checked day is left from today to the end of the week, so the search wraps to
                // the first checked day of next week. nextDay stays -1 when no day is checked.
                if (nextDay == -1) nextDay = items.indexOfFirst { it.isChecked2 }
            }
        }

        // days counts whole days to the target weekday. Example: Wednesday (index 2) at 09:00,
        // only Monday (0) checked, alarm at 07:00. hours is -2 and nextDay is 0, so days starts at
        // -2. Because hours is negative, hours becomes 22 and days -3, which wraps to 4. The tip
        // reads 4 days 22 hours.
        var days = 0
        if (nextDay != -1) {
            days = nextDay - today
            if (hours < 0) {
                hours += 24
                days--
            }
            if (days < 0) days += 7
        } else if (hours < 0) {
            // With no weekday target, a time already passed today rolls to tomorrow, so -2 hours
            // becomes 22.
            hours += 24
        }

        // Adds an s only when the count is above 1, so 1 gives "1 hour" and 0 gives "0 minute".
        fun u(v: Int, s: String) = "$v $s" + if (v > 1) "s" else ""
        // Leading zero units are dropped: days show only when non-zero, and hours only when days
        // or hours are non-zero. With days shown, a zero hour count still prints.
        val tail = when {
            days != 0 -> " ${u(days, "day")} ${u(hours, "hour")} ${u(minutes, "minute")}"
            hours != 0 -> " ${u(hours, "hour")} ${u(minutes, "minute")}"
            else -> " ${u(minutes, "minute")}"
        }
        // The prefix comes from the skin strings. The unit words come from the fixed text above.
        val tips = SkinResourcesUtils.getString("alarm_in____") + tail
        alarmTipsText?.text = tips
    }

    /**
     * Moves the AM/PM picker to index 0 (AM) or 1 (PM) and stores the matching label. This follows
     * the order used by buildAmPmPickers.
     */
    private fun selectAmPm(amPmIndex: Int) {
        amPmPickerView!!.setSelected(amPmIndex)
        amPmPicker = ItemPicker(if (amPmIndex == 0) amText else pmText)
    }

    /**
     * Takes a 24-hour hour string from the stored alarm and selects it. In 24-hour mode the text
     * is kept as given. In 12-hour mode the hour field gets the toDisplayHour label and the AM/PM
     * picker follows. So 15 selects index 2 ("3") with PM, and 0 selects index 11 ("12") with AM.
     */
    private fun setHourPicker(hourText: String) {
        val value = hourText.toInt()
        hourPickerView!!.setSelected(toPickerIndex(value))
        if (LightAlarmUtils.is24HourFormat()) {
            hourPicker = ItemPicker(hourText)
        } else {
            hourPicker = toDisplayHour(value)
            if (value >= 12)
                selectAmPm(1)
            else
                selectAmPm(0)
        }
    }

    private var soundLabel: TextView? = null
    private var rateLabel: TextView? = null
    private var volumeLabel: TextView? = null
    private var durationLabel: TextView? = null
    private var snoozeLabel: TextView? = null
    private var snoozeDurationText: TextView? = null
    private var soundIcon: ImageView? = null

    /** Puts the tinted more-arrow on the music and alarm name rows. */
    private fun applyMoreIcons() {
        // One tinted drawable instance is shared by all three rows.
        val arrow = SkinResourcesUtils.getTintedDrawable("devicelist_settings_more_default", SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        chooseMusicText1!!.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
        chooseMusicText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
        alarmNameText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
    }

    /** Replaces the volume seek bar's progress drawable with skin colours. */
    private fun setupVolumeSeekBar() {
        if (volumeSeekBar == null) return
        val low = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val mid = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        // The seek bar sets the level of its progress layer. A ScaleDrawable with width scale 1
        // then draws that fraction of the width from the left, and -1 leaves the height unscaled.
        val fill = ScaleDrawable(ColorDrawable(ThemeColors.tabSelectedColor), Gravity.LEFT, 1f, -1f)
        val custom = LayerDrawable(arrayOf<Drawable>(low, mid, fill)).apply {
            // These ids let the SeekBar find its background, secondary-progress and progress
            // layers.
            setId(0, android.R.id.background)
            setId(1, android.R.id.secondaryProgress)
            setId(2, android.R.id.progress)
        }
        // The old bounds are copied to the new drawable so it draws at the current size before the
        // next layout pass.
        val bounds = volumeSeekBar!!.progressDrawable.bounds
        volumeSeekBar!!.progressDrawable = custom
        volumeSeekBar!!.progressDrawable.bounds = bounds
    }

    private var repeatLayout: RelativeLayout? = null
    private var midLayout: LinearLayout? = null
    /**
     * Its checked state drives both the recurrence written by saveAlarm and the weekday search in
     * refreshTimeLabels.
     */
    private var repeatSwitch: Switch? = null

    private var rateWeeks: Array<String>? = null

    /**
     * Given pickerGroup through setListView in initViews. It is scrolled to the bottom when the
     * user turns the light switch on.
     */
    private var scrollView: MyScrollView? = null
    private var pickerGroup: RelativeLayout? = null

    private var repeatContainer: RelativeLayout? = null
    private var pickerRelative: RelativeLayout? = null

    private var titleText: TextView? = null
    private var deleteLayout: RelativeLayout? = null
    private var deleteText: TextView? = null
    private var durationLayout: RelativeLayout? = null
    private var snoozeLayout: RelativeLayout? = null
    private var pingluLayout: RelativeLayout? = null
    private var musicLayout: RelativeLayout? = null
    private var durationText: TextView? = null
    private var chooseMusicText: TextView? = null
    private var chooseMusicText1: TextView? = null
    private var volumeText: TextView? = null
    private var volumeSeekBar: SeekBar? = null
    /**
     * Source of the loaded tone. loadAlarmInfo also copies it into WAApplication.lastSsid.
     */
    private var toneSource: String? = null
    /**
     * Created in loadData. Holds the 24-hour time from saveTimeToAlarmInfo and supplies the send
     * time that saveAlarm schedules and compares.
     */
    private var alarmTimeBean: AlarmTimeBean? = null
    /**
     * When set, the sound row shows its list name and save backs the queue up through
     * PlaySourceBuilder. A favorite delivered to onEventMessage clears it.
     */
    private var currentQueue: PlayMoreCurrentQueue? = null
    private var pickerLayout: RelativeLayout? = null

    /**
     * Set when a backup result replaces the tone. Together with isAvsMusicAlarm, it selects the
     * delete-and-recreate path in saveAlarm.
     */
    private var musicChanged = false
    private var lastScheduledTime: String? = null

    /**
     * Must be called before the view is created. initViews picks the title and delete row from
     * this value, and loadAlarmInfo treats null as a new alarm.
     */
    fun setAlarmInfoField(alarmInfo: AlarmLightInfo?) {
        this.alarmInfo = alarmInfo
    }

    /**
     * A non-null queue makes save back up that queue, and makes loadAlarmInfo show its list name
     * on the sound row.
     */
    fun setCurrentQueue(newQueue: PlayMoreCurrentQueue?) {
        currentQueue = newQueue
    }

    /**
     * Copies every widget value into alarmInfo and sends it to the current device, returning at
     * once when there is no device. It stops with a toast and hides the loading dialog when the
     * tone name is empty or another active alarm has the same send time. Otherwise the network
     * callbacks hide the dialog. A non-null result replaces the tone with the backed-up music.
     */
    private fun saveAlarm(result: BackupResult?) {
        // Runs first so alarmTimeBean holds the picked time before getSendTime is read below.
        saveTimeToAlarmInfo()
        val device = WAApplication.me.currentDevice ?: return
        val tone: AlarmLightInfo.ToneDTO
        val trigger: AlarmLightInfo.TriggerDTO
        var light: AlarmLightInfo.LightDTO?
        if (alarmInfo == null) {
            // A missing alarm gets DeviceSound entry 7 as its tone, with id "7", source default
            // and a fresh trigger. That choice is reported as a ChooseSound action.
            alarmInfo = AlarmLightInfo()
            alarmInfo!!.setCreateDate(LightAlarmUtils.getNowUtcTime())
            tone = AlarmLightInfo.ToneDTO()
            tone.setId("7")
            tone.setName(LightAlarmUtils.DeviceSound[7])
            tone.setSource("default")
            trigger = AlarmLightInfo.TriggerDTO()
            if (!TextUtils.isEmpty(tone.name) && !TextUtils.isEmpty(tone.source)) {
                val chooseSound = LightActionItem()
                chooseSound.setSource("Alarm")
                chooseSound.setAction("ChooseSound")
                chooseSound.setMusicName(tone.name)
                chooseSound.setMusicSource(tone.source)
                AutoTrackReporter.getInstance().reportAppAction(chooseSound, device)
            }
            light = null
        } else {
            tone = alarmInfo!!.tone
            trigger = alarmInfo!!.trigger
            light = alarmInfo!!.light
        }
        // An alarm without a light block gets an empty one, so the light fields below can always
        // be written.
        if (light == null) {
            light = AlarmLightInfo.LightDTO()
        }
        // Saving an existing alarm also switches it on.
        if (isEditMode) {
            alarmInfo!!.setActive("ON")
        }
        // A backup result replaces the whole tone identity and sets musicChanged, which the avs
        // branch further down checks.
        if (result != null) {
            musicChanged = true
            tone.setQueue(result.queueName)
            tone.setArtwork(result.artwork)
            tone.setName(result.musicname)
            tone.setSource(result.source)
            tone.setId(result.trackid)
            if (!TextUtils.isEmpty(tone.name) && !TextUtils.isEmpty(tone.source)) {
                val chooseSound = LightActionItem()
                chooseSound.setSource("Alarm")
                chooseSound.setAction("ChooseSound")
                chooseSound.setMusicName(tone.name)
                chooseSound.setMusicSource(tone.source)
                AutoTrackReporter.getInstance().reportAppAction(chooseSound, device)
            }
        }
        // Volume 0 is stored as 1, the same minimum that the volume label shows.
        val progress = volumeSeekBar!!.progress
        tone.setVolume(if (progress < 1) 1 else progress)
        tone.setDuration(volumeDuration)
        // Alarms accepted by isAvsMusicAlarm are sent without a fade-in. loadAlarmInfo also hides
        // the ascending row for them.
        if (LightAlarmUtils.isAvsMusicAlarm(alarmInfo!!)) {
            tone.setFadein(null)
        } else {
            tone.setFadein(fadeinDuration)
        }
        alarmInfo!!.setTone(tone)
        // This check runs after the tone is attached, so an abort here leaves the new tone values
        // in alarmInfo while nothing is sent.
        if (TextUtils.isEmpty(tone.name)) {
            val message = SkinResourcesUtils.getString("alarm_Content_is_empty__please_choose_a_valid_music")
            WAApplication.me.showToast(activity, true, message)
            WAApplication.me.toggleLoadingDialog(activity, false, null)
            return
        }
        alarmInfo!!.setName(alarmNameText!!.text.toString())
        alarmInfo!!.setUpdateDate(LightAlarmUtils.getNowUtcTime())
        // Duplicate check: another alarm blocks the save if its active value equals "on" in any
        // case, isSameTime matches its scheduled time, and its id differs. The id test lets an
        // edited alarm keep its own time.
        val sendTime = alarmTimeBean!!.getSendTime()
        if (!device.alarmInfos.isEmpty()) {
            val sameTimeAlarms = device.alarmInfos.filter {
                it.active.equals("on", ignoreCase = true) &&
                    LightAlarmUtils.isSameTime(sendTime, it.trigger.scheduledTime) &&
                    it.id != alarmInfo!!.id
            }
            if (sameTimeAlarms.isNotEmpty()) {
                val message = SkinResourcesUtils.getString("Alarm_already_exists_____")
                WAApplication.me.showToast(activity, true, message)
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                return
            }
        }
        Logger2.e("ZentaliaALARM", "sendTime=$sendTime")
        trigger.setScheduledTime(sendTime)
        // The recurrence comes from the weekday grid. All 7 checked sends DAILY with no day list.
        // Some checked sends WEEKLY with their names, such as Monday and Friday. None checked
        // sends WEEKLY without setting byDay. Repeat off removes the recurrence, and an empty grid
        // leaves the trigger's recurrence as it was.
        if (repeatSwitch!!.isChecked) {
            val dayItems = repeatAdapter!!.dayItems
            if (dayItems.size > 0) {
                val recurrence = AlarmLightInfo.TriggerDTO.RecurrenceDTO()
                val byDay = ArrayList<String>()
                for (item in dayItems) {
                    if (item.isChecked2) {
                        byDay.add(item.name)
                    }
                }
                val freq: String
                if (byDay.size == 7) {
                    recurrence.setByDay(null)
                    freq = "DAILY"
                } else {
                    if (!byDay.isEmpty()) {
                        recurrence.setByDay(byDay)
                    }
                    freq = "WEEKLY"
                }
                recurrence.setFreq(freq)
                trigger.setRecurrence(recurrence)
            }
        } else {
            trigger.setRecurrence(null)
        }
        alarmInfo!!.setTrigger(trigger)
        // Snooze is rebuilt on every save from snoozeDuration alone.
        val snooze = AlarmLightInfo.SnoozeDTO()
        snooze.setDuration(snoozeDuration)
        alarmInfo!!.setSnooze(snooze)
        // The light start comes from the send time and lightDuration in minutes. It matches the
        // start that updateSunriseTips shows as alarm time minus lightDuration.
        light.setScheduledTime(LightAlarmUtils.formatUtcMinusMinutes(sendTime, lightDuration))
        light.setDuration(lightDuration)
        // Brightness 0 is raised to 1. A missing seek bar leaves the value null.
        val brightness = brightnessSeekBar?.progress
        light.setBrightness(if (brightness != null && brightness < 1) 1 else brightness)
        // Status follows the switch. Turning it off still sends duration and brightness, with
        // status Off.
        if (lightSwitch?.isChecked == true) {
            light.setStatus("On")
        } else {
            light.setStatus("Off")
        }
        alarmInfo!!.setLight(light)
        // The serialized JSON is sent with an ampersand appended.
        val body = AlarmLightSerializer.toJson(alarmInfo) + "&"
        if (isEditMode) {
            // Taken only when editing, when this save changed the music and when the alarm passes
            // isAvsMusicAlarm.
            if (musicChanged && LightAlarmUtils.isAvsMusicAlarm(alarmInfo!!)) {
                // An avs music alarm is deleted and created again as a default alarm.
                LightSettingAction.deleteAlarm(device, alarmInfo!!.id, object : ResponseCallback() {
                    override fun onError(e: Exception) {
                        Logger2.e("ZentaliaALARM", "deleteAlarm e:$e")
                        WAApplication.me.toggleLoadingDialog(activity, false, null)
                        ToastUtils.showShort(SkinResourcesUtils.getString("Delete_failed"))
                    }

                    override fun onSuccess(response: Any) {
                        Logger2.e("ZentaliaALARM", "deleteavsAlarm success")
                        val deleteAction = LightActionItem()
                        deleteAction.setId(alarmInfo!!.id)
                        deleteAction.setAction("Delete")
                        deleteAction.setPage("FragAlarmSetting avs music")
                        deleteAction.setSource("Alarm")
                        AutoTrackReporter.getInstance().reportAppAction(deleteAction, device)
                        // The type becomes default only after the delete succeeds. A new body is
                        // serialized because body still holds the old type.
                        alarmInfo!!.setType("default")
                        val defaultBody = AlarmLightSerializer.toJson(alarmInfo) + "&"
                        LightSettingAction.createAlarm(device, defaultBody, object : ResponseCallback() {
                            override fun onError(e: Exception) {
                                Logger2.e("ZentaliaALARM", "createdefaultAlarm error e=$e")
                                WAApplication.me.toggleLoadingDialog(activity, false, null)
                                ToastUtils.showShort(SkinResourcesUtils.getString("Create_failed"))
                                // With alarmInfo cleared, the next save takes the new-alarm branch
                                // with the default tone.
                                alarmInfo = null
                            }

                            override fun onSuccess(response: Any) {
                                Logger2.e("ZentaliaALARM", "createdefaultAlarm success")
                                val createAction = LightActionItem()
                                createAction.setId("")
                                createAction.setAction("Create")
                                createAction.setPage("FragAlarmSetting avs music")
                                createAction.setSource("Alarm")
                                AutoTrackReporter.getInstance().reportAppAction(createAction, device)
                                // The page closes only after the device confirms. Every failure
                                // stays on the page and shows a toast.
                                activity?.finish()
                                WAApplication.me.toggleLoadingDialog(activity, false, null)
                            }
                        })
                    }
                })
                return
            }
            // Ordinary edit: the whole alarm goes out as one update.
            LightSettingAction.updateAlarm(device, body, object : ResponseCallback() {
                override fun onError(e: Exception) {
                    Logger2.e("ZentaliaALARM", "updateAlarm error e=$e")
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                    ToastUtils.showShort(SkinResourcesUtils.getString("Update_failed"))
                }

                override fun onSuccess(response: Any) {
                    Logger2.e("ZentaliaALARM", "updateAlarm success")
                    val updateAction = LightActionItem()
                    updateAction.setId(alarmInfo!!.id)
                    updateAction.setAction("Update")
                    updateAction.setPage("FragAlarmSetting")
                    updateAction.setSource("Alarm")
                    AutoTrackReporter.getInstance().reportAppAction(updateAction, device)
                    activity?.finish()
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                }
            })
        } else {
            // New alarm: created from the same body. The reported action carries an empty id.
            LightSettingAction.createAlarm(device, body, object : ResponseCallback() {
                override fun onError(e: Exception) {
                    Logger2.e("ZentaliaALARM", "createAlarm error e=$e")
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                    ToastUtils.showShort(SkinResourcesUtils.getString("Create_failed"))
                    // Cleared so a retry builds a new AlarmLightInfo instead of reusing this one.
                    alarmInfo = null
                }

                override fun onSuccess(response: Any) {
                    Logger2.e("ZentaliaALARM", "createAlarm success")
                    val createAction = LightActionItem()
                    createAction.setId("")
                    createAction.setAction("Create")
                    createAction.setPage("FragAlarmSetting")
                    createAction.setSource("Alarm")
                    AutoTrackReporter.getInstance().reportAppAction(createAction, device)
                    activity?.finish()
                    WAApplication.me.toggleLoadingDialog(activity, false, null)
                }
            })
        }
    }

    /**
     * Maps a 24-hour hour to its 12-hour label. 0 and 12 both show 12, 1..11 stay as they are, and
     * 13..23 drop by 12, so 18 shows 6.
     */
    private fun toDisplayHour(hour24: Int): ItemPicker = ItemPicker(
        when {
            hour24 == 0 -> "12"
            hour24 < 12 -> hour24.toString()
            hour24 == 12 -> "12"
            else -> (hour24 - 12).toString()
        }
    )

    /**
     * 24-hour mode lists 00..23, zero-padded by formatting with %2s and replacing spaces. 12-hour
     * mode lists 1..12 without padding, so index i holds hour i+1.
     */
    private fun buildHourPickers(): List<ItemPicker> = mutableListOf<ItemPicker>().also { list ->
        if (LightAlarmUtils.is24HourFormat()) {
            for (i in 0..23) list.add(ItemPicker("%2s".format(i).replace(" ", "0")))
        } else {
            for (i in 1..12) list.add(ItemPicker(i.toString()))
        }
    }

    /**
     * Minutes 00..59, always two digits, so each index equals its minute value.
     */
    private fun buildMinutePickers(): List<ItemPicker> = mutableListOf<ItemPicker>().also { list ->
        for (i in 0..59) {
            if (i < 10) list.add(ItemPicker("0$i")) else list.add(ItemPicker("" + i.toString()))
        }
    }

    /**
     * AM sits at index 0 and PM at index 1, and selectAmPm depends on this order.
     */
    private fun buildAmPmPickers(): List<ItemPicker> = mutableListOf<ItemPicker>().also { list ->
        list.add(ItemPicker(amText))
        list.add(ItemPicker(pmText))
    }

    /**
     * Turns a 24-hour hour into an index in the list from buildHourPickers. In 24-hour mode the
     * index equals the hour. In 12-hour mode, 0 and 12 map to index 11 ("12"), 1..11 map to
     * hour-1, and 13..23 map to hour-13, so 20 gives index 7 ("8").
     */
    private fun toPickerIndex(value: Int): Int {
        if (LightAlarmUtils.is24HourFormat()) return value
        return when {
            value == 0 -> 11
            value < 12 -> value - 1
            value == 12 -> 11
            else -> value - 12 - 1
        }
    }

    /**
     * Returns 30 when there is no alarm or tone. Otherwise it returns the tone volume, raised to
     * at least 1.
     */
    private fun getVolumeFromInfo(alarmInfo: AlarmLightInfo?): Int {
        var vol = if (alarmInfo?.tone != null) alarmInfo.tone.volume!! else 30
        if (vol < 1) vol = 1
        return vol
    }

    /**
     * Fills the widgets and duration fields from alarmInfo. Without an alarm, it builds a blank
     * one with empty tone, trigger, light and snooze, shows the current UTC time, and turns edit
     * mode off. With an alarm, it turns edit mode on and reads the tone, scheduled time and name.
     * loadData calls it after the pickers have their lists.
     */
    private fun loadAlarmInfo() {
        var rawScheduledTime: String?
        var defaultVolume = getVolumeFromInfo(alarmInfo)
        if (alarmInfo == null) {
            isEditMode = false
            // The current time seeds the pickers for a new alarm.
            rawScheduledTime = LightAlarmUtils.getNowUtcTime()
            alarmInfo = AlarmLightInfo()
            chooseMusicText?.text = LightAlarmUtils.DeviceSound[7] as CharSequence
            alarmInfo = AlarmLightInfo()
            alarmInfo!!.setCreateDate(LightAlarmUtils.getNowUtcTime())
            alarmInfo?.setTone(AlarmLightInfo.ToneDTO())
            alarmInfo?.setTrigger(AlarmLightInfo.TriggerDTO())
            alarmInfo?.setLight(AlarmLightInfo.LightDTO())
            alarmInfo?.setSnooze(AlarmLightInfo.SnoozeDTO())
            lightLayout?.visibility = View.GONE
            lightSwitch?.isChecked = false
        } else {
            // The light settings open only when the stored status is exactly On.
            if (alarmInfo?.light?.status == "On") {
                lightLayout?.visibility = View.VISIBLE
                lightSwitch?.isChecked = true
            } else {
                lightLayout?.visibility = View.GONE
                lightSwitch?.isChecked = false
            }
            isEditMode = true
            rawScheduledTime = ""
            // A failure while reading the stored alarm shows a toast, and the rest of the method
            // runs with whatever was read so far.
            try {
                val tone = alarmInfo!!.tone
                toneSource = tone.source
                defaultVolume = tone.volume!!
                WAApplication.lastSsid = toneSource
                Logger2.e("MUZO-UI", "current queueName= $toneSource")
                rawScheduledTime = alarmInfo!!.trigger.scheduledTime
                lastScheduledTime = rawScheduledTime
                alarmNameText!!.text = alarmInfo!!.name
            } catch (e: Exception) {
                e.printStackTrace()
                WAApplication.me.showToast(null, true, SkinResourcesUtils.getString("alarm_Fail"))
            }
        }
        val newLightBrightness = alarmInfo?.light?.brightness
        val tone = alarmInfo!!.tone
        volumeDuration = tone.duration!!
        if (LightAlarmUtils.isAvsMusicAlarm(alarmInfo!!)) {
            ascendingLayout?.visibility = View.GONE
            dividerLine4?.visibility = View.GONE
        } else {
            ascendingLayout?.visibility = View.VISIBLE
            dividerLine4?.visibility = View.VISIBLE
            fadeinDuration = tone.fadein!!
        }
        // Set from fadeinDuration whichever branch ran, so avs alarms get the default or previous
        // value in their hidden row.
        ascendingDurationText?.text = LightAlarmUtils.formatSecondsLabel(fadeinDuration)
        snoozeDuration = alarmInfo!!.snooze.duration!!
        if (alarmInfo!!.light != null) lightDuration = alarmInfo!!.light!!.duration!!
        // Label for the sound row: the current queue's list name wins over the tone name. Text
        // from the #$~^ marker onward is cut off, and avs_default shows as Default.
        var selectedQueueName = tone.name
        if (chooseMusicText != null) {
            if (currentQueue != null) selectedQueueName = currentQueue?.getListname()
            var queueDisplayName = selectedQueueName!!
            if (queueDisplayName.contains("#\$~^")) queueDisplayName = queueDisplayName.substring(0, queueDisplayName.indexOf("#\$~^"))
            if (queueDisplayName == "avs_default") queueDisplayName = "Default"
            chooseMusicText!!.text = queueDisplayName
        }
        // The stored time is converted to local time and must be a date and a time separated by a
        // space. A value like "<date> 07:30" gives hour 07 and minute 30. Any other form leaves
        // the pickers at the middle positions chosen in loadData.
        val localTime = TimeFormatter.toLocalTime(rawScheduledTime)
        Logger2.e("MUZO-UI", "ALARM locTime: $localTime")
        if (localTime != null && localTime.contains(" ") && localTime.contains(":")) {
            val dateSegments = localTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val timePair = dateSegments[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            setHourPicker(timePair[0])
            setMinutePicker(timePair[1])
        }
        // Order matters: refreshTimeLabels reads the repeat switch and weekday grid, so
        // updateRepeatState must run before it.
        updateSunriseTips()
        updateRepeatState()
        refreshTimeLabels()
        // The label and the seek bar use the same value, shown as a percent.
        volumeText!!.text = "$defaultVolume%"
        volumeSeekBar!!.progress = defaultVolume
        snoozeDurationText!!.text = LightAlarmUtils.formatDuration(snoozeDuration)
        if (durationText != null) {
            if (volumeDuration > 0) durationText!!.text = LightAlarmUtils.formatDuration(volumeDuration) else durationText!!.text = SkinResourcesUtils.getString("")
        }
        lightDurationText?.text = LightAlarmUtils.formatDuration(lightDuration)
        // Brightness appears only when the alarm has one, raised to at least 1.
        if (newLightBrightness != null) {
            val clampedBrightness = if (newLightBrightness < 1) 1 else newLightBrightness
            brightnessText?.text = "$clampedBrightness%"
            brightnessSeekBar?.progress = clampedBrightness
        }
    }

    /**
     * Selects the minute by value, which equals its index, and stores it zero-padded, so "5"
     * becomes "05".
     */
    private fun setMinutePicker(minuteText: String) {
        val minute = minuteText.toInt()
        minutePickerView!!.setSelected(minute)
        val formattedMinute = "%2s".format(minuteText).replace(" ", "0")
        minutePicker = ItemPicker(formattedMinute)
    }

    /**
     * Shows when the light starts: the picked time in 24-hour form, minus lightDuration minutes on
     * today's calendar. So 06:10 with 30 minutes gives 05:40, and 00:10 wraps back to 23:40. Does
     * nothing until both hour and minute are picked.
     */
    fun updateSunriseTips() {
        if (hourPicker != null && minutePicker != null) {
            var hour24 = hourPicker!!.showContent.toInt()
            val minute = minutePicker!!.showContent.toInt()
            if (!LightAlarmUtils.is24HourFormat()) {
                hour24 = when {
                    amPmPicker?.showContent == amText -> if (hour24 == 12) 0 else hour24
                    else -> if (hour24 == 12) 12 else hour24 + 12
                }
            }
            val sunriseShow = Calendar.getInstance()
            sunriseShow.set(Calendar.HOUR_OF_DAY, hour24)
            sunriseShow.set(Calendar.MINUTE, minute)
            sunriseShow.add(Calendar.MINUTE, -lightDuration)
            if (sunriseTips != null) {
                val tipsFormat = SkinResourcesUtils.getString("Light_will_begin_to_brighten_before_your_alarm")
                sunriseTips!!.text = String.format(tipsFormat, LightAlarmUtils.formatTimeOfDay(sunriseShow))
            }
        }
    }

    private var dividerLine1: View? = null
    private var dividerLine2: View? = null
    private var dividerLine3: View? = null
    private var dividerLine4: View? = null
    private var dividerLin6: View? = null
    private var headerLayout: RelativeLayout? = null
    private var repeatRecycler: RecyclerView? = null
    private val handler = Handler()

    private var alarmNameLayout: RelativeLayout? = null
    private var alarmNameText: TextView? = null
    private var splitView: View? = null
    private var labelText: TextView? = null

    /**
     * The favorite chosen in the music chooser, set by onEventMessage. Save uses it only when
     * currentQueue is null.
     */
    private var selectedMusic: FragAlarmFavoriteMusicChooser.SelectedPlayEvent? = null
    private var lightAllLayout: LinearLayout? = null
    private var lightLabelText: TextView? = null
    private var lightMoreIcon: ImageView? = null
    private var lightSwitch: SwitchCompat? = null
    private var lightLayout: LinearLayout? = null
    private var lightDurationLayout: LinearLayout? = null
    private var lightSplit: View? = null
    private var lightModeSplit: View? = null
    private var lightDurationLabel: TextView? = null
    private var lightDurationText: TextView? = null
    private var durationSplit: View? = null
    private var brightnessLabel: TextView? = null
    private var brightnessText: TextView? = null
    private var brightnessIcon: ImageView? = null
    private var brightnessSeekBar: SeekBar? = null
    private var sunriseTips: TextView? = null
    private var lightModeLabel: TextView? = null
    private var lightModeText: TextView? = null
    private var ascendingDurationText: TextView? = null
    private var ascendingLabel: TextView? = null
    private var ascendingLayout: RelativeLayout? = null
    /**
     * Set by loadAlarmInfo. It makes saveAlarm update rather than create, and forces the alarm
     * active.
     */
    private var isEditMode: Boolean = false
    /**
     * volumeDuration and lightDuration hold minutes: dialog seconds divided by 60. fadeinDuration
     * keeps the ascending dialog's value unchanged. snoozeDuration changes only when loadAlarmInfo
     * reads the stored alarm.
     */
    private var volumeDuration: Int = 30
    private var fadeinDuration = 30000
    private var snoozeDuration: Int = 9
    private var lightDuration = 30

    private var repeatAdapter: RepeatAdapter? = null

    /**
     * Runs the base back handling, then pops this page or closes the activity.
     */
    override fun onBack() {
        super.onBack()
        finishPage()
    }

    /**
     * Hooks up every row, switch, picker and seek bar. It runs after initViews, so each view
     * dereferenced with !! must exist in the layout. A change on any picker stores the new value
     * and redraws the sunrise tip and the countdown.
     */
    override fun bindListeners() {
        saveButton!!.setOnClickListener(this)
        musicLayout!!.setOnClickListener(this)
        pingluLayout!!.setOnClickListener(this)
        alarmNameLayout!!.setOnClickListener(this)
        durationLayout?.setOnClickListener(this)
        deleteLayout?.setOnClickListener(this)
        snoozeLayout?.setOnClickListener(this)
        // Hiding the weekday grid keeps its checks. saveAlarm reads them only while the switch is
        // on.
        repeatSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                repeatLayout?.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        })
        // Returning true consumes every touch on the root, so touches do not reach views beneath
        // this page.
        rootView!!.setOnTouchListener { v, event -> true }
        amPmPickerView!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickerValue: ItemPicker, position: Int) {
                amPmPicker = pickerValue
                updateSunriseTips()
                refreshTimeLabels()
            }
        })
        hourPickerView!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickerValue: ItemPicker, position: Int) {
                hourPicker = pickerValue
                updateSunriseTips()
                refreshTimeLabels()
            }
        })
        minutePickerView!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickerValue: ItemPicker, position: Int) {
                minutePicker = pickerValue
                updateSunriseTips()
                refreshTimeLabels()
            }
        })
        volumeSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only the label changes while dragging. saveAlarm reads the seek bar itself.
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                var progress = progress
                if (progress < 1) progress = 1
                volumeText?.text = "$progress%"
            }

            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })
        // Cancel leaves the page without sending anything.
        cancelButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finishPage()
            }
        })
        // The light section opens and closes with the switch. Only a user touch (isPressed) runs
        // the rest, so loadAlarmInfo setting isChecked does not scroll the page.
        lightSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                lightLayout?.visibility = if (isChecked) View.VISIBLE else View.GONE
                if (buttonView.isPressed) {
                    // Posted to the main looper, so the block runs after the current message, once
                    // the visibility change has been applied.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            // When there is no light block yet, the labels show the current
                            // lightDuration and the brightness seek bar value.
                            if (alarmInfo?.light == null) {
                                val lightDTO = AlarmLightInfo.LightDTO()
                                lightDTO.setBrightness(brightnessSeekBar?.progress)
                                lightDTO.setDuration(lightDuration)
                                lightDurationText?.text = LightAlarmUtils.formatDuration(lightDuration)
                                brightnessText?.text = "${lightDTO.brightness}%"
                            }
                            scrollView?.fullScroll(View.FOCUS_DOWN)
                        }
                    })
                }
            }
        })
        lightDurationLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sleepTimerDialog = SleepTimerDialog(activity, rootView)
                sleepTimerDialog.showDurationTitle(SkinResourcesUtils.getString("Light_duration"))
                sleepTimerDialog.setItems(LightAlarmUtils.sleeptimer)
                sleepTimerDialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                sleepTimerDialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                    // Seconds become whole minutes by integer division, so 1800 gives 30 and any
                    // value from -59 to 59 gives 0. A negative value shows No_limit.
                    override fun onSleepTimerSelected(seconds: Int) {
                        lightDuration = seconds / 60
                        updateSunriseTips()
                        if (seconds >= 0) {
                            lightDurationText?.text =
                                LightAlarmUtils.formatDuration(lightDuration)
                        } else lightDurationText?.text = SkinResourcesUtils.getString("No_limit")
                    }
                })
            }
        })
        // Only the label follows the seek bar. saveAlarm raises a value of 0 to 1 in the same way.
        brightnessSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                var progress = progress
                if (progress < 1) progress = 1
                brightnessText?.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        ascendingLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val sleepTimerDialog = SleepTimerDialog(activity, rootView)
                sleepTimerDialog.showDurationTitle(SkinResourcesUtils.getString("light_gradually_increase_alarm_volume"))
                sleepTimerDialog.setItems(LightAlarmUtils.sleepTimersLight)
                sleepTimerDialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                sleepTimerDialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                    // Stored unchanged. A negative value shows light_never instead of a formatted
                    // time.
                    override fun onSleepTimerSelected(seconds: Int) {
                        fadeinDuration = seconds
                        if (seconds >= 0) {
                            ascendingDurationText?.text =
                                LightAlarmUtils.formatSecondsLabel(fadeinDuration)
                        } else ascendingDurationText?.text = SkinResourcesUtils.getString("light_never")
                    }
                })
            }
        })
    }

    /**
     * Dispatches on the clicked view. Save shows the loading dialog, then backs up the current
     * queue, backs up the selected favorite, or saves the existing tone directly. Each backup
     * calls saveAlarm with its result on success, and on error only hides the dialog.
     */
    override fun onClick(v: View) {
        if (v == this.saveButton) {
            val app = WAApplication.me
            // With no device selected, nothing happens and no loading dialog appears.
            if (app.currentDevice == null) return
            app.toggleLoadingDialog(activity, true, null)
            val alarmId = alarmInfo?.id
            if (currentQueue != null) {
                PlaySourceBuilder.playFromQueue("alarm", alarmId, object : BackupListener {
                    override fun onResult(result: BackupResult) {
                        saveAlarm(result)
                        Logger2.e("MUZO-UI", "alarm didCurrentQueueForBackup success")
                    }

                    override fun onError(e: Exception?) {
                        WAApplication.me.toggleLoadingDialog(activity, false, null)
                        Logger2.e("MUZO-UI", "alarm didCurrentQueueForBackup e:$e")
                    }
                })
            } else {
                val favorite = selectedMusic
                if (favorite == null) {
                    saveAlarm(null)
                } else LightAlarmUtils.playFavoriteMusic(favorite, "alarm", alarmId, object : BackupListener {
                    override fun onResult(result: BackupResult) {
                        saveAlarm(result)
                        Logger2.e("MUZO-UI", "alarm didSelectMusicForBackup success")
                    }

                    override fun onError(e: Exception?) {
                        WAApplication.me.toggleLoadingDialog(activity, false, null)
                        Logger2.e("MUZO-UI", "alarm didSelectMusicForBackup e:$e")
                    }
                })
            }
        } else if (v == musicLayout) {
            val context = activity ?: return
            val musicChooser = FragAlarmFavoriteMusicChooser()
            // With no queue set, the chooser opens on the alarm's current tone. Without a tone it
            // opens on DeviceSound entry 7 with source default.
            if (currentQueue == null) {
                var selectedTrackName = LightAlarmUtils.DeviceSound[7]
                var selectedTrackId = "7"
                var selectedTrackImage = "icon_sound_nol"
                var selectedSource = "default"
                val toneDTO = alarmInfo?.tone
                if (toneDTO != null) {
                    selectedTrackId = toneDTO.id
                    selectedTrackName = toneDTO.name
                    selectedTrackImage = toneDTO.artwork
                    selectedSource = toneDTO.source
                }
                val initialMusic = LPPlayItem()
                initialMusic.trackId = selectedTrackId
                initialMusic.trackName = selectedTrackName
                initialMusic.trackImage = selectedTrackImage
                musicChooser.setInitialItem(initialMusic)
                musicChooser.setSourceTitle(selectedSource)
            }
            musicChooser.setOrigin("alarm", null)
            FragmentNavigator.addFragment(context, R.id.activity_container, musicChooser, true)
        } else if (v == durationLayout) {
            val context = activity ?: return
            val dialog = SleepTimerDialog(context, rootView)
            dialog.showDurationTitle(SkinResourcesUtils.getString("Sound_duration"))
            dialog.setItems(LightAlarmUtils.sleepTimersShort)
            dialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            dialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                override fun onSleepTimerSelected(seconds: Int) {
                    // Same conversion as the light duration: seconds divided by 60 with integer
                    // division, so 600 becomes 10.
                    volumeDuration = seconds / 60
                    if (seconds >= 0) durationText!!.text = LightAlarmUtils.formatDuration(volumeDuration) else durationText!!.text = SkinResourcesUtils.getString("No_limit")
                }
            })
        } else if (v == deleteLayout) {
            val deleteDialog = ConfirmDialog(activity)
            deleteDialog.setButtonTexts(SkinResourcesUtils.getString("devicelist_Cancel"), SkinResourcesUtils.getString("alarm_light_Delete"))
            deleteDialog.setButtonColors(Color.BLACK, Color.RED)
            deleteDialog.setMessage(SkinResourcesUtils.getString("Delete_this_alarm"))
            deleteDialog.setListener(object : ConfirmDialog.OnDialogActionListener {
                override fun onCancel(dlg: Dialog) {
                    dlg.dismiss()
                }

                // The dialog closes right after the request is sent. On success the page closes;
                // on failure only a toast shows.
                override fun onConfirm(dlg: Dialog) {
                    val device = WAApplication.me.currentDevice
                    LightSettingAction.deleteAlarm(device, alarmInfo!!.id, object : ResponseCallback() {
                        override fun onError(e: Exception) {
                            Logger2.e("ZentaliaALARM", "deleteAlarm e:$e")
                            ToastUtils.showShort(SkinResourcesUtils.getString("Delete_failed"))
                        }

                        override fun onSuccess(response: Any) {
                            Logger2.e("ZentaliaALARM", "deleteAlarm success")
                            val trackAlarmAction = LightActionItem()
                            trackAlarmAction.setId(alarmInfo!!.id)
                            trackAlarmAction.setAction("Delete")
                            trackAlarmAction.setPage("FragAlarmSetting")
                            trackAlarmAction.setSource("Alarm")
                            AutoTrackReporter.getInstance().reportAppAction(trackAlarmAction, WAApplication.me.currentDevice)
                            finishPage()
                        }
                    })
                    dlg.dismiss()
                }
            })
            deleteDialog.show()
        } else if (v != snoozeLayout && v == alarmNameLayout) {
            // The dialog opens empty. Confirming empty text keeps the old name and shows a toast.
            val nameDialog = InputDialog(activity)
            nameDialog.setCancelText(SkinResourcesUtils.getString("devicelist_Cancel"))
            nameDialog.setConfirmText(SkinResourcesUtils.getString("devicelist_Confirm"))
            nameDialog.setInitialText("")
            nameDialog.setListener(object : InputDialog.OnInputConfirmListener {
                override fun onInputConfirmed(dlg: Dialog, text: String) {
                    if (StringUtils.isEmpty(text)) {
                        WAApplication.me.showToast(activity, true, SkinResourcesUtils.getString("adddevice_Content_is_empty"))
                        return
                    }
                    alarmNameText!!.text = text
                }
            })
            nameDialog.show()
        }
    }

    /**
     * Registers with both observables and the event bus. onDestroy undoes all three registrations.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlbumInfoManager.getInstance().addObserver(this)
        LightUpdater.sInstance.addObserver(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Reuses an inflated rootView when one exists. It then sets up views first, listeners next,
     * data once listeners are attached, and skin colours last.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) rootView = inflater.inflate(R.layout.frag_alarm_picker_layout_light, null)
        initViews()
        bindListeners()
        loadData()
        applySkinTheme()
        return rootView
    }

    override fun onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this)
        LightUpdater.sInstance.deleteObserver(this)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: FragAlarmFavoriteMusicChooser.SelectedPlayEvent?) {
        selectedMusic = event
        chooseMusicText!!.text = selectedMusic!!.item.trackName
        currentQueue = null
    }

    /**
     * Builds the picker lists and selects their middle items: index 1 for AM/PM, 12 or 6 for the
     * hour, 30 for minutes. loadAlarmInfo then moves them to the stored time or the current time.
     */
    override fun loadData() {
        ViewUtils.setupView(rootView, true)
        amPmList = buildAmPmPickers()
        hourList = buildHourPickers()
        minuteList = buildMinutePickers()
        alarmTimeBean = AlarmTimeBean()
        amPmPickerView!!.setData(amPmList)
        hourPickerView!!.setData(hourList)
        minutePickerView!!.setData(minuteList)
        amPmPickerView!!.setSelected(amPmList!!.size / 2)
        hourPickerView!!.setSelected(hourList!!.size / 2)
        minutePickerView!!.setSelected(minuteList!!.size / 2)
        loadAlarmInfo()
    }

    /**
     * Pops the back stack when the navigator has one, otherwise closes the activity. Does nothing
     * once the page is detached from its activity.
     */
    fun finishPage() {
        val activity = activity
        if (activity != null) {
            if (FragmentNavigator.hasBackStack(activity))
                FragmentNavigator.popBackStack(activity)
            else
                activity.finish()
        }
    }

    /**
     * Finds every view in rootView and sets fixed texts. It must run before the other setup steps:
     * it loads amText and pmText, and creates repeatAdapter only when an activity is attached.
     */
    override fun initViews() {
        amText = SkinResourcesUtils.getString("alarm_AM")
        pmText = SkinResourcesUtils.getString("alarm_PM")
        soundLabel = rootView!!.findViewById(R.id.textView11)
        soundLabel?.setText(SkinResourcesUtils.getString("Sound"))
        rateLabel = rootView!!.findViewById(R.id.alarm_rate_text)
        rateLabel?.setText(SkinResourcesUtils.getString("alarm_Rate"))
        volumeLabel = rootView!!.findViewById(R.id.vtxt_volume)
        durationLabel = rootView!!.findViewById(R.id.textView16)
        volumeLabel?.setText(SkinResourcesUtils.getString("alarm_Volume"))
        durationLabel?.setText(SkinResourcesUtils.getString("alarm_Duration"))
        snoozeLabel = rootView!!.findViewById(R.id.tv_snooze_duration)
        snoozeLabel?.setText(SkinResourcesUtils.getString("Snooze Duration"))

        soundIcon = rootView!!.findViewById(R.id.vdevice_select_volimg1)

        amPmPickerView = rootView!!.findViewById(R.id.pickerscrlllview)
        amPmPickerView?.isClickable = false
        hourPickerView = rootView!!.findViewById(R.id.pickerscrlllview1)
        minutePickerView = rootView!!.findViewById(R.id.pickerscrlllview2)
        saveButton = rootView!!.findViewById(R.id.vmore)
        cancelButton = rootView!!.findViewById(R.id.vback)
        titleText = rootView!!.findViewById(R.id.vtitle)
        durationText = rootView!!.findViewById(R.id.duration_text)
        snoozeDurationText = rootView!!.findViewById(R.id.tv_snooze_duration_txt)
        cancelButton?.text = SkinResourcesUtils.getString("alarm_Cancel")
        saveButton?.text = SkinResourcesUtils.getString("Save")
        saveButton?.visibility = View.VISIBLE
        scrollView = rootView!!.findViewById(R.id.alarm_setting_sc)
        pickerGroup = rootView!!.findViewById(R.id.picker_group)
        if (scrollView != null && pickerGroup != null) {
            scrollView!!.setListView(pickerGroup)
        }
        dividerLine1 = rootView!!.findViewById(R.id.v_line_1)
        dividerLine2 = rootView!!.findViewById(R.id.v_line_2)
        dividerLine3 = rootView!!.findViewById(R.id.v_line_3)
        dividerLine4 = rootView!!.findViewById(R.id.v_line_4)
        dividerLin6 = rootView!!.findViewById(R.id.vlin6)
        rateWeeks = SkinResourcesUtils.getStringArray("alarm_Rate_Weeks")
        pickerRelative = rootView!!.findViewById(R.id.picker_relative)
        repeatContainer = rootView!!.findViewById(R.id.ll_repeat)
        repeatLayout = rootView!!.findViewById(R.id.repeat_rl)
        midLayout = rootView!!.findViewById(R.id.ll_mid)
        repeatSwitch = rootView!!.findViewById(R.id.onOff)
        // The title and the delete row depend on whether an alarm was passed in before the view
        // was created.
        if (alarmInfo == null) {
            titleText?.text = SkinResourcesUtils.getString("Alarm_add_alarm")
        } else {
            titleText?.text = SkinResourcesUtils.getString("Alarm_edit_alarm")
        }
        initPageView(rootView)
        cancelButton?.setBackground(null)
        saveButton?.setBackground(null)
        musicLayout = rootView!!.findViewById(R.id.relative_music)
        pingluLayout = rootView!!.findViewById(R.id.relative_pinglu)
        durationLayout = rootView!!.findViewById(R.id.rl_duration)
        snoozeLayout = rootView!!.findViewById(R.id.rl_snooze_duration)
        // The snooze row is hidden. snoozeDuration still comes from the stored alarm and is sent
        // on save.
        snoozeLayout?.visibility = View.GONE
        deleteLayout = rootView!!.findViewById(R.id.rl_del)
        deleteText = rootView!!.findViewById(R.id.tv_del)
        deleteText?.text = SkinResourcesUtils.getString("alarm_setting_delete")
        volumeText = rootView!!.findViewById(R.id.alarm_volume_text)
        volumeSeekBar = rootView!!.findViewById(R.id.vdevice_select_volseeker1)
        chooseMusicText1 = rootView!!.findViewById(R.id.choos_music_text1)
        chooseMusicText = rootView!!.findViewById(R.id.choos_music_text)
        if (AppConfig.showSoundDuration) {
            durationLayout?.visibility = View.VISIBLE
        }
        if (alarmInfo != null) {
            deleteLayout?.visibility = View.VISIBLE
        }
        // The AM/PM picker becomes visible only in 12-hour mode.
        if (!LightAlarmUtils.is24HourFormat()) {
            amPmPickerView?.setVisibility(View.VISIBLE)
        }
        amPmPickerView?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_20))
        amPmPickerView?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
        hourPickerView?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_20))
        hourPickerView?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
        minutePickerView?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_20))
        minutePickerView?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
        // Card style with a custom skin enlarges the hour and minute text but not the AM/PM
        // picker.
        if (AppConfig.customSkinEnabled && AppConfig.cardStyleEnabled) {
            hourPickerView?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_30))
            hourPickerView?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_17))
            minutePickerView?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_30))
            minutePickerView?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_17))
        }
        headerLayout = rootView!!.findViewById(R.id.vheader)
        pickerLayout = rootView!!.findViewById(R.id.picker_rel)
        repeatRecycler = rootView!!.findViewById(R.id.rv_repeat)
        val activity = activity
        if (activity != null) {
            // Seven columns, one per weekday. refreshTimeLabels reads the grid in the same order,
            // with Monday as index 0.
            repeatRecycler?.layoutManager = GridLayoutManager(activity, 7)
            repeatAdapter = RepeatAdapter(activity, true)
            repeatRecycler?.adapter = repeatAdapter
        }
        // The band behind the pickers uses the text colour at 8% alpha.
        val pickerChange = rootView!!.findViewById<View>(R.id.v_picker_change)
        pickerChange.visibility = View.VISIBLE
        pickerChange.background = SkinResourcesUtils.getTintedDrawable("bg_time_change", SkinResourcesUtils.getAlphaColor(0.08f, ThemeColors.tabTextColor))

        alarmNameLayout = rootView!!.findViewById(R.id.rl_alarm_name)
        // The name row is hidden. The name defaults to Alarm and is saved from alarmNameText.
        alarmNameLayout?.visibility = View.GONE
        labelText = rootView!!.findViewById(R.id.tv_lab)
        labelText?.text = SkinResourcesUtils.getString("Label")
        alarmNameText = rootView!!.findViewById(R.id.tv_alarm_name_txt)
        alarmNameText?.text = "Alarm"
        splitView = rootView!!.findViewById(R.id.v_alarm_spilt)

        lightAllLayout = rootView!!.findViewById(R.id.ll_Light_all)
        lightLabelText = rootView!!.findViewById(R.id.tv_light_lab)
        lightMoreIcon = rootView!!.findViewById(R.id.iv_more_light)
        lightSwitch = rootView!!.findViewById(R.id.v_sw)
        lightLayout = rootView!!.findViewById(R.id.ll_Light)
        lightDurationLayout = rootView!!.findViewById(R.id.rl_duration_light)
        lightSplit = rootView!!.findViewById(R.id.vspilt_light)
        lightModeSplit = rootView!!.findViewById(R.id.vspilt_light_mode)
        lightDurationLabel = rootView!!.findViewById(R.id.tv_duration_light_lab)
        lightDurationText = rootView!!.findViewById(R.id.tv_duration_light)
        durationSplit = rootView!!.findViewById(R.id.vspilt_duration_light)
        brightnessLabel = rootView!!.findViewById(R.id.tv_brg_lab)
        brightnessText = rootView!!.findViewById(R.id.tv_brg)
        brightnessIcon = rootView!!.findViewById(R.id.iv_more_brg)
        brightnessSeekBar = rootView!!.findViewById(R.id.v_sb_brg)
        sunriseTips = rootView!!.findViewById(R.id.tv_sunrise_tips)
        lightModeLabel = rootView!!.findViewById(R.id.tv_light_mode_lab)
        lightModeText = rootView!!.findViewById(R.id.tv_light_mode)
        ascendingDurationText = rootView!!.findViewById(R.id.tv_ascending_duration)
        ascendingLabel = rootView!!.findViewById(R.id.tv_ascending_lab)
        ascendingLayout = rootView!!.findViewById(R.id.rl_ascending)

        lightModeLabel?.text = SkinResourcesUtils.getString("light_light")
        lightModeText?.text = SkinResourcesUtils.getString("Light_Sunrise")
        lightLabelText?.text = SkinResourcesUtils.getString("Light_Sunrise")
        lightDurationLabel?.text = SkinResourcesUtils.getString("Sunrise_Duration")
        brightnessLabel?.text = SkinResourcesUtils.getString("Maximum_Brightness")
        ascendingLabel?.text = SkinResourcesUtils.getString("light_ascending_alarm")

        alarmTimeText = rootView!!.findViewById(R.id.tv_alarm_time)
        alarmTipsText = rootView!!.findViewById(R.id.tv_alarm_tips)
    }

    /**
     * Observer callback for AlbumInfoManager and LightUpdater. Album events go to
     * onAlbumInfoChanged. A light message of type LIGHT_CHANGE_ALARM_REPEAT redraws the countdown
     * so it follows the changed weekdays.
     */
    override fun update(observable: Observable, data: Any) {
        if (data is AlbumInfoEvent) {
            onAlbumInfoChanged(data)
        }
        if (data is MessageLightUpdater) {
            val messageLightUpdater = data
            if (messageLightUpdater.type.currentType == "LIGHT_CHANGE_ALARM_REPEAT") {
                refreshTimeLabels()
            }
        }
    }

    /**
     * Sets the repeat switch and weekday grid from the stored recurrence. A non-empty byDay checks
     * those days. DAILY with an empty or missing list checks every day through
     * LightAlarmUtils.daily. Any other case, including no recurrence, turns repeat off and hides
     * the grid.
     */
    fun updateRepeatState() {
        if (alarmInfo == null || alarmInfo!!.trigger == null || alarmInfo!!.trigger!!.recurrence == null) {
            repeatSwitch!!.isChecked = false
            repeatLayout!!.visibility = View.GONE
            return
        }
        if (alarmInfo!!.trigger!!.recurrence!!.byDay != null) {
            repeatLayout!!.visibility = View.VISIBLE
            val repeatData = alarmInfo!!.trigger!!.recurrence!!.byDay
            if (!repeatData.isEmpty()) {
                repeatSwitch!!.isChecked = true
                repeatAdapter!!.updateChecked(repeatData as ArrayList<String>)
            } else if (alarmInfo!!.trigger!!.recurrence!!.freq.equals("DAILY", ignoreCase = true)) {
                repeatSwitch!!.isChecked = true
                repeatAdapter!!.updateChecked(LightAlarmUtils.daily)
            } else {
                repeatSwitch!!.isChecked = false
                repeatLayout!!.visibility = View.GONE
            }
        } else {
            if (alarmInfo!!.trigger!!.recurrence!!.freq.equals("DAILY", ignoreCase = true)) {
                repeatSwitch!!.isChecked = true
                repeatAdapter!!.updateChecked(LightAlarmUtils.daily)
            } else {
                repeatSwitch!!.isChecked = false
                repeatLayout!!.visibility = View.GONE
            }
        }
    }

    private fun onAlbumInfoChanged(event: AlbumInfoEvent): Unit {}

    /**
     * Recolours texts, icons, dividers, switches and both seek bars from ThemeColors. Base colours
     * come first and are overridden when a custom skin is on. Card style adds tinted row
     * backgrounds and a themed repeat switch. Runs last in onCreateView, after every view exists.
     */
    private fun applySkinTheme() {
        // Recolor the sound-row icon with the skin accent.
        val baked = SkinResourcesUtils.wrapDrawable(WAApplication.me.resources.getDrawable(R.drawable.devicemanage_alarmsetting_002_an))
        val accent = ThemeColors.accentColor
        val recolored = SkinResourcesUtils.tintDrawable(baked, SkinResourcesUtils.createColorStateList(accent, accent))
        if (soundIcon != null && recolored != null) soundIcon!!.setImageDrawable(recolored)

        soundLabel?.setTextColor(ThemeColors.blackColor)
        rateLabel?.setTextColor(ThemeColors.blackColor)
        volumeLabel?.setTextColor(ThemeColors.blackColor)
        durationLabel?.setTextColor(ThemeColors.blackColor)
        snoozeLabel?.setTextColor(ThemeColors.blackColor)
        setupVolumeSeekBar()
        applyMoreIcons()
        rootView!!.findViewById<View>(R.id.v_empty_1)?.setBackgroundColor(Color.TRANSPARENT)

        if (AppConfig.customSkinEnabled) {

            hourPickerView?.setTextColor(ThemeColors.tabTextColor)
            minutePickerView?.setTextColor(ThemeColors.tabTextColor)
            amPmPickerView?.setTextColor(ThemeColors.tabTextColor)
            soundLabel?.setTextColor(ThemeColors.tabTextColor)
            rateLabel?.setTextColor(ThemeColors.tabTextColor)
            volumeLabel?.setTextColor(ThemeColors.tabTextColor)
            durationLabel?.setTextColor(ThemeColors.tabTextColor)
            ascendingLabel?.setTextColor(ThemeColors.tabTextColor)

            // Custom skins also put the arrow on the light-duration, ascending and sound-duration
            // values.
            val duration = SkinResourcesUtils.getTintedDrawable("devicelist_settings_more_default", SkinResourcesUtils.getAlphaColor(0.55F, ThemeColors.tabTextColor))
            chooseMusicText1!!.setCompoundDrawablesWithIntrinsicBounds(null, null, duration, null)
            chooseMusicText!!.setCompoundDrawablesWithIntrinsicBounds(null, null, duration, null)
            lightDurationText?.setCompoundDrawablesWithIntrinsicBounds(null, null, duration, null)
            ascendingDurationText?.setCompoundDrawablesWithIntrinsicBounds(null, null, duration, null)
            durationText?.setCompoundDrawablesWithIntrinsicBounds(null, null, duration, null)

            // Dividers use the text colour at 10% alpha.
            dividerLine1!!.setBackgroundColor(SkinResourcesUtils.getAlphaColor(.10f, ThemeColors.tabTextColor))
            dividerLine2!!.setBackgroundColor(SkinResourcesUtils.getAlphaColor(.10f, ThemeColors.tabTextColor))
            dividerLine3!!.setBackgroundColor(SkinResourcesUtils.getAlphaColor(.10f, ThemeColors.tabTextColor))
            dividerLine4?.setBackgroundColor(SkinResourcesUtils.getAlphaColor(.10f, ThemeColors.tabTextColor))
            dividerLin6?.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B))
            if (AppConfig.cardStyleEnabled) {
                repeatContainer?.getBackground()?.setTint(SkinResourcesUtils.getAlphaColor(.04f, ThemeColors.tabTextColor))
                midLayout?.getBackground()?.setTint(SkinResourcesUtils.getAlphaColor(.04f, ThemeColors.tabTextColor))
                snoozeLayout?.getBackground()?.setTint(SkinResourcesUtils.getAlphaColor(.04f, ThemeColors.tabTextColor))
                deleteLayout?.getBackground()?.setTint(SkinResourcesUtils.getAlphaColor(.04f, ThemeColors.tabTextColor))

                repeatSwitch?.let {
                    it.background = null // 关键：清除默认背景
                    val colorOn: Int = ThemeColors.accentColor
                    val colorOff: Int = ThemeColors.tabIdleColor

                    it.setThumbResource(R.drawable.global_switch_thumb)

                    // The track is tinted through a state list built from the idle and accent
                    // colours. The thumb keeps its own drawable.
                    val baseTrack = SkinResourcesUtils.loadDrawable(WAApplication.me, 0, "global_switch_track")

                    val tintedTrack = SkinResourcesUtils.tintDrawable(
                        baseTrack, SkinResourcesUtils.createColorStateList(colorOff, colorOn)
                    )
                    if (tintedTrack != null) {
                        it.setTrackDrawable(tintedTrack)
                    }
                }
            }
        }
        splitView!!.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B))
        labelText!!.setTextColor(ThemeColors.tabTextColor)

        // The light block background uses the text colour at 4% alpha, like the card rows.
        lightAllLayout?.setBackground(SkinResourcesUtils.getTintedDrawable("bg_light_item", SkinResourcesUtils.getAlphaColor(0.04f, ThemeColors.tabTextColor)))
        lightLabelText?.setTextColor(ThemeColors.tabTextColor)
        lightMoreIcon?.setImageDrawable(SkinResourcesUtils.getDrawable("devicelist_settings_more_default"))
        // The light switch gets the same thumb, with its track tinted through a list built from
        // the idle and accent colours.
        lightSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val colorOn: Int = ThemeColors.accentColor
        val colorOff: Int = ThemeColors.tabIdleColor
        val tintColorList: ColorStateList =
            SkinResourcesUtils.createColorStateList(colorOff, colorOn)
        lightSwitch?.setTrackDrawable(SkinResourcesUtils.getDrawable("shape_track_on"))
        lightSwitch?.setTrackTintList(tintColorList)
        lightSplit?.setBackgroundColor(SkinResourcesUtils.getAlphaColor(0.1f, ThemeColors.tabTextColor))
        lightModeSplit?.setBackgroundColor(SkinResourcesUtils.getAlphaColor(0.1f, ThemeColors.tabTextColor))
        lightDurationLabel?.setTextColor(ThemeColors.tabTextColor)
        lightDurationText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        ascendingDurationText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        durationSplit?.setBackgroundColor(SkinResourcesUtils.getAlphaColor(0.1f, ThemeColors.tabTextColor))
        brightnessLabel?.setTextColor(ThemeColors.tabTextColor)
        brightnessText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        brightnessIcon?.setImageDrawable(SkinResourcesUtils.getDrawable("devicelist_settings_more_default"))

        // Same level-scaled layers as setupVolumeSeekBar. They go on the brightness seek bar only
        // when it already has a progress drawable.
        val low1 = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val mid1 = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val fill1 = ScaleDrawable(ColorDrawable(ThemeColors.tabSelectedColor), Gravity.LEFT, 1f, -1f)
        val trackBg = LayerDrawable(arrayOf<Drawable>(low1, mid1, fill1)).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.secondaryProgress)
            setId(2, android.R.id.progress)
        }
        val bounds1 = brightnessSeekBar?.progressDrawable?.bounds
        if (bounds1 != null) {
            brightnessSeekBar?.progressDrawable = trackBg
            brightnessSeekBar?.progressDrawable?.bounds = bounds1
        }

        sunriseTips?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        alarmNameText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        chooseMusicText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        durationText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        volumeText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        snoozeDurationText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
        lightModeLabel?.setTextColor(ThemeColors.tabTextColor)
        lightModeText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))

        // The time text uses the full text colour, and the countdown tip uses 55% alpha like the
        // other value texts.
        alarmTimeText?.setTextColor(ThemeColors.tabTextColor)
        alarmTipsText?.setTextColor(SkinResourcesUtils.getAlphaColor(0.55f, ThemeColors.tabTextColor))
    }
}
