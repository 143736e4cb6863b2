/*
 * Shows a popup where the user picks a bedtime and, on confirm, posts two sleep routines to the
 * current device. Construction inflates the layout, binds the views and fills the hour, minute and
 * AM/PM pickers with a 22:00 default, then wires listeners and colors. Picker scrolls and those
 * defaults both write into the amPmItem, hourItem and minuteItem fields. The next button converts
 * those fields to a 24-hour time in timeHolder and passes its send time to createSleepRoutines.
 * That sends a weekend routine and a weekday routine, and only the weekday request's callback
 * dismisses the popup.
 */
package com.galsaza.view.dlg

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.JsonUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.alarm.PickerScrollView
import com.galsaza.view.alarm.bean.AlarmTimeBean
import com.galsaza.view.alarm.bean.ItemPicker
import config.ThemeColors

class CreateRoutineDialog(context: Context) : PopupWindow() {

    private lateinit var contentView: View
    private var imageBackground: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var nextButton: Button? = null
    private var amPmPicker: PickerScrollView? = null
    private var hourPicker: PickerScrollView? = null
    private var minutePicker: PickerScrollView? = null
    /**
     * Current picker selections. They are seeded by selectHour, selectAmPm and selectMinute during
     * construction and replaced by the select listeners, so writeTimeToHolder can read them with
     * !!. amPmItem stays null in 24-hour mode, where it is never read.
     */
    private var amPmItem: ItemPicker? = null
    private var hourItem: ItemPicker? = null
    private var minuteItem: ItemPicker? = null
    private var amText: String? = null
    private var pmText: String? = null
    private var amPmItems: List<ItemPicker>? = null
    private var hourItems: List<ItemPicker>? = null
    private var minuteItems: List<ItemPicker>? = null
    /**
     * Receives the chosen hour and minute as strings in writeTimeToHolder; it is created in
     * initPickers.
     */
    private var timeHolder: AlarmTimeBean? = null
    private var pickerChangeView: View? = null

    /**
     * Read once at construction. It decides the hour range, whether the AM/PM picker is shown and
     * how hours are converted, so a format change while the popup is open is not picked up.
     */
    private val is24Hour = LightAlarmUtils.is24HourFormat()

