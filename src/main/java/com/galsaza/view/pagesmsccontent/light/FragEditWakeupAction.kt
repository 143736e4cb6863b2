/*
 * Edits one step of a routine: a Sound step (track, duration, volume) or a Light step (mode,
 * sunrise duration, brightness). The step can then be pushed to the current device. The host
 * passes in the routine, step and index through setRoutine. updateRoutineViews binds the views and
 * fills them from the step, and initListeners writes edits back into that same step object, which
 * is the host's own. A track picked in FragAlarmFavoriteMusicChooser comes back as an EventBus
 * event. Save optionally registers that track, copies the result into the step, notifies
 * FragEditRoutine, optionally uploads the routine, and then leaves the page.
 */
package com.galsaza.view.pagesmsccontent.light

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.BackupResult
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.dlg.SleepTimerDialog
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.light.callbacks.BackupListener
import config.ThemeColors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fields below the view references hold the edited step, the pending track choice and the save
 * options set by the host.
 */
class FragEditWakeupAction : FragRoutineBase() {
    private var actionLayout: LinearLayout? = null
    private var actionLabel: TextView? = null
    private var actionText: TextView? = null
    private var moreIcon: ImageView? = null
    private var divider: View? = null
    private var durationLabel: TextView? = null
    private var durationText: TextView? = null
    private var durationMoreIcon: ImageView? = null
    private var durationDivider: View? = null
    private var seekBarLabel: TextView? = null
    private var seekBarValue: TextView? = null
    private var seekBar: SeekBar? = null
    private var header: View? = null
    private var title: TextView? = null
    private var backButton: Button? = null
    private var seekBarMoreIcon: ImageView? = null
    private var moreButton: Button? = null
    /**
     * The step being edited. The seek bar, the duration dialog and applyBackupResult all change it
     * in place.
     */
    private var step: RoutineInfo.StepsDTO? = null
    /**
     * The last track chosen in the chooser. While it is null, Save keeps the step's current tone.
     */
    private var selectedMusic: FragAlarmFavoriteMusicChooser.SelectedPlayEvent? = null
    /**
     * The step's position. It is joined with the routine id to form the backup key: id 7 and index
     * 2 give "7-2".
     */
    private var routineIndex = 0
    /**
     * When true, Save also uploads the whole routine through updateRoutine.
     */
    private var finishOnSave = false
    private var currentQueue: PlayMoreCurrentQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, so events that arrive while the chooser fragment
        // covers this one are still delivered.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and kept in cview, so returning to this fragment reuses the
        // same views and whatever they already show.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_edit_wakeup_action, null)
        }
        return cview
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so it can touch views. It shows the chosen track's name and
     * keeps the event for Save, and a newer event replaces an older one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventMessage: FragAlarmFavoriteMusicChooser.SelectedPlayEvent) {
        actionText?.text = eventMessage.item.trackName
        selectedMusic = eventMessage
    }

    override fun initData() {
        applySkinColors()
    }

    /**
     * Tints labels, values, icons and dividers from ThemeColors. Value texts use 0.55 and dividers
     * 0.1 as the getAlphaColor factor against the tab text colour. It then swaps in a themed seek
     * bar drawable.
     */
    private fun applySkinColors() {
        moreButton?.setTextColor(ThemeColors.accentColor)
        header?.setBackgroundColor(ThemeColors.cardColor)
        title?.setTextColor(ThemeColors.tabTextColor)
        actionLayout?.background = SkinResourcesUtils.getTintDrawable(
            "bg_light_item", SkinResourcesUtils.getAlphaColor(0.2f, Color.parseColor("#6B8EF3"))
        )
        actionLabel?.setTextColor(ThemeColors.tabTextColor)
        durationLabel?.setTextColor(ThemeColors.tabTextColor)
        seekBarLabel?.setTextColor(ThemeColors.tabTextColor)
        actionText?.setTextColor(
            SkinResourcesUtils.getAlphaColor(
                0.55f, ThemeColors.tabTextColor
            )
        )
        durationText?.setTextColor(
            SkinResourcesUtils.getAlphaColor(
                0.55f, ThemeColors.tabTextColor
            )
        )
        seekBarValue?.setTextColor(
            SkinResourcesUtils.getAlphaColor(
                0.55f, ThemeColors.tabTextColor
            )
        )
        moreIcon?.setImageDrawable(SkinResourcesUtils.getDrawable("devicelist_settings_more_default"))
        durationMoreIcon?.setImageDrawable(SkinResourcesUtils.getDrawable("devicelist_settings_more_default"))
        seekBarMoreIcon?.setImageDrawable(
            SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
        )
        divider?.setBackgroundColor(
            SkinResourcesUtils.getAlphaColor(
                0.1f, ThemeColors.tabTextColor
            )
        )
        durationDivider?.setBackgroundColor(
            SkinResourcesUtils.getAlphaColor(
                0.1f, ThemeColors.tabTextColor
            )
        )

        //ProgressBar colors
        val backgroundDrawable = ColorDrawable(
            WAApplication.appResources.getColor(
                R.color.gray
            )
        )
        val secondaryProgressDrawable = ColorDrawable(
            WAApplication.appResources.getColor(
                R.color.gray
            )
        )
        // With horizontal scale 1 and vertical scale -1, the fill is clipped from the left in step
        // with the drawable level that the SeekBar derives from its progress, while keeping full
        // height. For example, at 40% of max the left 40% is filled.
        val progressDrawable = ScaleDrawable(
            ColorDrawable(
                ThemeColors.tabSelectedColor
            ), Gravity.LEFT, 1f, -1f
        )
        val layerDrawable = LayerDrawable(
            arrayOf<Drawable>(
                backgroundDrawable,
                secondaryProgressDrawable,
                progressDrawable
            )
        )
        // ProgressBar finds its layers by these ids, so without them the progress layer would not
        // follow the value.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.secondaryProgress)
        layerDrawable.setId(2, android.R.id.progress)
        // A new drawable has empty bounds until the next layout, so the old bounds are copied
        // across to draw it at once. Nothing is replaced when the seek bar or its drawable is
        // missing.
        val bounds = seekBar?.progressDrawable?.bounds
        if (bounds != null) {
            seekBar?.progressDrawable = layerDrawable
            seekBar?.progressDrawable?.bounds = bounds
        }
    }
    /**
     * Runs after Save. When a result exists, it copies the registered track's queue, name, id,
     * source and artwork into the step's tone. It then tells FragEditRoutine to refresh, uploads
     * if finishOnSave is set, and pops this page. A null result skips only the copy.
     */
    fun applyBackupResult(result: BackupResult?) {
        if (result != null) {
            step?.tone?.queue = result.queueName
            step?.tone?.name = result.musicname
            step?.tone?.id = result.trackid
            step?.tone?.source = result.source
            step?.tone?.artwork = result.artwork
        }
        EventBus.getDefault().post(FragEditRoutine.TriggerChangedEvent())
        if (finishOnSave) {
            updateRoutine()
        }

        // The page is popped without waiting for the reply from updateRoutine. That reply
        // therefore works from the activity captured before the request.
        if (activity != null) FragmentNavigator.popBack(activity)
    }
    /**
     * Serialises the whole routineInfo, not just this step, and sends it to the current device.
     * setRoutine must have run first, or the lateinit read throws.
     */
    fun updateRoutine() {

        val request = AlarmLightSerializer.toJson(routineInfo)
        val host = activity

        LightSettingAction.updateRoutine(
            WAApplication.me.currentDevice, request,
            object : ResponseCallback() {
                // On failure it only logs and shows a toast. The edited values stay in the local
                // step.
                override fun onError(e: Exception?) {
                    Logger2.e("MUZO-UI", "updateRoutine e:$e")
                    ToastUtils.showShort("Fail")
                }

                override fun onSuccess(result: Any?) {
                    Logger2.e("MUZO-UI", "updateRoutine success")

                    // Report the routine update action
                    val actionItem: LightActionItem = LightActionItem()
                    actionItem.setId(routineInfo.id)
                    actionItem.setAction("Update")
                    actionItem.setPage("FragEditWakeupAction")
                    actionItem.setSource("Routine")
                    AutoTrackReporter.getInstance()
                        .reportAppAction(actionItem, WAApplication.me.currentDevice)

                    // By the time the reply arrives the page may already be gone. The activity
                    // held when the save started is used to refresh the list and finish.
                    if (host != null) {
                        // Refetches the device's alarms before closing the activity held when the
                        // save began.
                        LightAlarmUtils.getAllAlarms(WAApplication.me.currentDevice)
                        host.finish()
                    }
                }
            })
    }

    override fun initListeners() {
        backButton?.setOnClickListener {
            FragmentNavigator.popBack(activity)
        }
        // If a track was chosen, Save first registers it under the key "<routine id>-<index>", and
        // the step changes only on success. On error the page stays open. With no choice, Save
        // keeps the step's tone unchanged and goes straight on.
        moreButton?.setOnClickListener {
            if (selectedMusic != null) {
                LightAlarmUtils.playFavoriteMusic(
                    selectedMusic!!, "routine", "${routineInfo.id}-$routineIndex",
                    object : BackupListener {
                        override fun onResult(result: BackupResult) {
                            applyBackupResult(result)
                            Logger2.e("MUZO-UI", "wakeup didSelectMusicForBackup success")
                        }

                        override fun onError(e: Exception?) {
                            Logger2.e("MUZO-UI", "wakeup didSelectMusicForBackup e:$e")
                            ToastUtils.showShort("Fail")
                        }
                    })
            } else {
                applyBackupResult(null)
            }
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int,
                fromUser: Boolean
            ) {
                // Only the label and description follow the thumb. The step itself is written in
                // onStopTrackingTouch.
                seekBarValue?.text = "$progress%"
                val content = String.format(
                    SkinResourcesUtils.getString("routine_WiiM_Light_will_gradually_brighten_to___"),
                    progress, step?.light?.duration
                )
                tv_light_des.text = content
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Writes the final position once the thumb is released: volume for Sound steps,
                // brightness for Light steps, and nothing for any other type.
                if (seekBar != null) {
                    if (step?.type == "Sound") {
                        step?.tone?.volume = seekBar.progress
                    } else if (step?.type == "Light") {
                        step?.light?.brightness = seekBar.progress
                    }
                }
            }
        })

        // Opens the duration picker. Sound and Light steps use different item lists (sleeptimer1
        // versus sleeptimer) but share one title. Nothing opens when the current duration is null
        // or the type is neither.
        rl_duration.setOnClickListener {
            var currentDuration: Int
            if (step?.type == "Sound") {
                val duration = step?.tone?.duration
                if (duration != null) {
                    currentDuration = duration
                    val sleepTimerDialog = SleepTimerDialog(activity, cview)
                    sleepTimerDialog.setItems(LightAlarmUtils.sleeptimer1)
                    sleepTimerDialog.showDurationTitle(SkinResourcesUtils.getString("Sound_duration"))
                    // The dialog sits at the bottom centre.
                    sleepTimerDialog.showAtLocation(cview, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    sleepTimerDialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                        override fun onSleepTimerSelected(value: Int) {
                            // This is integer division, so a value of 1800 gives 30 and any
                            // remainder below 60 is dropped. The quotient is both shown and
                            // stored.
                            val minutes = value / 60
                            durationText?.text = LightAlarmUtils.formatDuration(minutes)
                            step?.tone?.duration = minutes
                        }
                    })
                }
            } else if (step?.type == "Light") {
                val duration = step?.light?.duration
                if (duration != null) {
                    currentDuration = duration
                    val sleepTimerDialog = SleepTimerDialog(activity, cview)
                    sleepTimerDialog.setItems(LightAlarmUtils.sleeptimer)
                    sleepTimerDialog.showDurationTitle(SkinResourcesUtils.getString("Sound_duration"))
                    sleepTimerDialog.showAtLocation(cview, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    sleepTimerDialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                        override fun onSleepTimerSelected(value: Int) {
                            val minutes = value / 60
                            durationText?.text = LightAlarmUtils.formatDuration(minutes)
                            // Moves the trigger time by the difference from
                            // routineInfo.lightDuration. For example, a new value of 30 with
                            // lightDuration 20 passes 10 to formatUtcMinusMinutes. This is skipped
                            // when the routine has no trigger.
                            val trigger = routineInfo.trigger
                            if (trigger != null) {
                                trigger.scheduledTime = LightAlarmUtils.formatUtcMinusMinutes(
                                    routineInfo.trigger?.scheduledTime,
                                    (minutes - routineInfo.lightDuration).toInt()
                                )
                            }
                            step?.light?.duration = minutes
                            // Shows the description with the current brightness and the new
                            // duration.
                            tv_light_des.visibility = View.VISIBLE
                            val content = String.format(
                                SkinResourcesUtils.getString("routine_WiiM_Light_will_gradually_brighten_to___"),
                                step?.light?.brightness, minutes
                            )
                            tv_light_des.text = content
                        }
                    })
                }
            }
        }
    }

    private lateinit var routineInfo: RoutineInfo
    /**
     * Must run before the page shows or saves. routineInfo is lateinit, and step and index feed
     * the views, the listeners and the backup key.
     */
    fun setRoutine(routineInfo: RoutineInfo, step: RoutineInfo.StepsDTO?, index: Int) {
        this.routineInfo = routineInfo
        this.step = step
        routineIndex = index
    }
    fun setFinishOnSave(finish: Boolean) {
        finishOnSave = finish
    }
    /**
     * Only stores the queue in currentQueue.
     */
    fun setCurrentQueue(queue: PlayMoreCurrentQueue?) {
        currentQueue = queue
    }

    /**
     * Bound in updateRoutineViews. initListeners reads rl_duration, so the views must be bound
     * first or the lateinit read throws.
     */
    private lateinit var rl_duration: RelativeLayout
    private lateinit var rl_action: RelativeLayout
    private lateinit var tv_light_des: TextView
    /**
     * Looks up every view in cview and fills it from the step according to its type. For types
     * other than Sound and Light, only the header and the Save button are set.
     */
    override fun updateRoutineViews() {
        header?.setBackgroundColor(ThemeColors.cardColor)
        title?.setTextColor(ThemeColors.tabTextColor)
        actionLayout = cview.findViewById(R.id.ll_action)
        header = cview.findViewById(R.id.vheader)
        title = cview.findViewById(R.id.vtitle)
        backButton = cview.findViewById(R.id.vback)
        title?.text = SkinResourcesUtils.getString("routine_edit_task")
        actionLabel = cview.findViewById(R.id.tv_action_lab)
        // The label shows the raw step type.
        actionLabel?.text = step?.type
        actionText = cview.findViewById(R.id.tv_action)
        actionText?.text
        moreIcon = cview.findViewById(R.id.iv_more)
        divider = cview.findViewById(R.id.vspilt)
        durationLabel = cview.findViewById(R.id.tv_duration_lab)
        durationText = cview.findViewById(R.id.tv_duration)
        rl_duration = cview.findViewById(R.id.rl_duration)
        rl_action = cview.findViewById(R.id.rl_action)
        tv_light_des = cview.findViewById(R.id.tv_light_des)
        durationMoreIcon = cview.findViewById(R.id.iv_more_duration)
        durationDivider = cview.findViewById(R.id.vspilt_duration)
        seekBarLabel = cview.findViewById(R.id.tv_sb_lab)
        seekBarValue = cview.findViewById(R.id.tv_sb)
        seekBar = cview.findViewById(R.id.v_sb)
        seekBarMoreIcon = cview.findViewById(R.id.iv_more_sb)
        if (step?.type == "Sound") { //sound
            actionText?.text = step?.tone?.name
            val duration = step?.tone?.duration
            if (duration != null) {
                val currentDuration = duration
                durationText?.text = LightAlarmUtils.formatDuration(currentDuration)
            }
            durationLabel?.text = SkinResourcesUtils.getString("Duration")
            seekBarLabel?.text = SkinResourcesUtils.getString("Volume")
            seekBarValue?.text = step?.tone?.volume.toString() + "%"
            // The !! requires a non-null volume on every Sound step, and a null throws here.
            seekBar?.progress = step?.tone?.volume!!
            moreIcon?.visibility = View.VISIBLE
            // Only Sound steps open the track chooser, and its choice comes back through
            // onEventMessage.
            rl_action.setOnClickListener {
                val frag = FragAlarmFavoriteMusicChooser()
                frag.setOrigin("routine", routineInfo?.id)
                FragmentNavigator.pushFragment(activity, R.id.activity_container, frag, true)
            }
        } else if (step?.type == "Light") { //light
            actionText?.text = step?.light?.mode
            durationText?.text = step?.light?.duration.toString() + "%"
            val duration = step?.light?.duration
            if (duration != null) {
                val currentDuration = duration
                // Whenever a duration exists, this replaces the text set just above with the
                // formatted duration.
                durationText?.text = LightAlarmUtils.formatDuration(currentDuration)
            }
            durationLabel?.text = SkinResourcesUtils.getString("Sunrise duration")
            seekBarLabel?.text = SkinResourcesUtils.getString("Brightness")
            seekBarValue?.text = step?.light?.brightness.toString() + "%"
            // Brightness must be non-null for Light steps, or the !! throws.
            seekBar?.progress = step?.light?.brightness!!
            // INVISIBLE hides the arrow but keeps its space, so the row layout does not shift.
            moreIcon?.visibility = View.INVISIBLE
            tv_light_des.visibility = View.VISIBLE
            tv_light_des.setTextColor(
                SkinResourcesUtils.getAlphaColor(
                    0.55f, ThemeColors.tabTextColor
                )
            )
            // Fills the description with brightness and duration when the page opens. The seek bar
            // and the duration picker refresh it later.
            val content = String.format(
                SkinResourcesUtils.getString("routine_WiiM_Light_will_gradually_brighten_to___"),
                step?.light?.brightness.toString(), step?.light?.duration.toString()
            )
            tv_light_des.text = content
        }
        moreButton = cview.findViewById(R.id.vmore)
        moreButton?.text = SkinResourcesUtils.getString("Save")
        moreButton?.visibility = View.VISIBLE
        // Clearing the background leaves a text-only Save button in the header.
        moreButton?.background = null
    }
}
