/*
 * Shows an editing screen for one sleep step of a light routine, covering sound, volume, light
 * mode, brightness and durations, and writes each change straight into the step object handed in
 * through setRoutineData. updateRoutineViews binds the views from that step, and initListeners
 * turns taps, seek-bar releases, timer dialogs and the light switch into field updates on the same
 * object. Save first resolves the chosen sound through a backup call, then onBackupResult copies
 * the result into the tone. It then either sends the whole routine to the device or simply returns
 * to the previous screen. EventBus events from the music chooser arrive between these steps and
 * decide which backup path save takes.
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
import androidx.appcompat.widget.SwitchCompat
import com.app.attrs.ResIds
import com.blankj.utilcode.util.ToastUtils
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager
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
import com.galsaza.view.pagesmsccontent.light.sleepsounds.PlaySourceBuilder
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragEditSleepAction: FragRoutineBase() {
    /**
     * The step being edited; every listener mutates this object in place rather than a copy, and a
     * null value makes each write a silent no-op.
     */
    private var stepsDto: RoutineInfo.StepsDTO? = null
    private var routineInfo: RoutineInfo? = null
    /**
     * Combined with the routine id into the backup key, e.g. routine id 7 and index 2 give "7-2".
     */
    private var stepIndex = 0
    private var soundLayout: LinearLayout? = null
    private var soundLabel: TextView? = null
    private var soundText: TextView? = null
    private var moreSound: ImageView? = null
    private var soundDivider: View? = null

    private var volumeLabel: TextView? = null
    private var volumeText: TextView? = null
    private var volumeSeekBar: SeekBar? = null

    private var lightLayout: LinearLayout? = null
    private var lightLabel: TextView? = null
    private var lightText: TextView? = null
    private var lightDivider: View? = null

    private var brightnessLabel: TextView? = null
    private var brightnessText: TextView? = null
    private var brightnessSeekBar: SeekBar? = null

    private var durationLabel: TextView? = null
    private var durationText: TextView? = null
    private var moreDuration: ImageView? = null
    private var durationLayout: RelativeLayout? = null

    private var moreVolume: ImageView? = null
    private var moreBrightness: ImageView? = null
    private var moreLight: ImageView? = null

    private var header: View? = null
    private var titleText: TextView? = null
    private var backButton: Button? = null
    private var saveButton: Button? = null

    /**
     * Set only by the chooser's SelectedPlayEvent; when non-null and currentQueue is null, save
     * backs up this track through playFavoriteMusic.
     */
    private var selectedMusic: FragAlarmFavoriteMusicChooser.SelectedPlayEvent? = null
    /**
     * When non-null, save backs up from this queue instead of a chosen track, and
     * updateRoutineViews copies its list name into the tone. Receiving a SelectedPlayEvent clears
     * it so the chosen track wins.
     */
    var currentQueue: PlayMoreCurrentQueue? = null
    /**
     * Decides what onBackupResult does after copying the result: true sends the routine to the
     * device via saveRoutine, false only pops back.
     */
    var updateOnSave = false

    /** Applies theme colours for sleep action edit. */
    override fun applyTheme() {
        // Every view reference is null-safe here, so calling this before updateRoutineViews has
        // bound the fields skips those views instead of failing.
        saveButton?.setTextColor(ThemeColors.accentColor)
        header?.setBackgroundColor(ThemeColors.cardColor)
        titleText?.setTextColor(ThemeColors.tabTextColor)
        soundLabel?.setTextColor(ThemeColors.tabTextColor)

        volumeLabel?.setTextColor(ThemeColors.tabTextColor)

        lightLabel?.setTextColor(ThemeColors.tabTextColor)

        brightnessLabel?.setTextColor(ThemeColors.tabTextColor)

        durationLabel?.setTextColor(ThemeColors.tabTextColor)

        view?.findViewById<TextView>(ResIds.lightDurationLabel)?.setTextColor(ThemeColors.tabTextColor)

        view?.findViewById<TextView>(ResIds.soundDurationLabel)?.setTextColor(ThemeColors.tabTextColor)

        lightLabel?.setTextColor(ThemeColors.tabTextColor)

        soundLabel?.setTextColor(ThemeColors.tabTextColor)
        soundLabel?.setTextColor(ThemeColors.tabTextColor)
        soundText?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        volumeText?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        lightText?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        brightnessText?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        durationText?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        view?.findViewById<TextView>(ResIds.lightDurationText)?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        view?.findViewById<TextView>(ResIds.soundDurationText)?.setTextColor(SkinResources2.withAlpha(0.55F, ThemeColors.tabTextColor))

        soundDivider?.setBackgroundColor(SkinResources2.withAlpha(0.1F, ThemeColors.tabTextColor))
        lightDivider?.setBackgroundColor(SkinResources2.withAlpha(0.1F, ThemeColors.tabTextColor))

        view?.findViewById<View>(ResIds.lightDurationDivider)?.setBackgroundColor(SkinResources2.withAlpha(0.1F, ThemeColors.tabTextColor))
        view?.findViewById<View>(ResIds.soundDurationDivider)?.setBackgroundColor(SkinResources2.withAlpha(0.1F, ThemeColors.tabTextColor))

        // The three item panels share one background drawable tinted from a fixed colour passed
        // through withAlpha with 0.2.
        soundLayout?.setBackground(SkinResources2.tintedDrawable("bg_light_item", SkinResources2.withAlpha(0.2F, Color.parseColor("#6B8EF3"))))
        view?.findViewById<LinearLayout>(ResIds.sleepDurationsLayout)?.setBackground(SkinResources2.tintedDrawable("bg_light_item", SkinResources2.withAlpha(0.2F, Color.parseColor("#6B8EF3"))))
        durationLayout?.setBackground(SkinResources2.tintedDrawable("bg_light_item", SkinResources2.withAlpha(0.2F, Color.parseColor("#6B8EF3"))))

        moreSound?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))

        moreDuration?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))
        view?.findViewById<ImageView>(ResIds.moreLightDuration)?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))
        view?.findViewById<ImageView>(ResIds.moreSoundDuration)?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))
        moreBrightness?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))
        moreLight?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))
        moreVolume?.setImageDrawable(SkinResources2.loadDrawable("devicelist_settings_more_default"))

        // Builds a flat seek-bar track: the layer ids let SeekBar find its background, secondary
        // and progress layers. ScaleDrawable with width scale 1 and height scale -1 scales only
        // horizontally, so the progress layer's width follows the level SeekBar sets from its
        // progress.
        val drawableBg = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val drawableSecondary = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val drawableProgress = ScaleDrawable(ColorDrawable(ThemeColors.tabSelectedColor), Gravity.LEFT, 1F, -1F)
        val progressDrawable = LayerDrawable(arrayOf<Drawable>(drawableBg, drawableSecondary, drawableProgress))
        progressDrawable.setId(0, android.R.id.background)
        progressDrawable.setId(1, android.R.id.secondaryProgress)
        progressDrawable.setId(2, android.R.id.progress)
        // A freshly built drawable has empty bounds until the next layout, so the old drawable's
        // bounds are copied over. The track is swapped only when the seek bar and its drawable
        // exist.
        val volDrawableBounds = volumeSeekBar?.progressDrawable?.bounds
        if (volDrawableBounds != null) {
            volumeSeekBar?.progressDrawable = progressDrawable
            volumeSeekBar?.progressDrawable?.bounds = volDrawableBounds
        }

        // Second, separate copy of the same track for brightness; a drawable instance keeps its
        // own level and bounds, so the two seek bars cannot share one.
        val drawableBg1 = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val drawableSecondary1 = ColorDrawable(WAApplication.appResources.getColor(R.color.gray))
        val drawableProgress1 = ScaleDrawable(ColorDrawable(ThemeColors.tabSelectedColor), Gravity.LEFT, 1F, -1F)
        val brightnessProgressDrawable = LayerDrawable(arrayOf<Drawable>(drawableBg1, drawableSecondary1, drawableProgress1))
        brightnessProgressDrawable.setId(0, android.R.id.background)
        brightnessProgressDrawable.setId(1, android.R.id.secondaryProgress)
        brightnessProgressDrawable.setId(2, android.R.id.progress)
        val brgDrawableBounds = brightnessSeekBar?.progressDrawable?.bounds
        if (brgDrawableBounds != null) {
            brightnessSeekBar?.progressDrawable = brightnessProgressDrawable
            brightnessSeekBar?.progressDrawable?.bounds = brgDrawableBounds
        }

        // requireView() throws if the fragment has no view yet, unlike the null-safe lookups
        // above, so applyTheme must run after onCreateView.
        requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).setThumbResource(R.drawable.global_switch_thumb)

        // Track tint switches between the idle colour and the accent colour according to the
        // switch's checked state.
        val switchMainTextColor = SkinResources2.checkedColorStateList(ThemeColors.tabIdleColor, ThemeColors.accentColor)
        requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).trackDrawable = SkinResources2.loadDrawable("shape_track_on")
        requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).trackTintList = switchMainTextColor
    }

    /**
     * Lets the base class handle back first, then removes this fragment from the back stack.
     */
    override fun onBack() {
        super.onBack()
        FragmentNavigator.popBack(activity)
    }

    /**
     * Finishes a save. A non-null result replaces the tone's queue, name, id, source and artwork
     * and is reported as a ChooseSound action. A null result, from a save with no new sound,
     * leaves the tone as it is. Either way the routine editor is told the trigger changed. Then
     * exactly one of saveRoutine or popBack follows, and the pop also needs a live activity.
     */
    fun onBackupResult(result: BackupResult?) {
        if (result != null) {
            stepsDto?.tone?.queue = result.queueName
            stepsDto?.tone?.name = result.musicname
            stepsDto?.tone?.id = result.trackid
            stepsDto?.tone?.source = result.source
            stepsDto?.tone?.artwork = result.artwork

            val item = LightActionItem()
            item.action = "ChooseSound"
            item.source = "Routine"
            item.musicSource = result.source
            item.musicName = result.musicname
            AutoTrackReporter.getInstance().reportAppAction(item, WAApplication.me.currentDevice)

        }
        // Posted before saving or leaving, so the routine editor sees the edited step even when
        // updateOnSave is false and nothing is sent to the device.
        EventBus.getDefault().post(FragEditRoutine.TriggerChangedEvent())
        if (updateOnSave) {
            saveRoutine()
        }

        // With updateOnSave true, the pop happens in saveRoutine's success callback instead, so a
        // failed update keeps the user on this screen.
        if (!updateOnSave && activity != null) {
            FragmentNavigator.popBack(activity)
        }
    }

    /**
     * Must be called before the views are built. updateRoutineViews reads the step directly, and stepIndex
     * forms part of the backup key.
     */
    fun setRoutineData(routine: RoutineInfo?, stepsDTO: RoutineInfo.StepsDTO?, stepIndex:Int) {
        this.routineInfo = routine
        this.stepsDto = stepsDTO
        this.stepIndex = stepIndex
    }

    /**
     * Copies the step's light settings into the light row. It returns early when the step has no
     * light, which leaves the previous text shown.
     */
    fun refreshLightState() {
        val lightDTO = stepsDto?.light ?: return
        lightText?.text = SkinResources2.localizedValue(lightDTO.mode)
        brightnessText?.text = lightDTO.brightness.toString() + "%"
        // brightness must be non-null whenever light is; the !! throws otherwise. Setting progress
        // here fires onProgressChanged, which updates the label but does not write back to the
        // step.
        brightnessSeekBar?.progress = lightDTO.brightness!!

        // The duration row updates only when a duration is present; the value is truncated to Int
        // before formatting.
        lightDTO.duration?.let {
            val lightDurationValue = it.toInt()
            view?.findViewById<TextView>(ResIds.lightDurationText)?.text = LightAlarmUtils.formatDuration(lightDurationValue)
        }
    }

    override fun initListeners() {
        backButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                FragmentNavigator.popBack(activity)
            }
        })

        // Shared duration row, shown only for steps not named "Deep Sleep". One pick sets the
        // sound duration, the light duration and the sound fade-out together.
        durationLayout?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = SleepTimerDialog(activity, rootView)
                dialog.showDurationTitle(SkinResources2.localizedString("duration"))
                dialog.setItems(LightAlarmUtils.sleeptimer)
                dialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                dialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                    override fun onSleepTimerSelected(second: Int) {
                        // Integer division to whole minutes: 1800 s gives 30, and 90 s gives 1.
                        val durationValue = second / 60
                        durationText?.text = LightAlarmUtils.formatDuration(durationValue)
                        // Fade-out is one second short of the timer, in milliseconds: 1800 s gives
                        // (1800 − 1) × 1000 = 1,799,000.
                        stepsDto?.tone?.fadeOut = (second - 1) * 1000
                        stepsDto?.tone?.duration = durationValue
                        stepsDto?.light?.duration = durationValue
                    }
                })
            }
        })

        // Deep Sleep light-duration row: picks from sleepTimers rather than sleeptimer and changes
        // only the light duration, leaving the sound and fade-out untouched.
        view?.findViewById<RelativeLayout>(ResIds.lightDurationLayout)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = SleepTimerDialog(activity, rootView)
                dialog.showDurationTitle(SkinResources2.localizedString("Light_duration"))
                dialog.setItems(LightAlarmUtils.sleepTimers)
                dialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                dialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                    override fun onSleepTimerSelected(second: Int) {
                        val durationValue = second / 60
                        view?.findViewById<TextView>(ResIds.lightDurationText)?.text = LightAlarmUtils.formatDuration(durationValue)
                        stepsDto?.light?.duration = durationValue
                    }
                })
            }
        })
        // Deep Sleep sound-duration row: sets only tone.duration, again in whole minutes, and
        // leaves fadeOut as it was.
        view?.findViewById<RelativeLayout>(ResIds.soundDurationLayout)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = SleepTimerDialog(activity, rootView)
                dialog.showDurationTitle(SkinResources2.localizedString("Sound_duration"))
                dialog.setItems(LightAlarmUtils.sleepTimers)
                dialog.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                dialog.setListener(object : SleepTimerDialog.SleepTimerListener {
                    override fun onSleepTimerSelected(second: Int) {
                        val durationValue = second / 60
                        view?.findViewById<TextView>(ResIds.soundDurationText)?.text = LightAlarmUtils.formatDuration(durationValue)
                        stepsDto?.tone?.duration = durationValue
                    }
                })
            }
        })

        // Opens the music chooser on top of this screen; the pick comes back as a
        // SelectedPlayEvent through EventBus, not as a return value.
        view?.findViewById<RelativeLayout>(ResIds.chooseSoundLayout)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val alarmMusicDialog = FragAlarmFavoriteMusicChooser()
                // Preselects the step's current tone only when no queue is pending, so a pending
                // queue opens the chooser without an initial item.
                if (currentQueue == null && stepsDto != null && stepsDto!!.tone != null) {
                    val playingItem = LPPlayItem()
                    val trackId = stepsDto!!.tone!!.id
                    val trackName = stepsDto!!.tone!!.name
                    val trackImage = stepsDto!!.tone!!.artwork
                    val trackSource = stepsDto!!.tone!!.source

                    playingItem.trackId = trackId
                    playingItem.trackName = trackName
                    playingItem.trackImage = trackImage
                    alarmMusicDialog.setInitialItem(playingItem)
                    alarmMusicDialog.setSourceTitle(trackSource)
                }
                alarmMusicDialog.setOrigin("routine", routineInfo?.id)
                FragmentNavigator.addFragment(activity, R.id.activity_container, alarmMusicDialog, true)
            }
        })
        // The label follows every move, but the step is written only on release. Programmatic
        // setProgress calls therefore never change the stored brightness.
        brightnessSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                brightnessText?.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if(seekBar != null) {
                    stepsDto?.light?.brightness = seekBar.progress
                }
            }
        })
        // Same pattern as brightness: live label updates, with tone.volume written only when the
        // user lets go.
        volumeSeekBar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                volumeText?.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if(seekBar != null) {
                    stepsDto?.tone?.volume = seekBar.progress
                }
            }
        })
        // Save always goes through a backup step first; the actual routine update or navigation
        // happens later in onBackupResult.
        saveButton?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                val switch = requireView().findViewById<SwitchCompat>(ResIds.lightSwitch)
                val isChecked = switch.isChecked
                // With the night-light switch off on a Deep Sleep step, the light settings are
                // dropped at save time as well, matching what the switch listener does.
                if (!isChecked && stepsDto?.name == "Deep Sleep") {
                    stepsDto?.light = null
                }
                // Chooses the backup path in priority order: a pending queue first, then a chosen
                // favourite track, and otherwise no backup at all.
                if (currentQueue != null) {
                    PlaySourceBuilder.playFromQueue(
                        "routine",
                        "${routineInfo?.id}-$stepIndex",
                        object : BackupListener {
                            override fun onResult(result: BackupResult) {
                                onBackupResult(result)
                                LogManager.e("MUZO-UI", "sleep didCurrentQueueForBackup success")
                            }

                            // Failures are only logged; onBackupResult is not called, so nothing
                            // is saved and the screen stays open.
                            override fun onError(e: java.lang.Exception?) {
                                LogManager.e("MUZO-UI", "sleep didCurrentQueueForBackup e$e")
                            }
                        }
                    )
                } else if (selectedMusic == null) {
                    // No new sound was picked, so the tone is kept and the rest of the save runs
                    // synchronously.
                    onBackupResult(null)
                } else {
                    LightAlarmUtils.playFavoriteMusic(
                        selectedMusic!!,
                        "routine",
                        "${routineInfo?.id}-$stepIndex",
                        object : BackupListener {
                            override fun onResult(result: BackupResult) {
                                onBackupResult(result)
                                LogManager.e("MUZO-UI", "sleep didSelectMusicForBackup success")
                            }

                            override fun onError(e: java.lang.Exception?) {
                                LogManager.e("MUZO-UI", "sleep didSelectMusicForBackup e$e")
                            }
                        }
                    )
                }
            }
        })

        // isPressed filters out the programmatic isChecked writes in updateRoutineViews, so only a
        // user toggle clears or recreates the light settings.
        requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (!isChecked) {
                    lightLayout?.visibility = View.GONE
                    stepsDto?.light = null
                } else {
                    lightLayout?.visibility = View.VISIBLE
                    // Turning the light back on always starts from fixed defaults, not from the
                    // settings cleared earlier. The duration goes into the same field the timer
                    // dialogs fill with second / 60.
                    val tempLight = RoutineInfo.StepsDTO.LightDTO()
                    tempLight.mode = "Night"
                    tempLight.brightness = 10
                    tempLight.duration = 480
                    stepsDto?.light = tempLight

                    // Refreshes the now-visible row from the defaults; brightness 10 moves the
                    // seek bar and shows "10%".
                    refreshLightState()
                }
            }
        }
    }

    /**
     * Registered for the whole fragment lifetime, not just while the view exists, so chooser and
     * backup events are still received while this fragment sits under the chooser.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is cached in rootView and reused if the view is recreated. Lookups
        // in updateRoutineViews therefore find the same view objects each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_edit_sleep_action, null)
        }
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun updateRoutineViews() {
        header = rootView.findViewById<View>(R.id.vheader)
        titleText = rootView.findViewById<TextView>(R.id.vtitle)
        backButton = rootView.findViewById<Button>(R.id.vback)
        titleText?.text = SkinResources2.localizedString("routine_edit_task")

        soundLayout = rootView.findViewById<LinearLayout?>(R.id.ll_sound)
        soundLabel = rootView.findViewById<TextView>(R.id.tv_sound_lab)
        soundText = rootView.findViewById<TextView>(R.id.tv_sound)
        moreSound = rootView.findViewById<ImageView>(R.id.iv_more)
        soundDivider = rootView.findViewById<View>(R.id.vspilt_sound)

        volumeLabel = rootView.findViewById<TextView>(R.id.tv_volume_lab)
        volumeText = rootView.findViewById<TextView>(R.id.tv_volume)
        volumeSeekBar = rootView.findViewById<SeekBar>(R.id.v_sb_volume)

        lightLayout = rootView.findViewById<LinearLayout?>(R.id.ll_Light)
        lightLabel = rootView.findViewById<TextView>(R.id.tv_light_lab)
        lightText = rootView.findViewById<TextView>(R.id.tv_light)
        lightDivider = rootView.findViewById<View>(R.id.vspilt_light)

        brightnessLabel = rootView.findViewById<TextView>(R.id.tv_brg_lab)
        brightnessText = rootView.findViewById<TextView>(R.id.tv_brg)
        brightnessSeekBar = rootView.findViewById<SeekBar>(R.id.v_sb_brg)

        durationLabel = rootView.findViewById<TextView>(R.id.tv_duration_lab)
        durationText = rootView.findViewById<TextView>(R.id.tv_duration)
        moreDuration = rootView.findViewById<ImageView>(R.id.iv_more_duration)
        durationLayout = rootView.findViewById<RelativeLayout>(R.id.rl_duration)

        moreVolume = rootView.findViewById<ImageView>(R.id.iv_more_volume)
        moreBrightness = rootView.findViewById<ImageView>(R.id.iv_more_brg)
        moreLight = rootView.findViewById<ImageView>(R.id.iv_more_light)

        soundLabel?.text = SkinResources2.localizedString("Sound")
        volumeLabel?.text = SkinResources2.localizedString("Volume")
        brightnessLabel?.text = SkinResources2.localizedString("Brightness")
        durationLabel?.text = SkinResources2.localizedString("Duration")
        view?.findViewById<TextView>(ResIds.lightDurationLabel)?.text = SkinResources2.localizedString("Duration")
        view?.findViewById<TextView>(ResIds.soundDurationLabel)?.text = SkinResources2.localizedString("Duration")

        // Strip the "#$~^" suffix from the queue name
        currentQueue?.let {
            // A pending queue's list name replaces the tone name, cut at the first "#$~^". For
            // "Evening#$~^x" the result is "Evening", and a name without the marker is kept whole.
            var queueName = it.listname
            if (queueName.contains("#\$~^")) {
                queueName = queueName.substring(0, queueName.indexOf("#\$~^"))
            }
            stepsDto?.tone?.name = queueName
        }
        soundText?.text = stepsDto?.tone?.name
        volumeText?.text = "${stepsDto?.tone?.volume}%"
        volumeSeekBar?.progress = stepsDto?.tone?.volume!!

        saveButton = rootView.findViewById<Button>(R.id.vmore)
        saveButton?.text = SkinResources2.localizedString("Save")
        saveButton?.visibility = View.VISIBLE
        saveButton?.background = null

        // Only a step named exactly "Deep Sleep" gets separate light and sound duration rows plus
        // an on/off switch; any other step gets one shared duration row and no switch.
        if (stepsDto?.name == "Deep Sleep") {
            view?.findViewById<RelativeLayout>(ResIds.lightDurationLayout)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(ResIds.soundDurationLayout)?.visibility = View.VISIBLE
            durationLayout?.visibility = View.GONE
            lightLabel?.text = SkinResources2.localizedString("Night Light")

            requireView().findViewById<SwitchCompat>(ResIds.lightSwitch)?.visibility = View.VISIBLE
            lightText?.visibility = View.GONE
            // Starts checked and unchecks only when there is no light or its duration is 0. These
            // writes are not pressed, so the switch listener ignores them.
            requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).isChecked = true
            if (stepsDto != null
                && (stepsDto?.light == null
                || stepsDto?.light?.duration?.toInt() == 0)
            ) {
                lightLayout?.visibility = View.GONE
                requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).isChecked = false
            }
        } else {
            view?.findViewById<RelativeLayout>(ResIds.lightDurationLayout)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(ResIds.soundDurationLayout)?.visibility = View.GONE
            durationLayout?.visibility = View.VISIBLE
            lightLabel?.text = SkinResources2.localizedString("Light")

            lightText?.visibility = View.VISIBLE
            requireView().findViewById<SwitchCompat>(ResIds.lightSwitch).visibility = View.GONE
        }

        // Runs after the layout branch so the light row reflects the step whichever branch was
        // taken.
        refreshLightState()

        // The sound duration fills both the shared row and the Deep Sleep sound row; only one of
        // them is visible at a time.
        stepsDto?.tone?.duration?.let {
             val durationValue = it.toInt()
             durationText?.text = LightAlarmUtils.formatDuration(durationValue)
             view?.findViewById<TextView>(ResIds.soundDurationText)?.text = LightAlarmUtils.formatDuration(durationValue)
        }

        // Theme is applied last, after all views are bound, since applyTheme skips any view that
        // is still null.
        applyTheme()
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends the whole serialized routineInfo, not just this step. Edits to stepsDto reach the
     * request only if that object is held inside routineInfo, because setRoutineData does not link
     * them.
     */
    fun saveRoutine() {
        val deviceItem = WAApplication.me.currentDevice
        val json = AlarmLightSerializer.toJson(routineInfo)
        LightSettingAction.updateRoutine(deviceItem, json, object :
            ResponseCallback() {
            // On failure the user sees a short toast and stays on the screen, with the step edits
            // kept in memory.
            override fun onError(exception: Exception?) {
                LogManager.e("MUZO-UI", "updateRoutine e:$exception")
                ToastUtils.showShort("Fail")
            }

            override fun onSuccess(response: Any?) {
                LogManager.e("MUZO-UI", "updateRoutine success")
                val event = LightActionItem()
                // Throws if routineInfo is null; the report is tagged with the routine id and this
                // page.
                event.id = routineInfo!!.id
                event.action = "Update"
                event.page = "FragEditSleepAction"
                event.source = "Routine"
                AutoTrackReporter.getInstance().reportAppAction(event, WAApplication.me.currentDevice)

                if (activity != null) {
                    // Reloads the device's alarms before leaving, so later screens see the updated
                    // routine.
                    LightAlarmUtils.getAllAlarms(WAApplication.me.currentDevice
                    )
                    if (activity != null) {
                        FragmentNavigator.popBack(activity)
                    }
                }
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventMessage: FragAlarmFavoriteMusicChooser.SelectedPlayEvent) {
        soundText?.text = eventMessage.item.trackName
        selectedMusic = eventMessage
        currentQueue = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventMessage: BackupResult) {
        soundText?.text = eventMessage.musicname
        stepsDto?.tone?.queue = eventMessage.queueName
        stepsDto?.tone?.name = eventMessage.musicname
        stepsDto?.tone?.id = eventMessage.trackid
        stepsDto?.tone?.source = eventMessage.source
        stepsDto?.tone?.artwork = eventMessage.artwork
        volumeText?.text = "${stepsDto?.tone?.volume}%"
        // tone.volume must be non-null here; the !! throws otherwise.
        volumeSeekBar?.progress = stepsDto?.tone?.volume!!
    }
}