    /**
     * bindViews must run before setupPickerListeners and applyColors, because both dereference the
     * views it looks up; bindViews also fills the pickers.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_create_routine, null)
        setContentView(contentView)
        bindViews()
        setupPickerListeners()
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style

        applyColors()
    }

    private fun setupPickerListeners() {
        amPmPicker!!.setOnSelectListener { item, _ ->
            amPmItem = item
        }
        hourPicker!!.setOnSelectListener { item, _ ->
            hourItem = item
        }
        minutePicker!!.setOnSelectListener { item, _ ->
            minuteItem = item
        }
        // Tapping next converts the current selections to a 24-hour time first; if timeHolder
        // yields no send time, nothing is sent.
        nextButton?.setOnClickListener {
            writeTimeToHolder()
            val time = timeHolder?.getSendTime()
            time?.also { createSleepRoutines(it) }
        }
    }

    private fun bindViews() {
        imageBackground = contentView.findViewById(R.id.iv_background_pop)
        titleView = contentView.findViewById(R.id.tv_title)
        subTitleView = contentView.findViewById(R.id.tv_sub_title)
        nextButton = contentView.findViewById(R.id.btn_next)
        titleView?.text = SkinResources2.getString("What_time_do_you_usually_go_to_bed")
        subTitleView?.text =
            SkinResources2.getString("We_will_set_a_sleep_routine_for_you___________")
        nextButton?.text = SkinResources2.getString("Light_Create")
        amText = SkinResources2.getString("alarm_AM")
        pmText = SkinResources2.getString("alarm_PM")
        amPmPicker = contentView.findViewById(R.id.pickerscrlllview)
        amPmPicker?.setClickable(false)
        hourPicker = contentView.findViewById(R.id.pickerscrlllview1)
        minutePicker = contentView.findViewById(R.id.pickerscrlllview2)
        pickerChangeView = contentView.findViewById(R.id.v_picker_change)

        // In 12-hour mode the AM/PM picker is made visible; in 24-hour mode it keeps whatever
        // visibility the layout gives it.
        if (!is24Hour) {
            amPmPicker?.setVisibility(View.VISIBLE)
        }
        // Each picker gets max and min text sizes from dimension resources, smaller for the AM/PM
        // picker than for the hour and minute pickers.
        amPmPicker?.setmMaxTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_20)
        )
        amPmPicker?.setmMinTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_14)
        )
        hourPicker?.setmMaxTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_30)
        )
        hourPicker?.setmMinTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_17)
        )
        minutePicker?.setmMaxTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_30)
        )
        minutePicker?.setmMinTextSize(
            WAApplication.instance.resources.getDimension(R.dimen.font_17)
        )
        // Runs last because it needs all three pickers and the AM/PM labels assigned above.
        initPickers()
    }

    private fun applyColors() {
        imageBackground?.setImageDrawable(SkinResources2.getDrawable("bg_light_dlg"))
        nextButton?.setTextColor(ThemeColors.tabTextColor)
        subTitleView?.setTextColor(
            SkinResources2.getAlphaColor(
                0.55f,
                ThemeColors.tabTextColor
            )
        )
        titleView?.setTextColor(ThemeColors.tabTextColor)
        pickerChangeView?.setBackground(
            SkinResources2.getTintedDrawable(
                "bg_time_change",
                SkinResources2.getAlphaColor(
                    0.08f,
                    ThemeColors.tabTextColor
                )
            )
        )
    }

    private fun initPickers() {
        amPmItems = createAmPmItems()
        hourItems = createHourItems()
        minuteItems = createMinuteItems()

        timeHolder = AlarmTimeBean()
        amPmPicker?.setData(amPmItems)
        hourPicker?.setData(hourItems)
        minutePicker?.setData(minuteItems)

        // Middle positions are selected first: index 1 of 2 for AM/PM, 12 of 24 or 6 of 12 for
        // hours, and 30 of 60 for minutes. The hour, minute and AM/PM selections are then
        // overridden by the 22:00 default below.
        amPmPicker?.setSelected(amPmItems!!.size / 2)
        hourPicker?.setSelected(hourItems!!.size / 2)
        minutePicker?.setSelected(minuteItems!!.size / 2)

        // The default bedtime is 22:00; in 12-hour mode this selects the label "10" at index 9
        // together with PM.
        selectHour("22")
        selectMinute("0")
    }

    private fun createAmPmItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        list.add(ItemPicker(amText))
        list.add(ItemPicker(pmText))
        return list
    }

    private fun createHourItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        if (is24Hour) {
            for (i in 0..23) {
                // %2s pads single digits with a leading space, which is then turned into a zero,
                // so 5 becomes " 5" and then "05"; writeTimeToHolder parses these labels back with
                // toInt.
                val hourString = String.format("%2s", i).replace(" ".toRegex(), "0")
                list.add(ItemPicker(hourString))
            }
        } else {
            // 12-hour labels run from 1 to 12, so label n sits at index n - 1 and "12" sits at
            // index 11.
            for (i in 1..12) {
                list.add(ItemPicker(i.toString()))
            }
        }
        return list
    }

    private fun createMinuteItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        // Labels are two-digit, from "00" to "59", so each minute's index equals its value.
        for (i in 0..59) {
            if (i in 0..9) {
                list.add(ItemPicker("0$i"))
            } else {
                list.add(ItemPicker("" + i))
            }
        }
        return list
    }

    /**
     * Takes a 24-hour hour string, moves the hour picker to it and seeds hourItem. In 12-hour mode
     * it stores the 12-hour label and also picks AM for hours 0 to 11 or PM for hours 12 to 23.
     */
    private fun selectHour(hour: String) {
        val hourValue = hour.toInt()
        val position = toHourIndex(hourValue)
        hourPicker!!.setSelected(position)

        if (is24Hour) {
            hourItem = ItemPicker(hour)
        } else {
            hourItem = hourToDisplay(hourValue)
            if (hourValue >= 12) {
                selectAmPm(1)
            } else {
                selectAmPm(0)
            }
        }
    }

