/*
 * Binds a mixed list into one shared row layout, and the item's itemType chooses which blocks of
 * that layout are shown: an empty-state card, an alarm row, or a section header with or without a
 * subtitle. Alarm rows show the formatted trigger time, either the repeat days or a "once" label,
 * the tone name and a source icon. Each alarm row also has a switch, and only user presses on it
 * reach toggleAlarm. toggleAlarm shows the fragment's loading state and sends one of two requests:
 * a full update for a one-time alarm whose time has passed, rescheduled through nextScheduledTime,
 * or a short status command otherwise. The empty-state hint puts a drawable id into HTML, and
 * ResourceImageGetter turns that id back into an image.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.AlarmLightInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.alarm.util.TimeFormatter
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import com.galsaza.view.pagesmsccontent.light.FragAlarmLists
import config.ThemeColors
import java.util.Calendar
import java.util.Date

/**
 * The fragment is kept so toggleAlarm can show and hide its loading state around each device
 * request. The list starts empty and is filled by the caller.
 */
class AlarmLightListAdapter(private val fragment: FragAlarmLists) : BaseQuickAdapter<AlarmLightInfo, BaseViewHolder>(
    R.layout.item_allalarms_swipelayout_light, ArrayList()) {


    /**
     * Row views are recycled, so every branch sets the visibility of the alarm, title and empty
     * blocks again. An itemType outside 0 to 3 leaves the row as its previous binding left it.
     */
    override fun convert(helper: BaseViewHolder, item: AlarmLightInfo) {
        val rlAlarm = helper.getView<RelativeLayout>(R.id.rl_alarm)
        val llTitle = helper.getView<LinearLayout>(R.id.ll_title)
        val rlNoSunrise = helper.getView<RelativeLayout>(R.id.rl_nosunrise)
        val tvTypeTitle = helper.getView<TextView>(R.id.tv_type_title)
        val tvNoSunriseTitle = helper.getView<TextView>(R.id.tv_nosunrise_title)
        val tvNoSunriseSubtitle = helper.getView<TextView>(R.id.tv_nosunrise_subtitle)
        val tvTypeSubTitle = helper.getView<TextView>(R.id.tv_type_sub_title)
        val ivNoAlarm = helper.getView<ImageView>(R.id.iv_no_alarm)
        val alarmTime = helper.getView<TextView>(R.id.valarm_time)
        val alarmName = helper.getView<TextView>(R.id.valarm_name)
        val alarmOnoff = helper.getView<SwitchCompat>(R.id.valarm_enable)
        val ivSourceIcon = helper.getView<ImageView>(R.id.iv_source_icon)
        val tvMusicName = helper.getView<TextView>(R.id.tv_music_name)
        when (item.itemType) {
            0 -> {
                rlAlarm.visibility = View.GONE
                llTitle.visibility = View.GONE
                rlNoSunrise.visibility = View.VISIBLE
                ivNoAlarm.setImageDrawable(SkinResources2.getDrawable("icon_no_alarm"))

                // The empty card's background is the bg_light_item shape, tinted with the theme
                // link color at 8% alpha.
                rlNoSunrise.background = SkinResources2.getTintDrawable("bg_light_item",
                    SkinResources2.applyAlpha(0.08f, ThemeColors.linkColor))
                tvNoSunriseTitle.text = SkinResources2.getString("No_sunrise_alarms_set")
                val desc = getEmptyHint()
                val contexts = WAApplication.me
                // The hint text holds an img tag whose src is a drawable id, so the ImageGetter
                // from createImageGetter must resolve the src as a resource id. The application
                // object is used as the Context.
                tvNoSunriseSubtitle.text =
                    Html.fromHtml(desc, createImageGetter(contexts), null)
                tvNoSunriseTitle.setTextColor(ThemeColors.linkColor)
                tvNoSunriseSubtitle.setTextColor(ThemeColors.linkColor)
            }
            1 -> {
                rlAlarm.visibility = View.VISIBLE
                llTitle.visibility = View.GONE
                rlNoSunrise.visibility = View.GONE
                val trigger = item.trigger
                // If toLocalTime returns null, the time text is left blank.
                alarmTime.text = TimeFormatter.toLocalTime(trigger.scheduledTime)
                    ?.let { LightAlarmUtils.formatClockTime(it)} ?: ""
                // A null recurrence marks a one-time alarm. The same null test picks the
                // reschedule path in toggleAlarm.
                alarmName.text = if (null != trigger.recurrence) LightAlarmUtils.getDays(trigger.recurrence)
                else SkinResources2.getString("alarm_Once")
                var lightTone = item.tone
                var toneName = lightTone?.name
                // Rows of type 1 need both a tone and a tone name, because the !! throws if the
                // name is null. When the name contains "#$~^", only the text before its first
                // occurrence is shown; for example, "Rain#$~^42" shows as "Rain".
                if (toneName!!.contains("#$~^")) toneName = lightTone?.let {
                    it.name?.substring(
                        0,
                        it.name!!.indexOf("#$~^")
                    )
                }
                tvMusicName.text = if (toneName == "avs_default") "Default" else toneName
                val source = lightTone?.source
                // The tone source must be non-null here. Unknown source strings get the browse
                // icon from getSourceIcon.
                val icon = getSourceIcon(source!!)
                ivSourceIcon.setImageResource(icon)
                // The comparison ignores case, so the "ON" that toggleAlarm's update path writes
                // still shows the switch as checked.
                alarmOnoff.isChecked = item.active.equals("On", true)

                alarmTime.setTextColor(ThemeColors.linkColor)
                alarmName.setTextColor(ThemeColors.linkColor)
                tvMusicName.setTextColor(ThemeColors.linkColor)
                val accentColor = ThemeColors.accentColor
                alarmOnoff.setThumbResource(R.drawable.global_switch_thumb)
                // The same track drawable is used for both switch states. The colors come from a
                // state list built from the idle tab color and the accent color.
                val drawableThumbOff =
                    SkinResources2.getDrawable("shape_track_on")
                val colorTrackOff: ColorStateList = SkinResources2
                    .createColorStateList(ThemeColors.tabIdleColor, accentColor)
                alarmOnoff.setTrackDrawable(drawableThumbOff)
                alarmOnoff.setTrackTintList(colorTrackOff)
                // The AM/PM label is looked up but not used
                if (!LightAlarmUtils.is24HourFormat()) {
                    val amOrPm = if (SkinResources2.getString("alarm_PM") == "") {
                        "AM"
                    } else {
                        "PM"
                    }
                }

                // The listener is replaced on every bind so it always refers to the current item.
                // The isPressed check ignores the isChecked assignment above, which would
                // otherwise fire the listener left over from a recycled row, so only a user tap
                // sends a request.
                alarmOnoff.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (buttonView.isPressed) {
                            toggleAlarm(item, isChecked)
                        }
                    }
                })

            }
            // This is a plain section header. The subtitle is hidden because a recycled row may
            // have shown it.
            2 -> {
                rlAlarm.visibility = View.GONE
                llTitle.visibility = View.VISIBLE
                tvTypeSubTitle.visibility = View.GONE
                rlNoSunrise.visibility = View.GONE
                tvTypeTitle.text = item.title
                tvTypeTitle.setTextColor(ThemeColors.linkColor)
            }
            3 -> {
                rlAlarm.visibility = View.GONE
                llTitle.visibility = View.VISIBLE
                rlNoSunrise.visibility = View.GONE
                tvTypeSubTitle.visibility = View.VISIBLE
                tvTypeTitle.text = item.title
                tvTypeTitle.setTextColor(ThemeColors.linkColor)
                // This header variant adds a fixed explanatory subtitle, drawn in the link color
                // at 75% alpha.
                tvTypeSubTitle.text = SkinResources2.getString("The_sunrise_alarm_will_slowly____")
                tvTypeSubTitle.setTextColor(
                    SkinResources2.applyAlpha(0.75f, ThemeColors.linkColor)
                )
            }
        }
    }

    /**
     * The skin string must contain a format slot such as %s. It is filled with an img tag whose
     * src is the numeric id of icon_no_alarm_add, which is the id that ResourceImageGetter later
     * parses.
     */
    fun getEmptyHint(): String {
        val str = SkinResources2.getString(
            "Please_tap_the___button_to_add_one"
        )
        val res: Int =
            SkinResources.getDrawableId("icon_no_alarm_add")
        var emptyHint: String = String.format(str, " <img src='$res'/> ")
        return emptyHint
    }

    fun createImageGetter(mContext: Context): Html.ImageGetter {
        return ResourceImageGetter(mContext)
    }

    /**
     * Html.fromHtml calls getDrawable once for each img tag. The src is parsed as an Int resource
     * id, so a non-numeric src throws NumberFormatException. Setting the bounds to the drawable's
     * intrinsic size draws it at its natural size inside the text.
     */
    private class ResourceImageGetter(private val mContext: Context) : Html.ImageGetter {
        override fun getDrawable(source: String?): Drawable? {
            val resId = source!!.toInt()
            val d: Drawable? = mContext.resources.getDrawable(resId)
            d?.setBounds(
                0,
                0,
                d.intrinsicWidth,
                d.intrinsicHeight
            )
            return d
        }
    }

    /**
     * Matching is exact and case-sensitive. "default" and "SleepSound" share one icon, and any
     * source not listed falls back to the skinned browse icon.
     */
    private fun getSourceIcon(source: String): Int {
        val browseIcon: Int = SkinResources.getDrawableId("icon_browse_alarm")
        var sourceIcon: Int

        when (source) {
            "default", "SleepSound" -> sourceIcon = R.drawable.icon_alarm_sound_tab
            "Tidal" -> sourceIcon = R.drawable.sourcemanage_sourcehome_013_selected
            "Qobuz" -> sourceIcon = R.drawable.sourcemanage_sourcehome_022_selected
            "newTuneIn" -> sourceIcon = R.drawable.tunein_logo
            "iHeartRadio" -> sourceIcon = R.drawable.sourcemanage_sourcehome_008_selected
            "vTuner" -> sourceIcon = R.drawable.sourcemanage_sourcehome_018_selected
            "SleepRadio" -> sourceIcon = R.drawable.icon_alarm_radio_tab
            "Rhapsody" -> sourceIcon = R.drawable.sourcemanage_sourcehome_016_selected
            "Deezer" -> sourceIcon = R.drawable.icon_alarm_deezer
            "SoundMachine" -> sourceIcon = R.drawable.icon_alarm_sm
            "Prime" -> sourceIcon = R.drawable.icon_amazon_tab_logo
            else -> sourceIcon = browseIcon
        }
        return sourceIcon
    }

    /**
     * Only one request is ever sent per toggle. A one-time alarm turned on after its time has
     * passed is rewritten in full; every other case sends an id:status:On or Off command. Each
     * callback hides the loading state that was shown first.
     */
    private fun toggleAlarm(alarm: AlarmLightInfo, on: Boolean) {
        fragment.showLoading()
        val active = if (on) "On" else "Off"
        // Only the status-command path below checks device for null. When there is no device, that
        // path just hides the loading state.
        val device = WAApplication.me.currentDevice
        // A one-time alarm whose time has already passed is moved to its next occurrence
        if (on && alarm.trigger.recurrence == null) {
            val triggerTime = LightAlarmUtils.parseUtcCalendar(alarm.trigger.scheduledTime)
            val now = LightAlarmUtils.getNowCalendar()
            // Because the test is <=, a trigger time exactly equal to now also counts as passed.
            if (triggerTime.timeInMillis <= now.timeInMillis) {
                val hour = triggerTime.get(Calendar.HOUR_OF_DAY)
                val minute = triggerTime.get(Calendar.MINUTE)
                val updateTime = nextScheduledTime(hour, minute)
                Logger2.e(
                    "ZentaliaALARM",
                    "once 闹钟 闹钟时间小于当前时间的时候要执行update time=$updateTime"
                )

                // The list item itself is changed before the request is sent, so a later bind
                // shows the new time and state. The state is sent upper-case, as "ON".
                alarm.trigger.scheduledTime = updateTime
                alarm.active = active.uppercase()
                // The payload is the serialized alarm with "&" appended.
                LightSettingAction.updateAlarm(
                    device,
                    AlarmLightSerializer.serialize(alarm) + "&",
                    object : ResponseCallback() {
                        override fun onFailure(e: Exception) {
                            fragment.hideLoading()
                            Logger2.e("ZentaliaALARM", "updateAlarm error e=" + e)
                        }

                        override fun onSuccess(t: Any) {
                            fragment.hideLoading()
                            val mReport = LightActionItem().apply {
                                id = alarm.id
                                action = "Update"
                                page = "AlarmLishtListAdapter active"
                                source = "Alarm"
                            }
                            AutoTrackReporter.getInstance().reportAppAction(mReport, device)
                            Logger2.e("ZentaliaALARM", "updateAlarm success")

                        }

                    }
                )

                // Returning here keeps the status command below from also being sent.
                return
            }
        }


        // For example, an alarm with id 7 switched on gives "7:status:On".
        val command = alarm.id + ":status:" + active
        if (device != null) {
            LightSettingAction.activateAlarm(
                device,
                command,
                object : ResponseCallback() {
                    override fun onFailure(e: Exception) {
                        fragment.hideLoading()
                        Logger2.e("ZentaliaALARM", "activateAlarm e:" + e)
                    }

                    override fun onSuccess(t: Any) {
                        fragment.hideLoading()
                        val mReport = LightActionItem().apply {
                            id = alarm.id
                            action = active
                            page = "AlarmLightListAdapter"
                            source = "Alarm"
                        }
                        AutoTrackReporter.getInstance().reportAppAction(mReport, device)
                        Logger2.e("ZentaliaALARM", "activateAlarm success")

                    }
                })
        } else {
            fragment.hideLoading()
        }
    }

    /**
     * The result is today's date at the given hour and minute with seconds set to 0. If that
     * moment is not after the current time, one calendar day is added. For example, at 08:30 a
     * call for 07:00 gives tomorrow at 07:00, while a call for 09:00 gives today at 09:00. The 'Z'
     * in the pattern is literal text.
     */
    fun nextScheduledTime(hour: Int, minutes: Int): String? {
        val nowDate = Date()
        nowDate.hours = hour
        nowDate.minutes = minutes
        nowDate.seconds = 0
        val calendar = Calendar.getInstance()
        calendar.time = nowDate
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1)
        }
        val mFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        return TimeFormatter.format(mFormat, calendar)
    }



}
