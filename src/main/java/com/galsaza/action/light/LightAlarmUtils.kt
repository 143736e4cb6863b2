/*
 * Holds the app-side helpers for alarm-clock lights on a device: time and duration formatting,
 * repeat-day labels, alarm sorting and snooze detection, and request callbacks that fetch alarms,
 * routines and light state through LightSettingAction and store the results on the DeviceItem.
 * Device change messages come in through handleDeviceChange, and full alarm lists through
 * getAllAlarms. Both decide, via LightUpdater, whether to show the ringing dialog, a snooze notice
 * or a stop notice, and both read and write the shared currentShowAlarm and hideAlarms state. Time
 * strings hold UTC wall-clock digits followed by a literal Z. getNowMillis and getNowCalendar
 * shift the local clock back by the zone and DST offsets, and parseUtcCalendar and formatUtcMillis
 * read and write those digits in the default zone, so values from either side compare directly.
 * Sleep-radio playback and recent light colours keep small pieces of state in companion fields and
 * shared preferences.
 */
package com.galsaza.action.light

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.text.format.DateFormat
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.skin.SkinResourcesUtils
import com.galsaza.action.x.sleepradio.SleepRadioHelper
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.service.notify.AlarmNotificationReceiver
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.model.alarmlight.BackupResult
import com.galsaza.model.alarmlight.LightColorPresetInfo
import com.galsaza.model.alarmlight.LightInfo
import com.galsaza.model.alarmlight.LightShowInfo
import com.galsaza.model.alarmlight.LightUpdater
import com.galsaza.model.alarmlight.NotifyAlarm
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import com.galsaza.view.pagesmsccontent.DlgAlarmSnoozeActivity
import com.galsaza.view.pagesmsccontent.light.FragAlarmFavoriteMusicChooser
import com.galsaza.view.pagesmsccontent.light.callbacks.BackupListener
import com.galsaza.view.pagesmsccontent.light.sleepsounds.PlaySourceBuilder
import config.AppConfig
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap

/**
 * Holds only a companion object, so every member is called as LightAlarmUtils.name and all state
 * below is shared by the whole process rather than per instance.
 */