    /**
     * Position 0 is AM and position 1 is PM, matching the order in createAmPmItems.
     */
    private fun selectAmPm(position: Int) {
        amPmPicker!!.setSelected(position)
        val amPmText: String? = if (position == 0) {
            amText
        } else {
            pmText
        }
        amPmItem = ItemPicker(amPmText)
    }

    private fun selectMinute(minute: String) {
        val minuteValue = minute.toInt()
        // Because the minute labels are in order from 00, the value doubles as the index; "0"
        // selects index 0 and is padded to "00" below.
        minutePicker!!.setSelected(minuteValue)
        val minuteString = String.format("%2s", minute).replace(" ".toRegex(), "0")
        minuteItem = ItemPicker(minuteString)
    }

    // Maps an hour of the day to its position in the hour picker.
    private fun toHourIndex(hasSource: Int): Int {
        var hour = hasSource
        // In 12-hour mode, hours 12 and 0 both map to index 11, the "12" label. Other hours fold
        // into 1..11 and drop by one, so 22 becomes 10 and then 9, and 7 becomes 6. In 24-hour
        // mode the hour is its own index.
        if (!is24Hour) {
            if (hour >= 12) {
                if (hour == 12) {
                    return 11
                }
                hour -= 12
            } else {
                if (hour == 0) {
                    return 11
                }
            }
            hour--
        }
        return hour
    }

    /**
     * Converts a 24-hour hour to its 12-hour label: 0 and 12 give "12", 13 to 23 have 12
     * subtracted (22 gives "10"), and 1 to 11 are kept as they are.
     */
    private fun hourToDisplay(hour: Int): ItemPicker {
        val value: String = if (hour >= 12) {
            if (hour == 12) {
                "12"
            } else {
                "" + (hour - 12)
            }
        } else {
            if (hour == 0) {
                "12"
            } else {
                "" + hour
            }
        }
        return ItemPicker(value)
    }

    private fun writeTimeToHolder() {
        // Parses the selected labels back to numbers, so every hour and minute label must be
        // numeric.
        val hour = hourItem!!.showContent.toInt()
        val minute = minuteItem!!.showContent.toInt()
        var hourOfDay: Int
        if (is24Hour) {
            hourOfDay = hour
        } else {
            // Chooses AM or PM by comparing the label text with amText. 12 AM becomes 0, 1 to 11
            // AM stay the same, 12 PM stays 12, and 1 to 11 PM have 12 added, so "10" PM gives 22.
            if (amPmItem!!.showContent == amText) {
                hourOfDay = if (hour == 12) 0 else hour
            } else {
                hourOfDay = if (hour == 12) 12 else hour + 12
            }
        }

        Logger2.e("APP-UI", "ALARM hour: $hourOfDay  minute:$minute")
        timeHolder!!.setHour(hourOfDay.toString())
        timeHolder!!.setMinute(minute.toString())
    }

