/*
 * Lets the user pick a time of day on three scroll pickers (AM/PM, hour, minute) and turns it into
 * either a daily wake-up alarm or a pair of weekly sleep routines for the current device.
 * updateRoutineViews loads the AM/PM labels, finds the pickers and wires the Next and Skip
 * buttons. loadPickerData fills the pickers and applies a default time, and the listeners from
 * initListeners track later scrolling. On Next, the selection is converted to a 24-hour time in
 * timeBean and passed to saveAlarm or createRoutine. exitPage ends the flow, and EventBus messages
 * can also finish the host activity.
 */
package com.galsaza.view.pagesmsccontent.light

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zentalia.alexa.AlexaActivity
import com.zentalia.setup.RenameActivity
import com.zentalia.wiimlight.R
import com.app.attrs.ResIds
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.JsonUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.alarm.PickerScrollView
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem
import com.galsaza.view.alarm.bean.AlarmTimeBean
import com.galsaza.view.alarm.bean.ItemPicker
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragRoutineSetTime : FragRoutineBase() {

    /**
     * Null until updateRoutineViews finds them in rootView; methods that use the non-null
     * assertion need that lookup done first.
     */
    private var ampmPicker: PickerScrollView? = null
    private var hourPicker: PickerScrollView? = null
    private var minutePicker: PickerScrollView? = null

    /**
     * Rebuilt on every loadPickerData call, so a switch to sleep setup also resets them.
     */
    private var ampmItems: List<ItemPicker>? = null
    private var hourItems: List<ItemPicker>? = null
    private var minuteItems: List<ItemPicker>? = null

    /**
     * Set by selectAmPm/selectHour/selectMinute for defaults and by the picker listeners
     * afterwards; saveSelectedTime parses the hour and minute texts with toInt, so they must hold
     * plain digits.
     */
    private var selectedAmPm: ItemPicker? = null
    private var selectedHour: ItemPicker? = null
    private var selectedMinute: ItemPicker? = null

    /**
     * Replaced by a new instance in each loadPickerData; saveSelectedTime writes the 24-hour hour
     * and the minute into it before getSendTime is read.
     */
    private var timeBean: AlarmTimeBean? = null
    /**
     * Read once when the fragment is built; it fixes the hour list, the index mapping and whether
     * the AM/PM picker is shown.
     */
    private var is24HourFormat = LightAlarmUtils.is24HourFormat()
    private var pickerChangeView: View? = null
    /**
     * "Wakeup" or "Sleep"; it decides the default hour, the title text and what Next saves.
     */
    private var settingType = "Wakeup"
    /**
     * Only "Setup" changes behaviour: exitPage then posts an event instead of finishing the
     * activity.
     */
    private var origin: String = "Routines"

    /**
     * Filled with localized strings in updateRoutineViews; AM/PM items built before that carry the
     * initial values.
     */
    private var amText=""
    private var pmText=""
    /**
     * AM at index 0 and PM at index 1; selectAmPm depends on this order.
     */
    private fun buildAmPmItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        list.add(ItemPicker(amText))
        list.add(ItemPicker(pmText))
        return list
    }

    /**
     * Builds a 12-hour label from a 24-hour hour, e.g. 0 gives "12", 12 gives "12", 13 gives "1",
     * 7 gives "7".
     */
    private fun toHourPickerItem(hour: Int): ItemPicker {
        val hourText = if (hour >= 12) {
            if (hour == 12) "12" else "${hour - 12}"
        } else {
            if (hour == 0) "12" else "$hour"
        }
        return ItemPicker(hourText)
    }

    /**
     * In 24-hour mode, "%2s" pads to width two and the spaces become zeros, e.g. 5 becomes " 5"
     * and then "05", giving "00" to "23". In 12-hour mode the labels are "1" to "12" with no
     * padding.
     */
    private fun buildHourItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        if (is24HourFormat) {
            for (i in 0..23) {
                list.add(ItemPicker(String.format("%2s", i).replace(" ", "0")))
            }
        } else {
            for (i in 1..12) {
                list.add(ItemPicker(i.toString()))
            }
        }
        return list
    }

    /**
     * Index equals the minute value ("00" at 0, "59" at 59), which lets selectMinute use the
     * minute directly as the index.
     */
    private fun buildMinuteItems(): List<ItemPicker> {
        val list = ArrayList<ItemPicker>()
        for (i in 0..59) {
            if (i in 0..9) {
                list.add(ItemPicker("0$i"))
            } else {
                list.add(ItemPicker("" + i.toString()))
            }
        }
        return list
    }

    /**
     * Maps a 24-hour hour to its position in the hour list. In 12-hour mode label n sits at index
     * n-1, so 0 and 12 both go to 11 ("12"), 22 goes to 22-12-1 = 9 ("10") and 7 goes to 6 ("7").
     */
    private fun toPickerIndex(hour: Int): Int {
        return if (is24HourFormat) {
            hour
        } else {
            if (hour >= 12) {
                if (hour == 12) 11 else hour - 12 - 1
            } else {
                if (hour == 0) 11 else hour - 1
            }
        }
    }

    /**
     * Centres each picker at size/2 first, then overrides the hour and minute with a default of
     * 7:00 for wake-up or 22:00 for sleep. selectHour also sets AM/PM in 12-hour mode.
     */
    private fun loadPickerData() {
        ampmItems = buildAmPmItems()
        hourItems = buildHourItems()
        minuteItems = buildMinuteItems()
        timeBean = AlarmTimeBean()
        ampmPicker?.setData(ampmItems)
        hourPicker?.setData(hourItems)
        minutePicker?.setData(minuteItems)
        ampmPicker?.setSelected(ampmItems!!.size.div(2))
        hourPicker?.setSelected(hourItems!!.size.div(2))
        minutePicker?.setSelected(minuteItems!!.size.div(2))
        if (settingType == "Wakeup") {
            // 设置默认起床时间早7点
            selectHour("7")
        } else {
            // 设置默认睡觉时间晚10点
            selectHour("22")
            val titleTxt = SkinResources2.getString("What_time_do_you_usually_go_to_bed")
            val descTxt = SkinResources2.getString("We_will_set_a_sleep_routine_for_you___________")
            rootView.findViewById<TextView>(ResIds.tv_title)?.text = titleTxt
            rootView.findViewById<TextView>(ResIds.tv_desc)?.text = descTxt
        }
        selectMinute("0")
    }

    /**
     * Converts the shown selection back to a 24-hour hour: "12" AM gives 0, "12" PM gives 12, "10"
     * PM gives 22, "7" AM gives 7. A minute of "05" is stored as "5", because the values are
     * written as unpadded ints.
     */
    private fun saveSelectedTime() {
        val displayHour = selectedHour!!.showContent.toInt()
        val minute = selectedMinute!!.showContent.toInt()
        val hour = if (is24HourFormat) {
            displayHour
        } else {
            // This compares against the localized amText, so amText must be loaded (updateRoutineViews)
            // before any time is saved.
            if (selectedAmPm!!.showContent == amText) {
                if (displayHour == 12) 0 else displayHour
            } else {
                if (displayHour == 12) 12 else displayHour + 12
            }
        }
        LogManager.Logger2.e("MUZO-UI", "ALARM hour: $hour  minute:$minute")
        timeBean!!.setHour(hour.toString())
        timeBean!!.setMinute(minute.toString())
    }

    /**
     * Builds a fresh item from the current amText or pmText rather than reusing an ampmItems
     * entry. saveSelectedTime only compares the text, so this is enough.
     */
    private fun selectAmPm(index: Int) {
        ampmPicker!!.setSelected(index)
        val itemPick=if (index==0){
            ItemPicker(amText)
        }else{
            ItemPicker(pmText)
        }
        selectedAmPm = itemPick
    }

    /**
     * Takes a 24-hour hour as text. For "22" in 12-hour mode it selects index 9, stores the label
     * "10" and picks PM. In 24-hour mode the stored text stays unpadded, e.g. "7", which toInt
     * still parses.
     */
    private fun selectHour(key: String) {
        val hour = key.toInt()
        val index = toPickerIndex(hour)
        // hourPicker must already be found in updateRoutineViews; loading picker data earlier fails on
        // the non-null assertion.
        hourPicker!!.setSelected(index)
        if (is24HourFormat) {
            selectedHour = ItemPicker(key)
        } else {
            selectedHour = toHourPickerItem(hour)
            if (hour >= 12) {
                selectAmPm(1)
            } else {
                selectAmPm(0)
            }
        }
    }

    /**
     * Uses the minute value as the picker index and stores the zero-padded text, e.g. "0" becomes
     * "00".
     */
    private fun selectMinute(key: String) {
        val minute = key.toInt()
        minutePicker!!.setSelected(minute)
        selectedMinute = ItemPicker(String.format("%2s", key).replace(" ", "0"))
    }

    /**
     * Each listener replaces the matching selected field with the picked item. The non-null
     * assertions need the pickers to have been found already.
     */
    override fun initListeners() {
        ampmPicker!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickers: ItemPicker, position: Int) {
                selectedAmPm = pickers
            }
        })
        hourPicker!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickers: ItemPicker, position: Int) {
                selectedHour = pickers
            }
        })
        minutePicker!!.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
            override fun onItemSelected(pickers: ItemPicker, position: Int) {
                selectedMinute = pickers
            }
        })
    }

    /**
     * rootView is inflated only once and reused if the view is recreated. Registration is guarded
     * because onCreateView can run again, while unregistering only happens in onDestroy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_routine_settime, null)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        loadPickerData()
    }

    /**
     * If hasOnAlarm is true, the wake-up step is skipped and the page opens straight on sleep
     * setup. That path loads the picker data through switchToSleepSetup.
     */
    override fun updateRoutineViews() {
        // Captured once here; the Next and Skip handlers later use this same device reference.
        val device = WAApplication.me.currentDevice
        amText = SkinResources2.getString("alarm_AM")
        pmText = SkinResources2.getString("alarm_PM")
        ampmPicker = rootView.findViewById<PickerScrollView>(R.id.pickerscrlllview)
        ampmPicker?.setClickable(false)
        hourPicker = rootView.findViewById<PickerScrollView>(R.id.pickerscrlllview1)
        minutePicker = rootView.findViewById<PickerScrollView>(R.id.pickerscrlllview2)
        if (!is24HourFormat) {
            ampmPicker?.visibility = View.VISIBLE
        }
        ampmPicker?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_20))
        ampmPicker?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
        hourPicker?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_30))
        hourPicker?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_17))
        minutePicker?.setmMaxTextSize(WAApplication.me.resources.getDimension(R.dimen.font_30))
        minutePicker?.setmMinTextSize(WAApplication.me.resources.getDimension(R.dimen.font_17))

        // When this is false the wake-up titles are shown and settingType keeps its current value.
        val hasOnAlarm = LightAlarmUtils.hasOnAlarm(WAApplication.me.currentDevice)
        if (!hasOnAlarm) {
            val titleTxt = SkinResources2.getString("what_time_do_you_want_to_wake_up_in_the_morning")
            val descTxt = SkinResources2.getString("The_wake_up_light_will_start_lighting____")
            rootView.findViewById<TextView>(ResIds.tv_title)?.text = titleTxt
            rootView.findViewById<TextView>(ResIds.tv_desc)?.text = descTxt
        } else {
            switchToSleepSetup()
        }

        rootView.findViewById<TextView>(ResIds.tv_title)?.setTextColor(ThemeColors.tabTextColor)
        rootView.findViewById<TextView>(ResIds.tv_desc)?.setTextColor(
            SkinResources2.colorWithAlpha(
                0.75f,
                ThemeColors.tabTextColor
            )
        )
        val btnNext = rootView.findViewById<Button>(ResIds.btn_next)
        btnNext?.text = SkinResources2.getString("Next")
        btnNext?.setTextColor(ThemeColors.tabTextColor)
        // saveSelectedTime must run first so getSendTime reflects the pickers. If getSendTime
        // returns null, the click does nothing. Wake-up saves the alarm, then offers sleep setup
        // or exits. Sleep leaves the exit to the second createRoutine callback.
        btnNext?.setOnClickListener {
            saveSelectedTime()
            timeBean?.getSendTime()?.let {
                if (settingType == "Wakeup") {
                    saveWakeupAlarm(it)
                    if (device != null) {
                        // With fewer than two routineInfos, e.g. 0 or 1, the sleep step follows;
                        // otherwise the page closes.
                        if (device.routineInfos.size < 2) {
                            switchToSleepSetup()
                        } else {
                            exitPage()
                        }
                    } else {
                        exitPage()
                    }
                } else if (settingType == "Sleep") {
                    saveSleepRoutines(it)
                }
            }
        }
        rootView.findViewById<TextView>(ResIds.tv_skip)?.text = SkinResources2.getString("light_skip")
        rootView.findViewById<TextView>(ResIds.tv_skip)?.setTextColor(ThemeColors.accentColor)
        // Follows the same branching as Next but saves nothing; skipping in sleep mode always
        // exits.
        rootView.findViewById<TextView>(ResIds.tv_skip)?.setOnClickListener {
            if (settingType == "Wakeup") {
                if (device != null) {
                    if (device.routineInfos.size < 2) {
                        switchToSleepSetup()
                    } else {
                        exitPage()
                    }
                } else {
                    exitPage()
                }
            } else {
                exitPage()
            }
        }
        // The highlight behind the pickers is tinted with the tab text colour at 8% alpha.
        pickerChangeView = rootView.findViewById<View>(R.id.v_picker_change)
        pickerChangeView?.background = SkinResources2.getTintedDrawable(
            "bg_time_change",
            SkinResources2.colorWithAlpha(0.08f, ThemeColors.tabTextColor)
        )
        initPageView(rootView)
    }

    /**
     * Switching resets the pickers and timeBean through loadPickerData, so the default becomes
     * 22:00 and any earlier wake-up selection is dropped.
     */
    fun switchToSleepSetup() {
        setSettingType("Sleep")
        val titleTxt = SkinResources2.getString("What_time_do_you_usually_go_to_bed")
        val descTxt = SkinResources2.getString("We_will_set_a_sleep_routine_for_you___________")
        rootView.findViewById<TextView>(ResIds.tv_title)?.text = titleTxt
        rootView.findViewById<TextView>(ResIds.tv_desc)?.text = descTxt
        loadPickerData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the activity captured when the event arrived, so the delayed finish does not depend on
     * the fragment still being attached.
     */
    private class FinishActivityRunnable(private val activity: FragmentActivity) : Runnable {
        override fun run() {
            activity.finish()
        }
    }

    /**
     * With both flags false, the handler only schedules the activity to finish.
     */
    class EventMessage {
        var startActivity: Boolean = false
        var alexaSwitch: Boolean = false
    }

    /**
     * Returns early when detached. Otherwise it starts AlexaActivity only if startActivity is set,
     * adding the switch extra when alexaSwitch is set, and always finishes the activity 200 ms
     * later through uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnEventMessge(eventMessage: EventMessage) {
        val activity = activity
        if (null == activity) return
        val intent = Intent()
        intent.setClass(activity, AlexaActivity::class.java)
        if (eventMessage.alexaSwitch) {
            intent.putExtra("ZENTALIA_ALEXA_VIEW", "ZENTALIA_ALEXA_SWITCH")
        }
        if (eventMessage.startActivity) {
            startActivity(intent)
        }
        uiHandler.postDelayed(FinishActivityRunnable(activity), 200)
    }

    /** The light project's set-up ends with this notice (RenameActivity.finishSetup): the page closes, no Alexa page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingOptionEvent(item: SettingOptionEventMessageItem) {
        OnEventMessge(EventMessage())
    }

    /**
     * Must be set before exitPage runs for the setup flow to post its event.
     */
    fun setOrigin(origin: String) {
        this.origin = origin
    }

    /**
     * Must be set before loadPickerData runs, since the default hour and the titles are chosen
     * there.
     */
    fun setSettingType(settingType: String) {
        this.settingType = settingType
    }

    /**
     * A nested class, not an inner class, so it cannot touch the fragment. It only logs and, on
     * success, reports a "Create" action with source "Alarm".
     */
    class CreateAlarmCallback : ResponseCallback() {
        override fun onError(error: Exception) {
            LogManager.Logger2.e("ZentaliaALARM", "createAlarm error e=$error")
        }

        override fun onSuccess(o: Any) {
            val itemInfo = LightActionItem()
            itemInfo.setId("")
            itemInfo.setAction("Create")
            itemInfo.setPage("FragRoutineSetTime")
            itemInfo.setSource("Alarm")
            AutoTrackReporter.getInstance().reportAppAction(itemInfo, WAApplication.me.currentDevice)
            LogManager.Logger2.e("ZentaliaALARM", "createAlarm success")
        }
    }

    /**
     * Builds a WEEKLY routine whose byDay is the workday or weekend set; any other freqType leaves
     * byDay unset. The routine is serialized with Gson and sent to the current device. isRefresh
     * decides whether this call's response, success or error, closes the page.
     */
    fun createRoutine(time: String, freqType: String, routineType: String, isRefresh: Boolean) {
        val info = RoutineInfo()
        info.type = (routineType)
        info.name = routineType

        val triggerInfo = RoutineInfo.TriggerDTO()
        triggerInfo.scheduledTime = time
        val recurrenceInfo = RoutineInfo.TriggerDTO.RecurrenceDTO()
        recurrenceInfo.freq = "WEEKLY"
        if (freqType == "Weekdays") {
            recurrenceInfo.byDay = LightAlarmUtils.workDays
        } else if (freqType == "Weekends") {
            recurrenceInfo.byDay = LightAlarmUtils.weekend
        }
        triggerInfo.recurrence = recurrenceInfo
        info.trigger = triggerInfo
        val steps: MutableList<RoutineInfo.StepsDTO> = ArrayList()
        if (routineType == "Sleep") {
            val sleepSteps = RoutineInfo.StepsDTO()
            sleepSteps.name = ("Sunset")
            sleepSteps.type = ("Normal")

            val sunsetTone = RoutineInfo.StepsDTO.ToneDTO()
            // Fade-out is (duration - 1) * 60 * 1000 from the tone's own duration; for example, a
            // duration of 10 gives 540000.
            sunsetTone.setFadeOut((sunsetTone.duration - 1) * 60 * 1000)
            sunsetTone.id = ("6")
            sunsetTone.source = ("default")
            sunsetTone.name = (LightAlarmUtils.DeviceSound[6])
            sleepSteps.tone = sunsetTone
            val sunsetLight = RoutineInfo.StepsDTO.LightDTO()
            sunsetLight.mode = "sunset"
            sleepSteps.light = sunsetLight
            steps.add(sleepSteps)

            val deepSleepStep = RoutineInfo.StepsDTO()
            deepSleepStep.name = ("Deep Sleep")
            deepSleepStep.type = ("Normal")

            val tone = RoutineInfo.StepsDTO.ToneDTO()
            tone.id = ("0")
            tone.source = ("default")
            // The deep-sleep step sets its own tone duration and volume instead of relying on the
            // ToneDTO defaults.
            tone.duration = (480)
            tone.volume = (20)
            tone.name = (LightAlarmUtils.DeviceSound[0])
            deepSleepStep.tone = tone

            steps.add(deepSleepStep)

            val itemInfo = LightActionItem()
            itemInfo.action = ("ChooseSound")
            itemInfo.source = ("Routine")
            itemInfo.musicSource = (sunsetTone.source)
            itemInfo.musicName = (sunsetTone.name)
            // This report is sent against selectedDevice, while the routine itself is created for
            // currentDevice.
            AutoTrackReporter.getInstance().reportAppAction(itemInfo, WAApplication.me.selectedDevice)
        } else if (routineType == "Wakeup") {
            val sleepSteps = RoutineInfo.StepsDTO()
            sleepSteps.name = ("Sunrise")
            sleepSteps.type = ("Light")

            val sunriseLight = RoutineInfo.StepsDTO.LightDTO()
            sleepSteps.light = sunriseLight
            sunriseLight.mode = ("sunrise")
            steps.add(sleepSteps)

            val blankSpaceStep = RoutineInfo.StepsDTO()
            blankSpaceStep.name = ("Blank Space")
            blankSpaceStep.type = ("Sound")

            val tone = RoutineInfo.StepsDTO.ToneDTO()
            tone.id = ("2")
            tone.source = ("default")
            tone.name = (LightAlarmUtils.DeviceSound[2])
            blankSpaceStep.tone = tone

            steps.add(blankSpaceStep)
            // Overwrites the time set above with one moved earlier by the sunrise light's
            // duration, so the sunrise step ends at the chosen time.
            triggerInfo.scheduledTime = time?.let { LightAlarmUtils.formatUtcMinusMinutes(it, sunriseLight.duration) }
        }
        info.steps = steps
        // Both dates come from separate getNowUtcTime calls.
        info.updateDate = LightAlarmUtils.getNowUtcTime()
        info.createDate = LightAlarmUtils.getNowUtcTime()
        val s= JsonUtils.GsonProvider.getGson().toJson(info)
        LightSettingAction.createRoutine(
            WAApplication.me.currentDevice,
            s,
            object : ResponseCallback() {
                override fun onError(error: Exception) {
                    LogManager.Logger2.e("MUZO-UI", "createRoutine error e$error")
                    // Only the call made with isRefresh true closes the page, even after a
                    // failure.
                    if (isRefresh) {
                        exitPage()
                    }
                }

                override fun onSuccess(o: Any) {
                    LogManager.Logger2.e("MUZO-UI", "createRoutine success")
                    val itemInfo = LightActionItem()
                    itemInfo.setId("")
                    itemInfo.setAction("Create")
                    itemInfo.setPage("FragRoutineSetTime")
                    itemInfo.setSource("Routine")
                    AutoTrackReporter.getInstance().reportAppAction(itemInfo, WAApplication.me.currentDevice)
                    // Refreshes the device's alarm data after a routine is created.
                    LightAlarmUtils.getAllAlarms(WAApplication.me.currentDevice)
                    if (isRefresh) {
                        LogManager.Logger2.e("MUZO-UI", "createRoutine origin=$origin")
                        exitPage()
                    }
                }
            })
    }

    /**
     * Next is disabled so repeated taps cannot send duplicates. Both routines use the same time;
     * only the weekday call passes isRefresh true, so the exit depends on its callback alone.
     */
    fun saveSleepRoutines(time: String) {
        rootView.findViewById<Button>(ResIds.btn_next)?.isEnabled = false
        createRoutine(time, "Weekends", "Sleep", false)
        createRoutine(time, "Weekdays", "Sleep", true)
    }

    /**
     * Builds a daily alarm with tone 7, a default snooze, and a light set to "On" at the alarm
     * time minus the light's duration. The result is only logged and reported by
     * CreateAlarmCallback; this method never exits the page.
     */
    fun saveAlarm(time: String) {
        val alarm = AlarmLightInfo()
        alarm.createDate = LightAlarmUtils.getNowUtcTime()
        alarm.updateDate = LightAlarmUtils.getNowUtcTime()

        val alarmToneDTO = AlarmLightInfo.ToneDTO()
        alarmToneDTO.id = ("7")
        alarmToneDTO.name = (LightAlarmUtils.DeviceSound[7])
        alarmToneDTO.source = ("default")
        alarm.tone = alarmToneDTO

        val triggerDTO = AlarmLightInfo.TriggerDTO()
        triggerDTO.scheduledTime = time
        val recurrence = AlarmLightInfo.TriggerDTO.RecurrenceDTO()
        recurrence.freq = ("DAILY")
        triggerDTO.recurrence = recurrence
        alarm.trigger = triggerDTO

        val snooze = AlarmLightInfo.SnoozeDTO()
        alarm.snooze = (snooze)

        val lightDTO = AlarmLightInfo.LightDTO()
        lightDTO.scheduledTime = (time?.let { LightAlarmUtils.formatUtcMinusMinutes(it, lightDTO.duration) })
        lightDTO.status = ("On")
        alarm.light = (lightDTO)
        val al=AlarmLightSerializer.serialize(alarm)
        // The serialized alarm plus a trailing "&" is the payload passed to createAlarm.
        var json = "$al&"

        // The ChooseSound report is sent only when the tone has both a name and a source.
        if (!TextUtils.isEmpty(alarmToneDTO.name) && !TextUtils.isEmpty(alarmToneDTO.source)) {
            val itemInfo = LightActionItem()
            itemInfo.source = ("Alarm")
            itemInfo.action = ("ChooseSound")
            itemInfo.musicName = (alarmToneDTO.name)
            itemInfo.musicSource = (alarmToneDTO.source)
            AutoTrackReporter.getInstance().reportAppAction(itemInfo, WAApplication.me.currentDevice)
        }

        LightSettingAction.createAlarm(WAApplication.me.currentDevice, json, CreateAlarmCallback())
    }

    /**
     * A wake-up saves only an alarm; unlike sleep, no routine is created.
     */
    fun saveWakeupAlarm(time: String) {
        saveAlarm(time)
    }

    /**
     * In the setup flow the page posts RoutineEventMessage instead of finishing, so the receiver
     * decides what closes. Elsewhere the host activity is finished if the fragment is still
     * attached.
     */
    fun exitPage() {
        if (origin == "Setup") {
            EventBus.getDefault().post(RenameActivity.RoutineEventMessage())
        } else {
            val activity = activity
            activity?.finish()
        }
    }
}