class LightAlarmUtils {
    companion object {

        /**
         * Log tag passed to every LogManager call in this class.
         */
        private const val LightTag = "MUZO-UI"

        /**
         * Two source names, built once on first access.
         */
        val lightAlarmSource: List<String> by lazy { listOf("Prime", "SleepRadio") }

        /**
         * Names of the device's built-in sounds. createEmptyPlayList turns each name into a track
         * whose id is its index, so Silent is id 0 and Alarm Clock is id 7; reordering this list
         * changes those ids.
         */
        val DeviceSound: List<String> by lazy {
            listOf(
                "Silent",
                "White Noise",
                "Happy Morning",
                "Rain",
                "Crickets",
                "Birds",
                "SPA",
                "Alarm Clock"
            )
        }

        /**
         * Alarms whose ringing notice should not be shown again. handleDeviceChange and
         * getAllAlarms treat an alarm as hidden only when both its id and its
         * trigger.scheduledTime equal an entry here, so the same alarm at a new time rings again.
         * This class reads the list but never adds to it.
         */
        val hideAlarms: MutableList<AlarmLightInfo> = ArrayList()

        /**
         * getAllAlarms appends each ringing alarm notice that is not hidden here, just before
         * asking LightUpdater to show the ringing dialog.
         */
        val notifyAlarms: MutableList<NotifyAlarm> = ArrayList()

        /**
         * Id of the alarm whose snooze dialog is open, or an empty string for none.
         * showSnoozeDialog sets it and skips a second launch for the same id. handleDeviceChange
         * stops the ringing UI when that alarm stops ringing. getAllAlarms empties it once the
         * alarm is missing from the list or is no longer ringing.
         */
        var currentShowAlarm: String = ""

        /**
         * Two-letter weekday codes as they appear in a recurrence's byDay set; getDays and
         * getRoutineDays match the same literals.
         */
        val dayMon = "MO"
        val dayTue = "TU"
        val dayWed = "WE"
        val dayThu = "TH"
        val dayFri = "FR"
        val daySat = "SA"
        val daySun = "SU"

        /**
         * Monday to Friday, the set that getDays reports as Weekdays.
         */
        val workDays: ArrayList<String> by lazy {
            arrayListOf(dayMon, dayTue, dayWed, dayThu, dayFri)
        }
        /**
         * Saturday and Sunday, the pair that getDays reports as Weekends.
         */
        val weekend: ArrayList<String> by lazy {
            arrayListOf(daySat, daySun)
        }
        /**
         * All seven codes, Monday first.
         */
        val daily: ArrayList<String> by lazy {
            arrayListOf(
                dayMon, dayTue, dayWed, dayThu, dayFri,
                daySat, daySun
            )
        }

        /**
         * Suffix of the per-device preferences file used by saveRecentColors and getRecentColors;
         * the file name is the device id followed by this text.
         */
        val recentColorKey = "LIGHT_RECENT_COLOR"
        /**
         * Key inside that file under which the recent colour list is stored as one string.
         */
        val recentColor = "RECENT_COLOR"

        /**
         * Set by playSleepRadioItem; pauseSleepRadio pauses the current server only while this is
         * true.
         */
        var sleepRadioPlaying = false

        /**
         * Preferences handle that each recent-colour call reassigns to the file of the device
         * passed in, so it always points at the device used last.
         */
        var prefs: SharedPreferences? = null

        /**
         * Sleep timer choices in seconds, from 300 (5 minutes) to 7200 (2 hours). Because the list
         * is lazy, its labels are resolved from skin strings on first access.
         */
        val sleeptimer: List<PlayMoreSleepTimerItem> by lazy {
            listOf(
                PlayMoreSleepTimerItem("5 " + SkinResourcesUtils.getString("NewPlayView_mins"), 300, 1),
                PlayMoreSleepTimerItem("10 " + SkinResourcesUtils.getString("NewPlayView_mins"), 600, 1),
                PlayMoreSleepTimerItem("15 " + SkinResourcesUtils.getString("NewPlayView_mins"), 900, 1),
                PlayMoreSleepTimerItem("30 " + SkinResourcesUtils.getString("NewPlayView_mins"), 1800, 1),
                PlayMoreSleepTimerItem("45 " + SkinResourcesUtils.getString("NewPlayView_mins"), 2700, 1),
                PlayMoreSleepTimerItem("1 " + SkinResourcesUtils.getString("NewPlayView_hour"), 3600, 1),
                PlayMoreSleepTimerItem("2 " + SkinResourcesUtils.getString("NewPlayView_hours"), 7200, 1)
            )
        }

        /**
         * The same choices as sleeptimer plus a final Custom entry whose duration is 0 and whose
         * third argument is 2 instead of 1.
         */
        val sleeptimer1: List<PlayMoreSleepTimerItem> by lazy {
            listOf(
                PlayMoreSleepTimerItem("5 " + SkinResourcesUtils.getString("NewPlayView_mins"), 300, 1),
                PlayMoreSleepTimerItem("10 " + SkinResourcesUtils.getString("NewPlayView_mins"), 600, 1),
                PlayMoreSleepTimerItem("15 " + SkinResourcesUtils.getString("NewPlayView_mins"), 900, 1),
                PlayMoreSleepTimerItem("30 " + SkinResourcesUtils.getString("NewPlayView_mins"), 1800, 1),
                PlayMoreSleepTimerItem("45 " + SkinResourcesUtils.getString("NewPlayView_mins"), 2700, 1),
                PlayMoreSleepTimerItem("1 " + SkinResourcesUtils.getString("NewPlayView_hour"), 3600, 1),
                PlayMoreSleepTimerItem("2 " + SkinResourcesUtils.getString("NewPlayView_hours"), 7200, 1),
                PlayMoreSleepTimerItem(SkinResourcesUtils.getString("NewPlayView_Custom"), 0, 2)
            )
        }

        /**
         * Longer timer choices in seconds, written as multiples of 30: 30 * 90 is 2700 (45
         * minutes) and 30 * 1440 is 43200 (12 hours). Unlike the lazy lists, its labels are read
         * from skin strings when the companion object is first initialised.
         */
        val sleepTimers: List<PlayMoreSleepTimerItem> =
            listOf(
                PlayMoreSleepTimerItem("30 " + SkinResourcesUtils.getString("NewPlayView_mins"), 30 * 60, 1),
                PlayMoreSleepTimerItem("45 " + SkinResourcesUtils.getString("NewPlayView_mins"), 30 * 90, 1),
                PlayMoreSleepTimerItem("1 " + SkinResourcesUtils.getString("NewPlayView_hour"), 30 * 120, 1),
                PlayMoreSleepTimerItem("2 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 240, 1),
                PlayMoreSleepTimerItem("3 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 360, 1),
                PlayMoreSleepTimerItem("6 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 720, 1),
                PlayMoreSleepTimerItem("8 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 960, 1),
                PlayMoreSleepTimerItem("12 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 1440, 1)
            )

        /**
         * Short timer choices in seconds, from 300 up to 30 * 480, which is 14400 (4 hours). This
         * list is also built eagerly.
         */
        val sleepTimersShort: List<PlayMoreSleepTimerItem> =
            listOf(
                PlayMoreSleepTimerItem("5 " + SkinResourcesUtils.getString("NewPlayView_mins"), 300, 1),
                PlayMoreSleepTimerItem("10 " + SkinResourcesUtils.getString("NewPlayView_mins"), 600, 1),
                PlayMoreSleepTimerItem("15 " + SkinResourcesUtils.getString("NewPlayView_mins"), 900, 1),
                PlayMoreSleepTimerItem("30 " + SkinResourcesUtils.getString("NewPlayView_mins"), 30 * 60, 1),
                PlayMoreSleepTimerItem("1 " + SkinResourcesUtils.getString("NewPlayView_hour"), 30 * 120, 1),
                PlayMoreSleepTimerItem("2 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 240, 1),
                PlayMoreSleepTimerItem("3 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 360, 1),
                PlayMoreSleepTimerItem("4 " + SkinResourcesUtils.getString("NewPlayView_hours"), 30 * 480, 1)
            )

        /**
         * Light-off delay choices in milliseconds, with a 0 entry labelled never.
         * formatSecondsLabel turns these values back into the same labels; for example, 15000
         * gives 15 followed by the seconds string.
         */
        val sleepTimersLight: List<PlayMoreSleepTimerItem> =
            listOf(
                PlayMoreSleepTimerItem(SkinResourcesUtils.getString("light_never"), 0, 1),
                PlayMoreSleepTimerItem("5 " + SkinResourcesUtils.getString("light_seconds"), 5 * 1000, 1),
                PlayMoreSleepTimerItem("10 " + SkinResourcesUtils.getString("light_seconds"), 10 * 1000, 1),
                PlayMoreSleepTimerItem("15 " + SkinResourcesUtils.getString("light_seconds"), 15 * 1000, 1),
                PlayMoreSleepTimerItem("20 " + SkinResourcesUtils.getString("light_seconds"), 20 * 1000, 1),
                PlayMoreSleepTimerItem("30 " + SkinResourcesUtils.getString("light_seconds"), 30 * 1000, 1),
                PlayMoreSleepTimerItem("45 " + SkinResourcesUtils.getString("light_seconds"), 45 * 1000, 1),
                PlayMoreSleepTimerItem("60 " + SkinResourcesUtils.getString("light_seconds"), 60 * 1000, 1),
            )

        /**
         * Background and blurred-background image names for each light show name, plus an entry
         * under the key other.
         */
        val lightShowPicInfos: HashMap<String, LightShowInfo> by lazy {
            hashMapOf<String, LightShowInfo>(
                "Reading" to LightShowInfo("bg_reading_light", "bg_reading_light_blur"),
                "Night" to LightShowInfo("bg_night_light", "bg_night_light_blur"),
                "Unwind" to LightShowInfo("bg_unwind_light", "bg_unwind_light_blur"),
                "Energize" to LightShowInfo("bg_energize_light", "bg_energize_light_blur"),
                "Relax" to LightShowInfo("bg_relax_light", "bg_relax_light_blur"),
                "Restore" to LightShowInfo("bg_restore_light", "bg_restore_light_blur"),
                "Rainbow" to LightShowInfo("bg_rainbow_light", "bg_rainbow_light_blur"),
                "Fireworks" to LightShowInfo("bg_fireworks_light", "bg_fireworks_light_blur"),
                "Deep Ocean" to LightShowInfo("bg_deep_light", "bg_deep_light_blur"),
                "Forest" to LightShowInfo("bg_forest_light", "bg_forest_light_blur"),
                "Music" to LightShowInfo("bg_music_light", "bg_music_light_blur"),
                "Meditation" to LightShowInfo("bg_meditation_light", "bg_meditation_light_blur"),
                "other" to LightShowInfo("bg_default_light", "bg_default_light_blur"),
            )
        }

        /**
         * Playback state text. playSleepRadioItem sets it to PLAYING, and pauseSleepRadio sets it
         * back to PAUSED_PLAYBACK once it has called pause.
         */
        var pausedPlaybackKey = "PAUSED_PLAYBACK"

        /**
         * Returns the current moment as UTC digits with a trailing Z, by passing the
         * offset-shifted millis from getNowMillis to formatUtcMillis. On a device in UTC+8 at
         * 10:00 local time, the result ends in T02:00:00Z.
         */
        fun getNowUtcTime(): String {
            val currentMillis = getNowMillis()
            return formatUtcMillis(currentMillis)
        }

        /**
         * Adds minutes to a time string in the pattern that formatUtcMillis writes. One formatter
         * in the default zone both parses and formats, and minutes * 60000 ms is added in between,
         * so T23:50:00Z plus 20 gives the next day's T00:10:00Z. An empty input gives an empty
         * string and a null count returns the input as is. A string that does not parse is
         * returned unchanged after its stack trace is printed.
         */
        fun addUtcMinutes(
            baseTime: String?,
            minutes: Long?
        ): String {
            if (baseTime.isNullOrEmpty()) return ""
            if (minutes == null) return baseTime
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            return try {
                val baseDate = sdf.parse(baseTime)
                val newTimeMillis = baseDate.time + minutes * 60 * 1000
                val newDate = Date(newTimeMillis)
                sdf.format(newDate)
            } catch (e: Exception) {
                e.printStackTrace()
                baseTime
            }
        }

        /**
         * Mirror of addUtcMinutes that subtracts instead, so T00:05:00Z minus 10 gives the
         * previous day's T23:55:00Z. An empty input gives an empty string, and an unparseable one
         * is returned unchanged.
         */
        fun formatUtcMinusMinutes(
            baseTime: String?,
            minutes: Int
        ): String {
            if (baseTime.isNullOrEmpty()) return ""
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            return try {
                val baseDate = sdf.parse(baseTime)
                val newTimeMillis = baseDate.time - minutes * 60 * 1000
                val newDate = Date(newTimeMillis)
                sdf.format(newDate)
            } catch (e: Exception) {
                e.printStackTrace()
                baseTime
            }
        }

        /**
         * Builds a readable length by splitting the count by 60 into a larger and a smaller part,
         * labelled hour and min. So 90 gives 1 hour 30 mins, 45 gives 45 mins, 1 gives 1 min and 0
         * gives 0 min.
         */
        fun formatDuration(seconds: Int): String {
            // Any negative value gives the No_limit skin string instead of a length.
            if (seconds < 0) return SkinResourcesUtils.getString("No_limit")
            val minutes = seconds / 60
            val remainSeconds = seconds % 60
            return if (minutes <= 0) {
                val sec = remainSeconds.toString() + " min" + if (remainSeconds > 1) "s" else ""
                sec
            } else {
                // The hour part always ends in a space, so 120 gives 2 hours with a trailing space
                // and no minute part.
                val hour = minutes.toString() + " hour" + if (minutes > 1) "s " else " "
                val min = if (remainSeconds > 0) {
                    remainSeconds.toString() + " min" + if (remainSeconds > 1) "s" else ""
                } else {
                    ""
                }
                hour + min
            }
        }

        /**
         * Turns a string of the form yyyy-MM-dd HH:mm:ss into a clock label through
         * formatTimeOfDay, which follows the system 12- or 24-hour setting. A null input gives an
         * empty string. A string that fails to parse is logged and also gives an empty string.
         */
        fun formatClockTime(utcTime: String?): String {
            if (utcTime == null) {
                return ""
            }
            return try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = format.parse(utcTime)
                val c = Calendar.getInstance()
                c.time = date
                formatTimeOfDay(c)
            } catch (e: Exception) {
                LogManager.warn(LightTag, "GetOnlyTime e" + e)

                ""
            }
        }

        /**
         * Label for a light-off delay given in milliseconds. A value of 0 or less gives the never
         * string; any other value is cut to whole seconds, so 15000 gives 15 and 1500 gives 1,
         * each followed by the seconds string.
         */
        fun formatSecondsLabel(ms: Int): String {
            if (ms <= 0) return SkinResourcesUtils.getString("light_never")
            val seconds = ms / 1000
            return seconds.toString() + " " + SkinResourcesUtils.getString("light_seconds")
        }

        /**
         * Formats the millis in the default zone and appends a literal Z without converting to
         * UTC. Callers therefore pass millis already shifted by getNowMillis or getNowCalendar to
         * get UTC digits.
         */
        fun formatUtcMillis(ms: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            return sdf.format(Date(ms))
        }

        // Current time shifted from local time to UTC.
        fun getNowMillis(): Long {
            // Subtracting the zone and DST offsets gives millis whose reading in the default zone
            // shows the UTC wall clock. The value compares directly only with times read the same
            // way, such as parseUtcCalendar results or formatUtcMillis output.
            val now = Calendar.getInstance()
            now.add(
                Calendar.MILLISECOND,
                -(now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
            )
            return now.timeInMillis
        }

        // Current time shifted from local time to UTC.
        fun getNowCalendar(): Calendar {
            // Applies the same shift as getNowMillis but returns a Calendar, so callers can add
            // fields before formatting, as snoozeAlarm does. isSnoozeDue compares its millis with
            // parseUtcCalendar results on the same basis.
            val now = Calendar.getInstance()
            now.add(
                Calendar.MILLISECOND,
                -(now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET))
            )
            return now
        }

        /**
         * Formats a second count as mm:ss below one hour and as hh:mm:ss from one hour up, with
         * each part zero-padded to two digits: 125 gives 02:05 and 3725 gives 01:02:05. Hours
         * above 99 print in full.
         */
        fun formatSecondsClock(totalSeconds: Int): String {
            val hours = (totalSeconds / 3600).toLong()
            val minutes = (totalSeconds % 3600).toLong() / 60
            val seconds = (totalSeconds % 60).toLong()

            if (hours <= 0L) {
                return ((if (minutes < 10) "0" else "") + minutes + ":" + if (seconds < 10) "0" else "") + seconds
            }
            return (if (hours < 10) "0" else "") + hours + ":" + (if (minutes < 10) "0" else "") + minutes + ":" + (if (seconds < 10) "0" else "") + seconds
        }

        // Alarms with the light on come first, each group sorted by time of day.
        private class AlarmTimeComparator : Comparator<AlarmLightInfo> {
            /**
             * When both lights are on, or neither is, each scheduled time is rendered by
             * TimeFormatter, parsed back as yyyy-MM-dd HH:mm:ss and compared by hour, then by
             * minute, ignoring date and seconds. So 07:30 against 06:45 gives 1, and 07:10 against
             * 07:30 gives -20.
             */
            override fun compare(
                lhs: AlarmLightInfo,
                rhs: AlarmLightInfo
            ): Int {
                // Both sides on: ordered by time of day only.
                if (lhs.light?.status == "On" && rhs.light?.status == "On") {

                    val time1str = TimeFormatter.format(lhs.trigger.scheduledTime)
                    val time2str = TimeFormatter.format(rhs.trigger.scheduledTime)

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val time1: Date?
                    val time2: Date?
                    try {
                        time1 = dateFormat.parse(time1str)
                        time2 = dateFormat.parse(time2str)
                    } catch (e: ParseException) {
                        return -1
                    }

                    if (time1 != null && time2 != null) {
                        val calendar1 = Calendar.getInstance()
                        calendar1.time = time1
                        val minutes1 = calendar1[Calendar.MINUTE]
                        val hours1 = calendar1[Calendar.HOUR_OF_DAY]

                        val calendar2 = Calendar.getInstance()
                        calendar2.time = time2
                        val minutes2 = calendar2[Calendar.MINUTE]
                        val hours2 = calendar2[Calendar.HOUR_OF_DAY]

                        return if (hours2 == hours1) {
                            minutes1 - minutes2
                        } else {
                            hours1 - hours2
                        }
                    }
                    return -1
                } else if (lhs.light?.status == "On") {
                    // Exactly one side on: that side sorts first.
                    return -1
                } else if (rhs.light?.status == "On") {
                    return 1
                } else {
                    // Neither side on: the same time-of-day ordering as the first branch.
                    val time1str = TimeFormatter.format(lhs.trigger.scheduledTime)
                    val time2str = TimeFormatter.format(rhs.trigger.scheduledTime)

                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val time1: Date?
                    val time2: Date?
                    try {
                        time1 = dateFormat.parse(time1str)
                        time2 = dateFormat.parse(time2str)
                    } catch (e: ParseException) {
                        return -1
                    }

                    if (time1 != null && time2 != null) {
                        val calendar1 = Calendar.getInstance()
                        calendar1.time = time1
                        val minutes1 = calendar1[Calendar.MINUTE]
                        val hours1 = calendar1[Calendar.HOUR_OF_DAY]

                        val calendar2 = Calendar.getInstance()
                        calendar2.time = time2
                        val minutes2 = calendar2[Calendar.MINUTE]
                        val hours2 = calendar2[Calendar.HOUR_OF_DAY]

                        return if (hours2 == hours1) {
                            minutes1 - minutes2
                        } else {
                            hours1 - hours2
                        }
                    }
                    return -1
                }
            }
        }

        /**
         * True when both strings, read by parseUtcCalendar, share hour and minute. Date and
         * seconds are ignored, so T07:30:59Z matches T07:30:00Z on any day. A string that
         * parseUtcCalendar cannot read throws its ParseException to the caller.
         */
        fun isSameTime(
            sendTime: String,
            alarmTime: String
        ): Boolean {
            val sendCal = parseUtcCalendar(sendTime)
            val sendHour = sendCal[Calendar.HOUR_OF_DAY]
            val sendMinute = sendCal[Calendar.MINUTE]

            val alarmCal = parseUtcCalendar(alarmTime)
            val alarmHour = alarmCal[Calendar.HOUR_OF_DAY]
            val alarmMinute = alarmCal[Calendar.MINUTE]

            return sendHour == alarmHour && sendMinute == alarmMinute
        }

        /**
         * Matches the type text without regard to case, so AVS Music Alarm also counts. This class
         * sends such alarms no snooze dialog, no notifyshowRing call and no snooze notice.
         */
        fun isAvsMusicAlarm(alarmLightInfo: AlarmLightInfo): Boolean {
            return "avs music alarm".equals(alarmLightInfo.type, ignoreCase = true)
        }

        /**
         * Picks a pattern by the zone text in the string: Z first, else +0000, else a literal
         * +000. That text is treated as a literal, so the digits are read in the default zone and
         * the Calendar fields equal the written hour and minute. A string that fits none of these
         * forms makes parse throw ParseException.
         */
        @SuppressLint("SimpleDateFormat")
        fun parseUtcCalendar(utcTime: String): Calendar {
            // The Z test looks at the whole string, so this branch wins whenever a Z appears
            // anywhere in it.
            val format = if (utcTime.contains("Z")) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            } else if (utcTime.contains("+0000")) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'")
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+000'")
            }
            val date: Date = format.parse(utcTime)
            return Calendar.getInstance().apply { time = date }
        }

        /**
         * Current local time as HH:mm or hh:mm; the 12-hour form carries no AM or PM marker.
         */
        fun formatClockNow(is24Hour: Boolean): String {
            // 得到当前时间
            val sdf = SimpleDateFormat(if (is24Hour) "HH:mm" else "hh:mm")
            return sdf.format(Date())
        }

        /**
         * Renders the calendar's hour and minute using the system 12- or 24-hour setting. Each
         * field is padded to width two and the space is replaced with 0. In 12-hour mode, hour 0
         * becomes 12 AM, 12 stays 12 PM and 13 to 23 drop by 12, so 13:05 gives 01:05 PM. Any
         * failure is logged and gives an empty string.
         */
        fun formatTimeOfDay(cal: Calendar): String {
            return try {
                val minute = cal[Calendar.MINUTE]
                var minute1 = String.format("%2s", minute)
                minute1 = minute1.replace(" ", "0")
                val time: String
                if (is24HourFormat()) {
                    val hour = String.format("%2s", cal[Calendar.HOUR_OF_DAY]).replace(" ", "0")
                    time = "$hour:$minute1"
                } else {
                    var hour = cal[Calendar.HOUR_OF_DAY]
                    var amPm = SkinResourcesUtils.getString("alarm_AM")
                    when {
                        hour < 12 -> {
                            hour = if (hour == 0) 12 else hour
                        }
                        hour == 12 -> amPm = SkinResourcesUtils.getString("alarm_PM")
                        else -> {
                            amPm = SkinResourcesUtils.getString("alarm_PM")
                            hour -= 12
                        }
                    }
                    val hourText = String.format("%2s", hour).replace(" ", "0")
                    time = "$hourText:$minute1 $amPm"
                }
                time
            } catch (e: Exception) {
                LogManager.warn(LightTag, "GetOnlyTime e" + e)
                ""
            }
        }

        /**
         * Reads the system clock preference through the application context.
         */
        fun is24HourFormat(): Boolean {
            return DateFormat.is24HourFormat(WAApplication.instance);
        }

        /**
         * Handles one change message from a device, keyed by change and info. A light change
         * replaces deviceItem.lightInfo with the parsed parameters and notifies
         * DeviceChangeObservable. An alarm change decides whether to open the ringing dialog,
         * announce a snooze or stop the ringing UI. Other change values do nothing, and neither
         * branch runs without an info value.
         */
        fun handleDeviceChange(
            deviceItem: DeviceItem,
            lastChanges: Map<String, String>,
        ) {
            when (lastChanges["change"]) {
                "light" -> {
                    lastChanges["info"]?.let { info ->
                        try {
                            // The string returned for the info value is parsed as the light
                            // parameters. Any failure leaves the device's light state as it was,
                            // with nothing logged.
                            val parseInfo = org.teleal.cling.c.a.a.z.f.a(info)
                            val jsonInfo = GsonUtils.fromJson(
                                parseInfo, LightInfo.ParamsDTO::class.java
                            ) as LightInfo.ParamsDTO

                            val lightInfo = LightInfo()
                            lightInfo.params = jsonInfo

                            deviceItem.lightInfo = lightInfo
                            DeviceChangeObservable.getInstance()
                                .notifyLightChanged()
                        } catch (err: Exception) {
                        }
                    }
                }
                "alarm" -> {
                    lastChanges["info"]?.let { info ->
                        try {
                            val parseInfo = org.teleal.cling.c.a.a.z.f.a(info)
                            // Only payloads that contain alarm_info are treated as an alarm
                            // notice.
                            if (parseInfo.contains("alarm_info")) {
                                var notifyAlarm = NotifyAlarm()
                                notifyAlarm = GsonUtils.fromJson(
                                    parseInfo, NotifyAlarm::class.java
                                ) as NotifyAlarm
                                // The notice carries the uuid of the device that sent the message.
                                notifyAlarm.uuid = deviceItem.uuid;
                                val alarminfo = notifyAlarm.alarmLightInfo

                                // The ringing branch does anything only when
                                // AppConfig.enableAlarmRingNotify is set, and it never reaches
                                // notifyAlarmChanged.
                                if (alarminfo.status.equals("ringing", true)) {
                                    if (AppConfig.enableAlarmRingNotify) {
                                        LogManager.error(
                                            LightTag,
                                            "alarmid=" + notifyAlarm.alarmLightInfo.id + " hideAlarms=" + hideAlarms
                                        )
                                        // An alarm with the same id and scheduled time in
                                        // hideAlarms is not shown again. The lambda only records
                                        // the match; the return below then exits the whole method.
                                        var needShow = true
                                        hideAlarms.forEach {
                                            if (it.id == notifyAlarm.alarmLightInfo.id && it.trigger.scheduledTime == notifyAlarm.alarmLightInfo.trigger.scheduledTime) {
                                                needShow = false;
                                            }
                                        }
                                        if (needShow) {
                                            // showSnoozeDialog itself skips AVS music alarms and
                                            // any alarm already on screen, so repeated ringing
                                            // notices for one alarm open only one dialog.
                                            showSnoozeDialog(deviceItem, notifyAlarm.alarmLightInfo);
                                            if (!isAvsMusicAlarm(notifyAlarm.alarmLightInfo)) {
                                                LogManager.error(
                                                    LightTag,
                                                    "DlgAlarm notify show currentshowAlarm=" + currentShowAlarm + " alarmid=" + notifyAlarm.alarmLightInfo.id
                                                )
                                                LightUpdater.sInstance.notifyshowRing(notifyAlarm);
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                } else {
                                    // Not ringing, with ring notices enabled: first stop the
                                    // ringing UI if this alarm is the one on screen. Then either
                                    // announce a snooze, or stop the device's ringing UI when none
                                    // of its alarms is snoozed or ringing.
                                    if (AppConfig.enableAlarmRingNotify) {
                                        if (currentShowAlarm == notifyAlarm.alarmLightInfo.id) {
                                            //关掉
                                            LogManager.error(
                                                LightTag,
                                                "DlgAlarm notify close currentshowAlarm=" + currentShowAlarm
                                            )
                                            LightUpdater.sInstance.notifyCurrentDeviceStop(notifyAlarm);
                                        }
                                        // A snooze notice is sent only for a non-AVS alarm whose
                                        // following time is still ahead, as isSnoozeDue decides.
                                        val needShowSnooze: Boolean = isSnoozeDue(notifyAlarm.alarmLightInfo) && !isAvsMusicAlarm(notifyAlarm.alarmLightInfo)
                                        if (needShowSnooze) {
                                            //snooze
                                            val changeAlarm = NotifyAlarm()
                                            changeAlarm.uuid = deviceItem.uuid;
                                            changeAlarm.action = "changeAlarm";
                                            changeAlarm.alarmLightInfo = notifyAlarm.alarmLightInfo;
                                            LightUpdater.sInstance.notifyshowSnooze(changeAlarm)
                                        } else {
                                            // Scans the device's stored list, as last set by
                                            // getAllAlarms, for any alarm still snoozed or
                                            // ringing; the device's ringing UI is stopped only
                                            // when none is found.
                                            val alarmLightInfos = deviceItem.alarmInfos
                                            val snoozeAlarms = ArrayList<AlarmLightInfo>()
                                            alarmLightInfos.forEach {
                                                if (isSnoozeDue(it) || "ringing".equals(it.status, true)) {
                                                    snoozeAlarms.add(it)
                                                }
                                            }
                                            if (snoozeAlarms.isEmpty()) {
                                                LightUpdater.sInstance.notifyCurrentDeviceStop(notifyAlarm);
                                            }

                                        }
                                    }
                                    // Sent for every non-ringing alarm notice, whether or not ring
                                    // notices are enabled.
                                    LightUpdater.sInstance.notifyAlarmChanged(notifyAlarm);
                                }

                            }
                        } catch (e: Exception) {
                            // Parse failures and other errors in the alarm branch are logged and
                            // dropped.
                            LogManager.error(LightTag, "showfloat=e" + e)
                        }
                    };
                }
            }
        };

        /**
         * True when at least one of the device's alarms has a light status of exactly On. A null
         * device, or a null or empty alarm list, gives false.
         */
        fun hasOnAlarm(deviceItem: DeviceItem?): Boolean {
            if (deviceItem == null) return false
            val alarmInfos = deviceItem.alarmInfos;
            if (alarmInfos == null || alarmInfos.isEmpty()) return false;
            val alarmOnInfos = ArrayList<AlarmLightInfo>()
            alarmInfos.forEach {
                if (it.light?.status == "On") {
                    alarmOnInfos.add(it);
                }
            }
            if (!alarmOnInfos.isEmpty()) {
                return true
            }
            return false;
        }

        /**
         * Label for an alarm's repeat rule. No rule or no freq gives Once; freq DAILY or a missing
         * byDay gives Everyday; exactly SA and SU gives Weekends; exactly MO to FR gives Weekdays.
         * Any other set lists short names in set order, joined by commas without spaces, so MO and
         * WE give Mon,Wed. Unknown codes are skipped, and an empty set gives an empty string.
         */
        fun getDays(
            repeated: AlarmLightInfo.TriggerDTO.RecurrenceDTO?
        ): String {
            if (repeated == null || repeated.freq == null) return "Once"
            if (repeated.freq == "DAILY") return "Everyday"

            var daysResult = "Everyday"
            val set = repeated.byDay

            if (set != null) {
                if (set.size == 2 && set.contains("SU") && set.contains("SA")) {
                    daysResult = "Weekends"
                } else if (set.size == 5 && set.contains("MO") && set.contains(
                        "TU"
                    ) && set.contains("WE") && set.contains("TH") && set.contains("FR")
                ) {
                    daysResult = "Weekdays"
                } else {
                    daysResult = ""
                    for (weekName in set) {
                        when (weekName) {
                            "MO" -> daysResult += "Mon,"
                            "TU" -> daysResult += "Tue,"
                            "WE" -> daysResult += "Wed,"
                            "TH" -> daysResult += "Thu,"
                            "FR" -> daysResult += "Fri,"
                            "SA" -> daysResult += "Sat,"
                            "SU" -> daysResult += "Sun,"
                        }
                    }
                    // Drops the single trailing comma; a length above 1 means at least one name
                    // was added.
                    if (daysResult.length > 1) {
                        daysResult = daysResult.substring(0, daysResult.length - 1)
                    }
                }
            }
            return daysResult
        }

        /**
         * Follows the same rules as getDays for routine recurrences, but the list form separates
         * names with a comma and a space, so MO and WE give Mon, Wed.
         */
        fun getRoutineDays(
            repeated: RoutineInfo.TriggerDTO.RecurrenceDTO?
        ): String {
            if (repeated == null || repeated.freq == null) return "Once"
            if (repeated.freq == "DAILY") return "Everyday"

            var daysResult = "Everyday"
            val set = repeated.byDay

            if (set != null) {
                if (set.size == 2 && set.contains("SU") && set.contains("SA")) {
                    daysResult = "Weekends"
                } else if (set.size == 5 && set.contains("MO") && set.contains(
                        "TU"
                    ) && set.contains("WE") && set.contains("TH") && set.contains("FR")
                ) {
                    daysResult = "Weekdays"
                } else {
                    daysResult = ""
                    for (weekName in set) {
                        when (weekName) {
                            "MO" -> daysResult += "Mon, "
                            "TU" -> daysResult += "Tue, "
                            "WE" -> daysResult += "Wed, "
                            "TH" -> daysResult += "Thu, "
                            "FR" -> daysResult += "Fri, "
                            "SA" -> daysResult += "Sat, "
                            "SU" -> daysResult += "Sun, "
                        }
                    }
                    // Drops the trailing comma and space, which are two characters, from the
                    // joined names.
                    if (daysResult.length > 1) {
                        daysResult = daysResult.substring(0, daysResult.length - 2)
                    }
                }
            }
            return daysResult
        }

        // An alarm whose following scheduled time is still ahead and earlier in the day than its trigger is treated as snoozed.
        fun isSnoozeDue(alarmLightInfo: AlarmLightInfo): Boolean {
            // Both times go through parseUtcCalendar and now comes from getNowCalendar, so all
            // three are UTC digits read in the default zone and compare directly. With a trigger
            // at 07:00, a following time of 07:09 and now at 07:05, the result is true; at 07:10
            // it is false. A following time of 06:50 is false at any moment, because its time of
            // day is not later than the trigger's. An empty following time gives false, and an
            // unparseable one throws.
            if (!TextUtils.isEmpty(alarmLightInfo.followingScheduledTime)) {
                LogManager.error(LightTag, " followingScheduledTime=" + alarmLightInfo.followingScheduledTime)

                val followingCalendar = parseUtcCalendar(alarmLightInfo.followingScheduledTime)
                val scheduledCalendar = parseUtcCalendar(alarmLightInfo.trigger.scheduledTime)
                val followingMillis = followingCalendar.timeInMillis
                val compareResult = compareTimeOfDay(scheduledCalendar, followingCalendar)

                if (getNowCalendar().timeInMillis <= followingMillis && compareResult < 0) {
                    LogManager.error(LightTag, " followingScheduledTime 满足条件当成snooze处理")
                    return true
                }
            }
            return false
        }

        /**
         *
         * @param time1
         * @param time2
         * @return 如果t1<t2：返回-1；如果t1=t2：返回0；如果t1>t2：返回1
         */
        fun compareTimeOfDay(
            time1: Calendar,
            time2: Calendar
        ): Int {
            // Only the hour, minute and second fields are read, so dates are ignored: 23:59:00 on
            // one day compares greater than 00:01:00 on the next.
            val t1h = time1[Calendar.HOUR_OF_DAY]
            val t1m = time1[Calendar.MINUTE]
            val t1s = time1[Calendar.SECOND]
            val t2h = time2[Calendar.HOUR_OF_DAY]
            val t2m = time2[Calendar.MINUTE]
            val t2s = time2[Calendar.SECOND]
            if (t1h < t2h) {
                return -1
            } else if (t1h > t2h) {
                return 1
            }

            // 比较分钟
            if (t1m < t2m) {
                return -1
            } else if (t1m > t2m) {
                return 1
            }
            // 比较秒
            return if (t1s < t2s) {
                -1
            } else if (t1s > t2s) {
                1
            } else 0
        }

        /**
         * Opens the alarm dialog activity for a ringing alarm, unless that alarm id is already in
         * currentShowAlarm or the alarm is an AVS music alarm. The id is recorded before launch,
         * so a second call for the same alarm returns early. The activity is started from the
         * application context, which requires FLAG_ACTIVITY_NEW_TASK, and gets the alarm and
         * device as the alarminfo and deviceinfo extras. The ringing notification follows only
         * when both are non-null.
         */
        fun showSnoozeDialog(devitem: DeviceItem?, info: AlarmLightInfo?) {
            if (currentShowAlarm == info?.id) {
                return
            }
            if (info != null) {
                if (isAvsMusicAlarm(info)) {
                    return
                }
            }
            info?.id?.let { currentShowAlarm = it };
            val intent = Intent()
            intent.setClass(
                WAApplication.instance,
                DlgAlarmSnoozeActivity::class.java
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("alarminfo", info);
            intent.putExtra("deviceinfo", devitem);
            WAApplication.instance.startActivity(intent)
            if (devitem != null && info != null) AlarmNotificationReceiver.showRinging(devitem, info)
        }

        /**
         * Requests every alarm of the device. On success, it rebuilds item.alarmInfos as a display
         * list of sorted alarms with header rows inserted, then calls notifyAlarmGetAll. Along the
         * way it reconciles currentShowAlarm, sends snooze and ringing notices and sets
         * item.hasRuningAlarm. A body without params, or JSON that does not parse, goes to onError
         * and leaves the list untouched.
         */
        fun getAllAlarms(item: DeviceItem?) {
            // A local TypeToken subclass, so the serializer receives the full List<AlarmLightInfo>
            // type.
            class AlarmListTypeToken : TypeToken<List<AlarmLightInfo>>()

            class AlarmsCallback : ResponseCallback() {
                override fun onError(err: Exception) {
                    LogManager.error(LightTag, "getAllAlarms error e:" + err)
                }

                override fun onSuccess(responseItem: Any) {
                    val result = (responseItem as ResponseData).body
                    LogManager.error(LightTag, "getAllAlarms result=$result")
                    try {
                        // The body must be a JSON object whose params entry holds an alarms array.
                        val parsedResult = JSONObject(result)
                        if (parsedResult.has("params")) {
                            val gson = AlarmLightSerializer.fromJson(
                                parsedResult.getJSONObject("params").getJSONArray("alarms")
                                    .toString(), AlarmListTypeToken().type
                            ) as MutableList<AlarmLightInfo>
                            // sort alarms
                            Collections.sort(gson, AlarmTimeComparator())
                            // Keeps currentShowAlarm only while that alarm is still listed and
                            // still ringing; otherwise it is emptied so showSnoozeDialog can open
                            // the dialog again.
                            if (!TextUtils.isEmpty(currentShowAlarm)) {
                                val alarmInfoCurrentShow: ArrayList<AlarmLightInfo> = ArrayList();

                                gson.forEach {
                                    if (it.id == currentShowAlarm) {
                                        alarmInfoCurrentShow.add(it)
                                    }
                                }

                                if (alarmInfoCurrentShow.isEmpty()) {
                                    LogManager.error(LightTag, "DlgAlarm getAllAlarms 清空currentshowAlarm")
                                    currentShowAlarm = ""
                                } else {
                                    val snooze = alarmInfoCurrentShow[0]
                                    // “ringing”、“waiting”
                                    if ("ringing".equals(snooze.status, true)) {
                                        currentShowAlarm = alarmInfoCurrentShow[0].id
                                    } else {
                                        currentShowAlarm = ""
                                    }
                                }


                            }
                            // exist becomes true for any snoozed alarm or for a ringing alarm that
                            // is not hidden; deviceRing becomes true only for a ringing alarm that
                            // is not hidden.
                            var exist = false;
                            var deviceRing = false;
                            // Alarms up to the first ringing one are checked; the first ringing alarm ends the scan.
                            for (alarmLightInfo in gson) {
                                // “ringing”、“waiting”
                                if (!"ringing".equals(alarmLightInfo.status, true)) {
                                    // Non-ringing alarms only produce snooze notices, and only
                                    // when ring notices are enabled and the alarm is not AVS; the
                                    // scan then moves on.
                                    if (AppConfig.enableAlarmRingNotify) {
                                        if (isSnoozeDue(alarmLightInfo) && !isAvsMusicAlarm(alarmLightInfo)) {
                                            //snooze
                                            val changeAlarm = NotifyAlarm()
                                            changeAlarm.uuid = item?.uuid;
                                            changeAlarm.action = "changeAlarm";
                                            changeAlarm.alarmLightInfo = alarmLightInfo;
                                            LightUpdater.sInstance.notifyshowSnooze(changeAlarm)
                                            exist = true;
                                        }
                                    }
                                    continue
                                }
                                val notifyAlarm = NotifyAlarm()
                                notifyAlarm.uuid = item?.uuid
                                notifyAlarm.action = "changeAlarm"
                                notifyAlarm.alarmLightInfo = alarmLightInfo
                                // With ring notices disabled, a ringing alarm sends nothing and
                                // leaves both flags false.
                                if (AppConfig.enableAlarmRingNotify) {
                                    if (!isAvsMusicAlarm(alarmLightInfo)) {
                                        LogManager.error(
                                            LightTag,
                                            "DlgAlarm getallalarm show currentshowAlarm=" + currentShowAlarm + " alarmid=" + alarmLightInfo.id
                                        )
                                        LightUpdater.sInstance.notifyshowRing(notifyAlarm);
                                    }
                                    LogManager.error(LightTag, "alarmid=" + notifyAlarm.alarmLightInfo.id + " hideAlarms=" + hideAlarms)
                                    var hasHideAlarm = false;
                                    // Hidden means the same id and scheduled time, as in
                                    // handleDeviceChange. A hidden ringing alarm has already had
                                    // notifyshowRing sent above but gets no dialog.
                                    for (hideAlarm in hideAlarms) {
                                        if (hideAlarm.id == notifyAlarm.alarmLightInfo.id && hideAlarm.trigger.scheduledTime == notifyAlarm.alarmLightInfo.trigger.scheduledTime) {
                                            hasHideAlarm = true;
                                            break
                                        }
                                    }
                                    if (!hasHideAlarm) {
                                        notifyAlarms.add(notifyAlarm)
                                        LightUpdater.sInstance.notifyshowRingDlg(notifyAlarm);
                                        deviceRing = true;
                                        exist = true;
                                    }
                                }
                                // The first ringing alarm ends the scan whether it was shown,
                                // hidden or skipped, so later ringing alarms are not examined.
                                break
                            }
                            // The flag reflects this scan only. Both notices below carry just the
                            // device uuid and no alarm.
                            item?.hasRuningAlarm = exist;
                            // No ringing alarm that is not hidden: listeners are told the device
                            // is not ringing.
                            if (!deviceRing) {
                                val changeAlarm = NotifyAlarm()
                                changeAlarm.uuid = item?.uuid;
                                LightUpdater.sInstance.notifynoRinging(changeAlarm);
                            }

                            // Nothing ringing or snoozed: the device's ringing UI is stopped.
                            if (!exist) {
                                val noRingAlarm = NotifyAlarm()
                                noRingAlarm.uuid = item?.uuid;
                                LightUpdater.sInstance.notifyCurrentDeviceStop(noRingAlarm);
                            }

                            //判断是否有on的
                            val alarmOnInfos = ArrayList<AlarmLightInfo>()
                            gson.forEach {
                                if (it.light?.status == "On") {
                                    alarmOnInfos.add(it);
                                }
                            }

                            // Inserts display-only rows: item type 3 is the sunrise_alarm label at
                            // the top, type 2 is the Light_Other label, and type 0 is a divider.
                            // With no alarm on, three alarms a, b, c become label 3, divider,
                            // label 2, a, b, c. An empty list becomes just label 3 and the
                            // divider.
                            if (alarmOnInfos.isEmpty()) {
                                val labelPower = AlarmLightInfo()
                                labelPower.itemType = 3
                                labelPower.title = (SkinResourcesUtils.getString("sunrise_alarm"))
                                gson.add(0, labelPower)

                                val divider = AlarmLightInfo()
                                divider.itemType = 0
                                gson.add(1, divider)
                                if (gson.size > 2) {
                                    val labelOther = AlarmLightInfo()
                                    labelOther.itemType = 2
                                    labelOther.title = (SkinResourcesUtils.getString("Light_Other"))
                                    gson.add(2, labelOther)
                                }
                            } else {
                                // Relies on the sort above placing all On alarms first, so index
                                // alarmOnInfos.size is the first other alarm. The Other label is
                                // inserted before the top label so that this index is still
                                // correct. Two on and three off give label 3, on, on, label 2,
                                // off, off, off; when every alarm is on, no Other label is added.
                                if (alarmOnInfos.size != gson.size) {
                                    val labelOther = AlarmLightInfo()
                                    labelOther.itemType = 2
                                    labelOther.title = (SkinResourcesUtils.getString("Light_Other"))
                                    gson.add(alarmOnInfos.size, labelOther)
                                }
                                val labelPower = AlarmLightInfo()
                                labelPower.itemType = 3
                                labelPower.title = (SkinResourcesUtils.getString("sunrise_alarm"))
                                gson.add(0, labelPower)
                            }
                            // Assigned only after the header rows are in, so readers of alarmInfos
                            // see those rows mixed with alarms.
                            item?.alarmInfos = gson;
                            val getAllAlarms =
                                NotifyAlarm()
                            getAllAlarms.uuid = item?.uuid;
                            LightUpdater.sInstance
                                .notifyAlarmGetAll(getAllAlarms);

                        } else {
                            onError(Exception("result is error:no params"))
                            return
                        }
                    } catch (err: JSONException) {
                        onError(err)
                        return
                    }
                    // Reached only after a successful rebuild, because both error paths return
                    // first.
                    LogManager.error(LightTag, "getAllAlarms success")
                }
            }

            // The request goes through LightSettingAction, and all the work above runs in its
            // callback.
            LightSettingAction.getAllAlarms(item, AlarmsCallback());
        }

        /**
         * Asks the device to stop the ringing alarm by id. A successful reply is reported to
         * AutoTrackReporter as a StopRing action with source Alarm and notiType as the page. A
         * failure is only logged.
         */
        fun stopRingingAlarm(deviceItem: DeviceItem, alarmLightInfo: AlarmLightInfo, notiType: String?) {
            class StopRingCallback(private val info: AlarmLightInfo, val notiType: String?, val devitem: DeviceItem) : ResponseCallback() {

                override fun onError(err: Exception?) {
                    LogManager.error(LightTag, "stopRingingAlarm e:$err")
                }

                override fun onSuccess(responseItem: Any?) {
                    val alarminfoItem = LightActionItem()

                    alarminfoItem.id = info.id;
                    alarminfoItem.action = "StopRing";
                    alarminfoItem.page = notiType;
                    alarminfoItem.source = "Alarm";
                    AutoTrackReporter.getInstance().reportAppAction(alarminfoItem, devitem);

                    LogManager.error(LightTag, "stopRingingAlarm success")
                }
            }
            LightSettingAction.stopRingingAlarm(
                deviceItem,
                alarmLightInfo.id,
                StopRingCallback(alarmLightInfo, notiType, deviceItem)
            );
        }

        /**
         * Moves the alarm's trigger to now plus its snooze duration in minutes, with seconds set
         * to zero. Now comes from getNowCalendar, so formatUtcMillis writes UTC digits. At
         * 06:58:40 UTC with a 9-minute duration, the new time is 07:07:00 and the body's
         * scheduledTime ends in T07:07:00Z.
         */
        fun snoozeAlarm(
            deviceItem: DeviceItem,
            alarmLightInfo: AlarmLightInfo,
            notiType: String?,
        ) {
            val calendar = getNowCalendar()
            calendar.add(Calendar.MINUTE, alarmLightInfo.snooze.duration)
            calendar.set(Calendar.SECOND, 0)
            val time = calendar.timeInMillis;

            // Only the id and trigger.scheduledTime are sent.
            val params = "{" +
                        "\"id\": \"" + alarmLightInfo.id + "\"," +
                        "\"trigger\": { \"scheduledTime\": \"" + formatUtcMillis(time) + "\" }" +
                        "}"
            LogManager.error(LightTag, "snoozeAlarm params" + params)

            class SnoozeCallback() : ResponseCallback() {
                override fun onError(err: Exception?) {
                    LogManager.error(LightTag, "snoozeAlarm e" + err)
                }

                // A successful reply is reported as a Snooze action with source Alarm and notiType
                // as the page.
                override fun onSuccess(responseItem: Any?) {
                    val alarminfoItem = LightActionItem()

                    alarminfoItem.id = alarmLightInfo.id;
                    alarminfoItem.action = "Snooze";
                    alarminfoItem.page = notiType;
                    alarminfoItem.source = "Alarm";
                    AutoTrackReporter.getInstance().reportAppAction(alarminfoItem, deviceItem);
                    LogManager.error(LightTag, "snoozeAlarm success")
                }
            }
            LightSettingAction.snoozeAlarm(
                deviceItem, params, SnoozeCallback()
            )
        }

        /**
         * Requests the device's routines. On success, it replaces deviceItem.routineInfos with the
         * params.routines array and notifies DeviceChangeObservable. A reply that is not
         * ResponseData goes to onError. Any parse failure is logged and leaves the old routines in
         * place.
         */
        fun getAllRoutines(deviceItem: DeviceItem) {
            class RoutineListTypeToken : TypeToken<List<RoutineInfo>>()

            class RoutinesCallback : ResponseCallback() {
                override fun onError(err: Exception) {
                    LogManager.error(LightTag, "getAllRoutines error e:" + err)
                }

                override fun onSuccess(responseItem: Any) {
                    val responseData = responseItem as? ResponseData
                    if (responseData == null) {
                        onError(Exception("responseitem is null"))
                        return
                    }
                    try {
                        val parsedResult = JSONObject(responseData.body)
                        val gson = GsonUtils.fromJson<List<RoutineInfo>>(
                            parsedResult.getJSONObject("params").getJSONArray(
                                "routines"
                            ).toString(), RoutineListTypeToken().type
                        ) as List<RoutineInfo>
                        deviceItem.routineInfos = gson;
                        DeviceChangeObservable.getInstance()
                            .notifyRoutinesChanged()
                    } catch (err: Exception) {
                        err.printStackTrace()
                        LogManager.error(LightTag, deviceItem.IP + " getAllRoutines e:" + err)
                    }
                    LogManager.error(LightTag, deviceItem.IP + " getAllRoutines success body:" + responseData.body)
                }
            }

            LightSettingAction.getAllRoutines(deviceItem, RoutinesCallback());
        }

        /**
         * Stores the recent colour list as one string in the device's own preferences file.
         * getRecentColors reads it back as a JSON array of LightColorPresetInfo, so the string has
         * to be in that form. apply writes in the background.
         */
        public fun saveRecentColors(deviceId: String, lightcolorInfos: String) {
            prefs = WAApplication.instance.getSharedPreferences(deviceId + recentColorKey, Context.MODE_PRIVATE);
            if (prefs == null) return;
            val editor = prefs!!.edit()
            editor.putString(recentColor, lightcolorInfos)
            editor.apply();
        }

        /**
         * Returns the stored colours for the device, or an empty list when nothing has been saved.
         */
        public fun getRecentColors(deviceId: String): List<LightColorPresetInfo> {
            prefs = WAApplication.instance.getSharedPreferences(deviceId + recentColorKey, Context.MODE_PRIVATE);
            val recentColorInfos = ArrayList<LightColorPresetInfo>();
            if (prefs == null) return recentColorInfos;
            val recentColorList = prefs!!.getString(recentColor, "");
            if (TextUtils.isEmpty(recentColorList)) return recentColorInfos;
            // An anonymous TypeToken subclass keeps the element type for Gson.
            val listType = object : TypeToken<List<LightColorPresetInfo>>() {}.getType()
            return (GsonUtils.fromJson<List<LightColorPresetInfo>>(
                recentColorList, listType
            )) as List<LightColorPresetInfo>
        }

        /**
         * Wraps each sleep-radio music list as a category of type SLEEP RADIO, titled by its
         * header. Ids start at 999 for a group account and at 99 otherwise and rise by one per
         * list, so three lists without a group account get 99, 100 and 101. Each input list has
         * its account replaced by a new sleep-radio account, so the caller's objects change too.
         */
        public fun buildSleepRadioCategories(
            list: List<LPPlayMusicList>,
            isGroupAccount: Boolean
        ): MutableList<SleepSoundTypeInfo.CategoriesDTO> {
            val categories = mutableListOf<SleepSoundTypeInfo.CategoriesDTO>()
            var seedId = if (isGroupAccount) 999 else 99
            list.forEach { musicList ->
                musicList.account = SleepRadioHelper.createSleepRadioAccount()
                categories += SleepSoundTypeInfo.CategoriesDTO().apply {
                    // Post-increment: the current seed is used, then raised for the next list.
                    categoryId = seedId++
                    categoryType = "SLEEP RADIO"
                    categoryName = musicList.header.headTitle
                    lpPlayMusicList = musicList
                }
            }
            return categories
        }

        /**
         * Starts the chosen item from the list with the list's own account, then marks playback as
         * running so that pauseSleepRadio will act.
         */
        fun playSleepRadioItem(lpPlayMusicList: LPPlayMusicList, lpPlayItem: LPPlayItem) {
            PlaySourceBuilder.playMusicList(lpPlayMusicList.header, lpPlayItem, lpPlayMusicList.account, null)
            pausedPlaybackKey = "PLAYING";
            sleepRadioPlaying = true;
        }

        /**
         * Pauses the current play server only after playSleepRadioItem has run and while a server
         * exists. The key returns to PAUSED_PLAYBACK only when pause was actually called.
         */
        fun pauseSleepRadio() {
            if (sleepRadioPlaying) {
                val server = WAApplication.instance.currentServer
                if (server != null) {
                    server.pause()
                    pausedPlaybackKey = "PAUSED_PLAYBACK"
                }
            }
        }

        /**
         * True when every routine of the device has a scheduled time and at least one step, so
         * set-up need not send the user to the routine page.
         */
        fun isRoutineReady(item: DeviceItem): Boolean {
            // A device whose routines were never loaded gives false, while an empty loaded list
            // gives true, because all is true when there are no elements. A routine fails the
            // check when its trigger or scheduled time is null or empty, or when it has no steps.
            val routines = item.routineInfos ?: return false
            return routines.all { !it.trigger?.scheduledTime.isNullOrEmpty() && !it.steps.isNullOrEmpty() }
        }

        /**
         * Nothing is played for the default account, which createEmptyPlayList builds for the
         * device's built-in sounds; the listener at once receives the track name and id with an
         * empty queue name. Any other source is played through PlaySourceBuilder, which gets the
         * same listener along with origin and recurrenceMethod.
         */
        fun playFavoriteMusic(musicChecked: FragAlarmFavoriteMusicChooser.SelectedPlayEvent, origin: String, recurrenceMethod: String?, backupListener: BackupListener?) {
            val list: LPPlayMusicList = musicChecked.list
            val item: LPPlayItem = musicChecked.item
            val header = list.header
            val account = list.account
            if (account.source == "default") {
                run {
                    val result = BackupResult()
                    result.source = account.source;
                    result.queueName = "";
                    result.musicname = item.trackName;
                    result.trackid = item.trackId;
                    backupListener?.onResult(result)
                }
            } else {
                PlaySourceBuilder.playItem(header, item, account, origin, recurrenceMethod, backupListener);
            }

        }

        /**
         * Builds a play list of the built-in device sounds: one item per DeviceSound name, with
         * the index as track id, the mute icon for index 0 and the normal icon for the rest. The
         * account's source is default, and playFavoriteMusic relies on that source to return a
         * choice without playing it.
         */
        fun createEmptyPlayList(): LPPlayMusicList {
            val mPlayList = LPPlayMusicList();
            val sounds = ArrayList<LPPlayItem>();
            for (index in 0 until DeviceSound.size) {
                val sound = LPPlayItem();
                val img = if (index == 0) "icon_sound_mute" else "icon_sound_nol"
                val name = DeviceSound[index];
                sound.setTrackImage(img)
                sound.setTrackName(name)
                sound.setTrackId(index.toString())
                sounds.add(sound);
            }
            mPlayList.list = sounds;
            val account = LPAccount();
            account.source = "default";
            mPlayList.account = account;

            return mPlayList;
        }

        /**
         * Requests the device's light state. Only a body containing light_on is parsed; in that
         * case item.lightInfo is replaced by the result and DeviceChangeObservable is notified.
         * Other bodies are ignored and errors are logged. The brightness value is read only for
         * logging.
         */
        fun getLightInfo(item: DeviceItem?) {
            class LightInfoCallback : ResponseCallback() {
                override fun onError(err: Exception) {
                    LogManager.error(LightTag, "getLightInfo e" + err)
                }

                override fun onSuccess(responseItem: Any) {
                    // A reply that is not ResponseData is sent to onError.
                    if (responseItem !is ResponseData) {
                        onError(Exception("responseItem is null"))
                        return
                    }
                    val result = responseItem.body
                    LogManager.error(LightTag, "${item?.IP} getLightInfo=$result")
                    if (result.contains("light_on")) {
                        val lightInfo = GsonUtils.fromJson(result, LightInfo::class.java)
                        if (lightInfo != null) {
                            LogManager.error(LightTag, "getLightInfo=lightInfo" + lightInfo.params);

                            if (lightInfo.params != null) {
                                val brightness = lightInfo.params.lightBrig
                                LogManager.error(LightTag, "getLightInfo=brg" + brightness);
                            }
                        }
                        item?.lightInfo = lightInfo;
                        DeviceChangeObservable.getInstance()
                            .notifyLightChanged();
                    }
                }
            }

            LightSettingAction.getLightInfo(item, null, LightInfoCallback())
        }
    }
}