    /**
     * Builds a RoutineInfo for routineType, serializes it to JSON and posts it to the current
     * device. isEndPage marks the call whose callback closes the popup; only that call dismisses,
     * on success or on failure, and on success it also reloads the device's alarms.
     */
    fun createRoutine(time: String, freqType: String, routineType: String, isEndPage: Boolean) {
        val routineInfo = RoutineInfo()
        routineInfo.type = routineType
        routineInfo.name = routineType
        val triggerDTO = RoutineInfo.TriggerDTO()
        triggerDTO.scheduledTime = time

        val recurrenceDTO = RoutineInfo.TriggerDTO.RecurrenceDTO();
        // Recurrence is always weekly. byDay is set only for "Weekdays" and "Weekends", so any
        // other freqType leaves it at RoutineInfo's default.
        recurrenceDTO.freq = "WEEKLY"
        if (freqType == "Weekdays") {
            recurrenceDTO.byDay = LightAlarmUtils.workDays
        } else if (freqType == "Weekends") {
            recurrenceDTO.byDay = LightAlarmUtils.weekend
        }
        triggerDTO.recurrence = recurrenceDTO
        routineInfo.trigger = triggerDTO

        val steps = mutableListOf<RoutineInfo.StepsDTO>()
        if (routineType == "Sleep") {
            val sunsetStep = RoutineInfo.StepsDTO()
            sunsetStep.name = "Sunset"
            sunsetStep.type = "Normal"
            val tone = RoutineInfo.StepsDTO.ToneDTO()
            // Treats the tone's default duration as minutes and converts one minute less to
            // milliseconds, so a duration of 10 gives 540000. This relies on ToneDTO supplying a
            // non-null default duration.
            tone.fadeOut = (tone.duration!! - 1) * 60 * 1000
            tone.id = "6"
            tone.source = "default"
            tone.name = LightAlarmUtils.DeviceSound[6]
            sunsetStep.tone = tone
            val light = RoutineInfo.StepsDTO.LightDTO()
            light.mode = "sunset"
            sunsetStep.light = light
            steps.add(sunsetStep)

            val deepSleepStep = RoutineInfo.StepsDTO()
            deepSleepStep.name = "Deep Sleep"
            deepSleepStep.type = "Normal"
            val deepSleepTone = RoutineInfo.StepsDTO.ToneDTO()
            deepSleepTone.id = "0"
            deepSleepTone.source = "default"
            deepSleepTone.duration = 480
            deepSleepTone.volume = 20
            deepSleepTone.name = LightAlarmUtils.DeviceSound[0]
            deepSleepStep.tone = deepSleepTone
            steps.add(deepSleepStep)

        } else if (routineType == "Wakeup") {
            val sunriseStep = RoutineInfo.StepsDTO()
            sunriseStep.name = "Sunrise"
            sunriseStep.type = "Light"
            val light = RoutineInfo.StepsDTO.LightDTO()
            sunriseStep.light = light
            light.mode = "sunrise"
            steps.add(sunriseStep)

            val blankSpaceStep = RoutineInfo.StepsDTO()
            blankSpaceStep.name = "Blank Space"
            blankSpaceStep.type = "Sound"
            val blankSpaceTone = RoutineInfo.StepsDTO.ToneDTO()
            blankSpaceTone.id = "2"
            blankSpaceTone.source = "default"
            blankSpaceTone.name = LightAlarmUtils.DeviceSound[2]
            blankSpaceStep.tone = blankSpaceTone
            steps.add(blankSpaceStep)
            // The trigger time is replaced with formatUtcMinusMinutes applied to the sunrise
            // light's duration.
            val timeFormat = LightAlarmUtils.formatUtcMinusMinutes(time, light.duration!!)
            triggerDTO.scheduledTime = timeFormat
        }
        routineInfo.steps = steps
        routineInfo.updateDate = LightAlarmUtils.getNowUtcTime()
        routineInfo.createDate = LightAlarmUtils.getNowUtcTime()
        val json: String = JsonUtils.getInstance().toJson(routineInfo)
        val device = WAApplication.instance.currentDevice
        // The callback runs once per request. With two requests in flight, only the one with
        // isEndPage set closes the popup, whichever request finishes first.
        LightSettingAction.createRoutine(device, json, object : ResponseCallback() {
            override fun onFailure(e: Exception?) {
                Logger2.e("APP-UI", "createRoutine error e$e")
                if (isEndPage) {
                    dismiss()
                }
            }

            override fun onSuccess(result: Any) {
                Logger2.e("APP-UI", "createRoutine success")
                // 埋点
                val actionItem = LightActionItem()
                actionItem.id = ""
                actionItem.action = "Create"
                actionItem.page = "DlgCreateRoutine"
                actionItem.source = "Routine"
                AutoTrackReporter.getInstance().reportAppAction(actionItem, device)
                if (isEndPage) {
                    device?.also { LightAlarmUtils.getAllAlarms(it) }
                    dismiss()
                }
            }
        })
    }

    /**
     * Sends the weekend routine and then the weekday one without waiting for either to finish. The
     * weekday call is the end page, so its result alone decides when the popup closes, and a
     * weekend failure is only logged.
     */
    fun createSleepRoutines(time: String) {
        createRoutine(time, "Weekends", "Sleep", false)
        createRoutine(time, "Weekdays", "Sleep", true)
    }
}
