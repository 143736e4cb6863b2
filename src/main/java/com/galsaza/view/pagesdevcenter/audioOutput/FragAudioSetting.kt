/*
 * Shows and edits the audio-output settings of the currently selected device: fixed volume, aux or
 * line out level, volume limit, SPDIF and coax resolution, MQA, mono channel mode and fade.
 * onCreateView caches the selected device, inflates the root view once, then runs findViews,
 * bindListeners and refreshSkin in that order. findViews sets texts and decides which rows are
 * visible from AppConfig flags and the cached device status. onResume re-reads values from the
 * device through DeviceActions, and the callbacks move their UI updates onto the main thread. The
 * fragment stays registered on EventBus from onCreate to onDestroy to receive device status, MQA
 * and channel mode events, and it posts ReloadEvent and DeviceUpdateEventMsgItem itself.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.AppFirstTimeSessions
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.DeviceUpdateEventMsgItem
import com.galsaza.model.capability.CapabilityState
import com.galsaza.model.capability.DeviceCapabilityChecker
import com.galsaza.service.PlayerService
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity
import com.galsaza.view.pagesdevcenter.audioOutput.item.FadeFeatureItemView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.AppConfig
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view field stays null until findViews fills it from the root view, so each access goes
 * through a safe call and a missing id only skips that update.
 */
class FragAudioSetting : FragBaseAudioOutput() {

    //region View
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    /**
     * Fixed-volume row, made visible only when AppConfig.enableFixedVolume is on and the device
     * reports a volum_control other than -1.
     */
    private var switchContainer: LinearLayout? = null
    private var auxOutLayout: RelativeLayout? = null
    private var volumeLimitLayout: RelativeLayout? = null
    private var switchLabel: TextView? = null
    private var fixedVolumeSwitch: Switch? = null
    private var fixedVolumeDescription: TextView? = null
    private var auxOutLevelLabel: TextView? = null
    private var auxOutLevelValue: TextView? = null
    private var auxOutDescription: TextView? = null
    private var volumeLimitLabel: TextView? = null
    private var spdifLabel: TextView? = null
    private var volumeLimitValue: TextView? = null
    private var auxOutMoreIcon: ImageView? = null
    private var volumeLimitMoreIcon: ImageView? = null
    private var spdifMoreIcon: ImageView? = null
    /**
     * Shown only when HiFiSRC_version is "1.0" and the capability check in findViews passes;
     * otherwise it keeps the visibility set in the layout.
     */
    private var spdifLayout: RelativeLayout? = null
    /**
     * Together with coaxTipsIcon, shown until AppFirstTimeSessions.getBitPerfect() is true, and
     * hidden as soon as the SPDIF or coax row is tapped.
     */
    private var bitPerfectTipsIcon: ImageView? = null
    private var coaxTipsIcon: ImageView? = null
    //audio_output_device
    private var audioOutputLabel: TextView? = null
    private var audioOutputMoreIcon: ImageView? = null
    private var audioOutputLayout: RelativeLayout? = null
    private var audioOutputValue: TextView? = null

    //coaxial
    private var coaxLayout: RelativeLayout? = null
    /**
     * findViews shows the coax row and colors these views only for the Pro project check;
     * otherwise they keep their layout defaults.
     */
    private var coaxLabel: TextView? = null
    private var coaxMoreIcon: ImageView? = null
    private var coaxValue: TextView? = null
    //mqa
    private var mqaValue: TextView? = null
    /**
     * Hidden in findViews when AppConfig.disableMqa is set; otherwise its visibility is decided by
     * the reply in loadMqaCapability.
     */
    private var mqaLayout: RelativeLayout? = null
    private var mqaLabel: TextView? = null
    private var mqaMoreIcon: ImageView? = null

    /**
     * Mono row, visible only when devStatus.hasAudioChannelConfig is true; loadChannelMode runs
     * under the same condition.
     */
    private var monoLayout: LinearLayout? = null
    private var monoLabel: TextView? = null
    private var monoSwitch: Switch? = null
    private var monoDescription: TextView? = null

    /**
     * Created at the end of findViews; bindListeners and refreshSkin forward to it, so it must
     * exist before they run, which the call order in onCreateView ensures.
     */
    private var fadeFeatureView: FadeFeatureItemView? = null

    /**
     * Snapshot of the selected device. Every request and every status read in this fragment uses
     * it, and when it is null the safe calls pass null to DeviceActions.
     */
    private var deviceItem: DeviceItem? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps the three onEventMessage handlers
        // live for the whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reassigned on each onCreateView, so a recreated view reads the current selection rather
        // than the one seen first.
        deviceItem = WAApplication.instance.selectedDevice

        // The root is inflated only once and reused afterwards, but findViews and bindListeners
        // still run again each time, refreshing the fields and listeners.
        if (getRootView() == null) {
            setRootView(inflater.inflate(R.layout.frag_audio_setting, null))
        }
        // findViews must come first: bindListeners attaches to the views it found, the initial
        // switch state is set before any listener exists, and refreshSkin colors those views.
        findViews()
        bindListeners()
        refreshSkin()

        return getRootView()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun goBack() {
        super.goBack()
        // Leaving this page finishes the whole host activity instead of only popping the fragment.
        activity?.finish()
    }

    /**
     * On a ResponseData reply the body is handed to showAuxOutLevel on the UI thread. Any other
     * reply goes to onError, which does nothing more, so the label keeps its old text. If the
     * fragment has no activity, the update is dropped.
     */
    fun loadAuxOutLevel() {
        DeviceActions.getAuxOutLevel(deviceItem, object : ResponseCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
            }

            override fun onSuccess(o: Any?) {
                if (o != null && o is ResponseData) {
                    val body = o.body
                    activity?.runOnUiThread { showAuxOutLevel(body) }
                } else {
                    onError(Exception("err"))
                }
            }
        })
    }

    /**
     * A body equal to "3" checks the mono switch and any other body unchecks it. For example, "0"
     * leaves it off. A failed or non-ResponseData reply is only logged, so the switch keeps its
     * state. applyMonoChecked already posts to uiHandler, so no runOnUiThread is needed here.
     */
    fun loadChannelMode() {
        DeviceActions.getChannelMode(deviceItem?.IP, object:ResponseCallback(){
            override fun onError(e: Exception?) {
                super.onError(e)
                LogManager.Logger2.e("MUZO-UI","getChannelMode e"+e)
            }

            override fun onSuccess(o: Any?) {
                super.onSuccess(o)
                if (o != null&&o is ResponseData) {
                    val body = o.body
                    LogManager.Logger2.e("MUZO-UI","getChannelMode success body="+body)
                    if(TextUtils.equals(body,"3")){
                        applyMonoChecked(true)
                    }else{
                        applyMonoChecked(false)
                    }
                }else{
                    this.onError(Exception("fail"))
                }
            }

        })
    }

    /**
     * Sends 3 for mono and 0 otherwise, the same values that loadChannelMode and ChannelModeEvent
     * read back. On error the switch is reset to !checked, undoing the optimistic update made in
     * the listener.
     */
    fun sendChannelMode(checked:Boolean) {
        DeviceActions.setChannelMode(deviceItem?.IP, if(checked) 3 else 0, object:ResponseCallback(){
            override fun onError(e: Exception?) {
                super.onError(e)
                LogManager.Logger2.e("MUZO-UI","setChannelMode e"+e)
                applyMonoChecked(!checked)
            }

            override fun onSuccess(o: Any?) {
                super.onSuccess(o)
                if (o != null&&o is ResponseData) {
                    val body = o.body
                    LogManager.Logger2.e("MUZO-UI","setChannelMode success body="+body)
                }else{
                    // A reply that is not ResponseData also counts as a failure, so the switch is
                    // reverted here too.
                    this.onError(Exception("fail"))
                }
            }

        })
    }

    /**
     * A reply of "unknown command" hides the MQA row. Any other reply shows it, with "5" displayed
     * as Off and anything else as On; for example, "1" shows On. All view changes run on the UI
     * thread, and they are skipped when the fragment has no activity.
     */
    fun loadMqaCapability() {
        DeviceActions.getMqaReceiverCap(deviceItem, object : ResponseCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
                LogManager.Logger2.e("MUZO-UI", "getMQAReceiverCap e" + e)
            }

            override fun onSuccess(o: Any?) {
                super.onSuccess(o)
                if (o != null && o is ResponseData) {
                    val body = o.body
                    LogManager.Logger2.e("MUZO-UI", "getMQAReceiverCap success body=$body")
                    activity?.runOnUiThread {
                        if (body == "unknown command") {
                            mqaLayout?.visibility = View.GONE
                        } else {
                            mqaLayout?.visibility = View.VISIBLE
                            if (body == "5") {
                                mqaValue?.setText(SkinResources2.getSkinString("iheartradio_Off"))
                            } else {
                                mqaValue?.setText(SkinResources2.getSkinString("iheartradio_On"))
                            }
                        }
                    }
                } else {
                    this.onError(Exception("fail"))
                }
            }

        })
    }

    /**
     * Maps "1" and "2" to fixed volt texts, and "3" and "4" to skin strings. Any other value,
     * including an empty body, leaves the previous text in place.
     */
    fun showAuxOutLevel(auxoutType: String) {
        if (auxoutType == "1") {
            auxOutLevelValue?.text = "1 Vrms"
        } else if (auxoutType == "2") {
            auxOutLevelValue?.text = "2 Vrms"
        } else if (auxoutType == "3") {
            auxOutLevelValue?.text = SkinResources2.getSkinString("NewDeviceList_800_mVrms")
        } else if (auxoutType == "4") {
            auxOutLevelValue?.text = SkinResources2.getSkinString("NewDeviceList_500_mVrms")
        }
    }

    /**
     * Also forwards to fadeFeatureView.bindListeners, so the fade row gets its listeners in the
     * same pass.
     */
    override fun bindListeners() {
        backButton?.setOnClickListener {
            goBack()
        }

        volumeLimitLayout?.setOnClickListener {
            val i = Intent(activity, VolumeLimitActivity::class.java)
            startActivity(i)
        }

        auxOutLayout?.setOnClickListener {
            val fragAuxOut = FragAuxOut()
            // FragAuxOut receives a reference back to this fragment before it is added over
            // R.id.activity_container.
            fragAuxOut.setSettingFragment(this@FragAudioSetting)
            FragmentNavigator.addFragment(activity, R.id.activity_container, fragAuxOut, true)
        }

        spdifLayout?.setOnClickListener {
            val fragSPDIF = FragSPDIF()
            // The SPDIF and coax rows open the same FragSPDIF. The disabled or enabled output mode
            // is the only thing that tells them apart.
            fragSPDIF.setOutputMode(AudioOutputFlags.disabledValue)
            FragmentNavigator.addFragment(activity, R.id.activity_container, fragSPDIF, true)
            // Opening either resolution page saves the first-time flag and hides both tip icons
            // together, so the tips never reappear; postReloadEvent then tells ReloadEvent
            // subscribers.
            AppFirstTimeSessions.saveBitPerfect(true)
            coaxTipsIcon?.visibility = View.GONE
            bitPerfectTipsIcon?.visibility = View.GONE
            postReloadEvent()
        }

        // the audio output row has no action yet
        audioOutputLayout?.setOnClickListener { }

        coaxLayout?.setOnClickListener {
            val fragSPDIF = FragSPDIF()
            fragSPDIF.setOutputMode(AudioOutputFlags.enabledValue)
            FragmentNavigator.addFragment(activity, R.id.activity_container, fragSPDIF, true)
            // Same bookkeeping as the SPDIF row, so tapping either row clears the tips for both.
            AppFirstTimeSessions.saveBitPerfect(true)
            coaxTipsIcon?.visibility = View.GONE
            bitPerfectTipsIcon?.visibility = View.GONE
            postReloadEvent()
        }


        // bindListeners runs after findViews, so the initial isChecked set in findViews does not
        // send setVolume. A later isChecked change made from code, as in the DeviceStatusEvent
        // handler, is ignored because the switch is not pressed.
        fixedVolumeSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            // Checked sends 1 and unchecked sends 0, matching the volum_control values that
            // findViews and the status event read as on and off.
            if (isChecked) {
                setVolumeControl(1)
            } else {
                setVolumeControl(0)
            }
        }


        mqaLayout?.setOnClickListener {
                val fragMQASetting = FragMQASetting()
                FragmentNavigator.addFragment(activity, R.id.activity_container, fragMQASetting, true)
        }
        monoSwitch?.setOnCheckedChangeListener { compoundButton, checked ->
           if(!compoundButton.isPressed)return@setOnCheckedChangeListener
            // The switch is set before the device answers. sendChannelMode's error path sets it back.
            applyMonoChecked(checked)
            sendChannelMode(checked)
        }
        fadeFeatureView?.bindListeners()
    }

    /**
     * Applies the new volume control value to the device. On success it stores the value in the
     * cached devStatus and announces it with a VolumeControl DeviceUpdateEventMsgItem. On error
     * the switch is set back from the cached value, which was not changed. For example, with the
     * switch turned on, a cached value of 0 and a failed request, the switch returns to off.
     */
    private fun setVolumeControl(volumeControl: Int) {
        DeviceActions.setVolume(deviceItem, volumeControl, object : ResponseCallback() {
            override fun onError(e: Exception) {
                super.onError(e)
                Log.i("AUDIO_FIXED","e="+e)
                // The revert is posted through uiHandler because the callback may not run on the
                // main thread; when uiHandler is null, nothing is reverted.
                uiHandler?.post {
                    fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
                }
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // A reply that is not ResponseData takes the error path, which restores the
                // switch, and the cache is left alone.
                if (response !is ResponseData) {
                    onError(Exception("err"))
                    return
                }
                // The cache is written before the event is posted, so subscribers that read
                // devStatus see the new value.
                deviceItem!!.devStatus.volum_control = volumeControl
                val eventItem = DeviceUpdateEventMsgItem()
                eventItem.uuid = deviceItem?.uuid
                eventItem.type = DeviceUpdateEventMsgItem.EventType.VolumeControl
                EventBus.getDefault().post(eventItem)
                Log.i("AUDIO_FIXED","suc")
            }
        })

    }

    private fun postReloadEvent() {
        // Posted after a resolution page is opened; ReloadEvent carries no data, so its type alone
        // is the signal.
        EventBus.getDefault().post(ReloadEvent())
    }
    class ReloadEvent {
    }
    private fun applyMonoChecked(checked: Boolean) {
        // The update is posted through uiHandler so that it can be called from a network callback
        // thread. When uiHandler is null, nothing changes.
        uiHandler?.post {
            monoSwitch?.let {
                it.isChecked = checked
            }
        }
    }
    /**
     * Secondary texts, values and more icons all use tabTextColor at 0.4 alpha through
     * adjustAlpha. Both switches lose their background, get the shared thumb resource and get a
     * track tinted from tabIdleColor and the accent color.
     */
    private fun applySkinColors() {
        val card = ThemeColors.cardColor
        val textPrimary = ThemeColors.tabTextColor
        val textSecondary = ThemeColors.tabTextColor

        headerView?.setBackgroundColor(card)
        titleView?.setTextColor(textPrimary)

        auxOutLevelLabel?.setTextColor(textPrimary)
        switchLabel?.setTextColor(textPrimary)
        volumeLimitLabel?.setTextColor(textPrimary)
        audioOutputLabel?.setTextColor(textPrimary)
        spdifLabel?.setTextColor(textPrimary)
        fixedVolumeDescription?.setTextColor(SkinResources2.adjustAlpha(0.4f, textSecondary))
        auxOutDescription?.setTextColor(SkinResources2.adjustAlpha(0.4f, textSecondary))
        auxOutLevelValue?.setTextColor(SkinResources2.adjustAlpha(0.4f, textSecondary))

        volumeLimitValue?.setTextColor(SkinResources2.adjustAlpha(0.4f, textSecondary))

        audioOutputValue?.setTextColor(SkinResources2.adjustAlpha(0.4f, textSecondary))

        auxOutMoreIcon?.background?.setTint(SkinResources2.adjustAlpha(0.4f, textSecondary))
        volumeLimitMoreIcon?.background?.setTint(SkinResources2.adjustAlpha(0.4f, textSecondary))
        spdifMoreIcon?.background?.setTint(SkinResources2.adjustAlpha(0.4f, textSecondary))
        audioOutputMoreIcon?.background?.setTint(SkinResources2.adjustAlpha(0.4f, textSecondary))

        fixedVolumeSwitch?.background = null
        ThemeColors.accentColor.let { accent ->
            fixedVolumeSwitch?.setThumbResource(R.drawable.global_switch_thumb)
            val trackDrawable = SkinResources2.tintDrawable(
                SkinResources2.loadDrawable(
                    WAApplication.instance,
                    0,
                    "global_switch_track"
                ), SkinResources2.getSwitchTrackTint(ThemeColors.tabIdleColor, accent))
            // The track is replaced only when tintDrawable returns a drawable; otherwise the
            // switch keeps the track from the layout.
            trackDrawable?.let { drawable ->
                fixedVolumeSwitch?.trackDrawable = drawable
            }
        }

        monoSwitch?.let { switch ->
            switch.background = null
            val accent = ThemeColors.accentColor
            switch.setThumbResource(R.drawable.global_switch_thumb)
            val trackDrawable = SkinResources2.tintDrawable(
                SkinResources2.loadDrawable(
                    WAApplication.instance,
                    0,
                    "global_switch_track"
                ), SkinResources2.getSwitchTrackTint(ThemeColors.tabIdleColor, accent))
            // Same null guard as the fixed-volume track: a null result leaves the mono track
            // unchanged.
            trackDrawable?.let { drawable ->
                switch.trackDrawable = drawable
            }
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        LogManager.Logger2.e("UI","page="+FragAudioSetting::class.java.simpleName)
        // Read from the cached status rather than requested from the device; for example, a
        // max_volume of 80 shows "80%".
        volumeLimitValue?.text = "${deviceItem?.devStatus?.max_volume}%"
        loadAuxOutLevel()
        // Skipped under the same flag that makes findViews hide the MQA row, so no request is sent
        // for a hidden row.
        if(!AppConfig.disableMqa){
            loadMqaCapability()
        }
        // Guarded like monoLayout in findViews, so channel mode is only read for devices whose
        // mono row is shown.
        if(deviceItem?.devStatus?.hasAudioChannelConfig==true) {
            loadChannelMode()
        }
    }

    override fun refreshSkin() {
        applySkinColors()
        // The fade row is skinned by its own view object after this fragment's colors are applied.
        fadeFeatureView?.refreshSkin()
    }

    /**
     * Besides caching views, this sets the static texts and picks which optional rows appear, from
     * AppConfig flags and the cached devStatus. Rows it does not touch keep the visibility from
     * the layout.
     */
    override fun findViews() {
        headerView = getRootView()?.findViewById<View>(R.id.vheader)
        backButton = headerView?.findViewById<Button>(R.id.vback)
        titleView = headerView?.findViewById<TextView>(R.id.vtitle)

        switchContainer = getRootView()?.findViewById<LinearLayout>(R.id.vlayout)
        auxOutLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout1)
        volumeLimitLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout2)

        switchLabel = getRootView()?.findViewById<TextView>(R.id.tv_lab1)
        fixedVolumeSwitch = getRootView()?.findViewById<Switch>(R.id.onOff)
        fixedVolumeDescription = getRootView()?.findViewById<TextView>(R.id.tv_desc1)

        auxOutLevelLabel = getRootView()?.findViewById<TextView>(R.id.vtxt1)
        auxOutLevelValue = getRootView()?.findViewById<TextView>(R.id.tv_more1)
        auxOutDescription = getRootView()?.findViewById<TextView>(R.id.tv_desc2)

        volumeLimitLabel = getRootView()?.findViewById<TextView>(R.id.vtxt2)
        spdifLabel = getRootView()?.findViewById<TextView>(R.id.vtxt3)
        volumeLimitValue = getRootView()?.findViewById<TextView>(R.id.tv_more2)

        auxOutMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore1)
        volumeLimitMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore2)
        spdifMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore3)

        spdifLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout3)
        audioOutputLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout4)
        audioOutputLabel = getRootView()?.findViewById<TextView>(R.id.vtxt4)
        audioOutputMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore4)
        bitPerfectTipsIcon = getRootView()?.findViewById<ImageView>(R.id.vtips)

        audioOutputValue = getRootView()?.findViewById<TextView>(R.id.tv_more4)
        coaxLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout5)
        coaxLabel = getRootView()?.findViewById<TextView>(R.id.vtxt5)
        coaxMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore5)
        coaxTipsIcon = getRootView()?.findViewById<ImageView>(R.id.vtips5)

        coaxValue = getRootView()?.findViewById<TextView>(R.id.tv_more5)
        mqaLayout = getRootView()?.findViewById<RelativeLayout>(R.id.vlayout6)
        mqaLabel = getRootView()?.findViewById<TextView>(R.id.vtxt6)
        mqaMoreIcon = getRootView()?.findViewById<ImageView>(R.id.vmore6)
        mqaValue = getRootView()?.findViewById<TextView>(R.id.tv_more6)
        if(AppConfig.disableMqa){
            mqaLayout?.visibility = View.GONE
        }

        monoLayout = getRootView()?.findViewById<LinearLayout>(R.id.vlayout_mono)
        monoLabel = getRootView()?.findViewById<TextView>(R.id.tv_lab_mono)
        monoSwitch = getRootView()?.findViewById<Switch>(R.id.onOff_mono)
        monoDescription = getRootView()?.findViewById<TextView>(R.id.tv_desc_mono)

        titleView?.setText(SkinResources2.getSkinString("devicelist_Audio_Settings"))
        switchLabel?.setText(SkinResources2.getSkinString("devicelist_Fixed_volume_output"))
        if(deviceItem?.devStatus?.hasAudioChannelConfig==true){
            monoLayout?.visibility = View.VISIBLE
            monoLabel?.setText(SkinResources2.getSkinString("setting_Mono_Audio"))
            monoLabel?.setTextColor(ThemeColors.blackColor)
            monoDescription?.setText(SkinResources2.getSkinString("setting_Makes_the_left_and_right_speakers_play_the_same_audio_"))
            monoDescription?.setTextColor(ThemeColors.blackColor)
            monoDescription?.setAlpha(0.55F)
        }else{
            monoLayout?.visibility = View.GONE
        }

        // One of two fixed device names is chosen with the same Pro project check used for the
        // label and coax row, and it is inserted twice into the description below.
        val deviceName = if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
            "WiiM Pro"
        } else{
            "WiiM Mini"
        }
        fixedVolumeDescription?.text =
                "If you turn this option on, then the volume of $deviceName will be fixed at its maximum setting. " +
                        "You can then only use your external audio system to control the volume and neither this app nor the $deviceName will be able to do so. " +
                        "\n\n" +
                        "If you hear some distortion from your audio system after you turn this option on, " +
                        "please adjust the Aux/Line Out level to 1 Vrms."

        auxOutLevelLabel?.text = if (DeviceProperty.isMuzoProProject(deviceItem?.project))
            SkinResources2.getSkinString("Line out level")
        else
            SkinResources2.getSkinString("Aux out level")
        auxOutDescription?.text = SkinResources2.getSkinString("devicesetting_It_only_works_for_Aux_out")
        // The description text is set but the view is hidden right away, so it is never shown.
        auxOutDescription?.visibility = View.GONE

        volumeLimitLabel?.setText(SkinResources2.getSkinString("devicelist_Volume_limit"))
        spdifLabel?.setText(SkinResources2.getSkinString("devicelist_SPDIF_Output_Resolution"))
        audioOutputLabel?.setText(SkinResources2.getSkinString("devicelist_Audio_output"))

        auxOutMoreIcon?.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")
        volumeLimitMoreIcon?.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")
        spdifMoreIcon?.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")
        audioOutputMoreIcon?.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")

        // When volum_control is -1 the row is not shown from here; otherwise 1 checks the switch
        // and any other value unchecks it. Because no listener is bound yet, this does not send
        // setVolume.
        if (AppConfig.enableFixedVolume && deviceItem?.devStatus?.volum_control != -1) {
            switchContainer?.visibility = View.VISIBLE
            fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
        }
        deviceItem?.let {
            val streams = it.devStatus.streams
            val plm = it.devStatus.plm_support
            val capability = it.devStatus.capability
            // The capability state is built from capability, plm_support and streams and then
            // checked for capability 21 below.
            val capabilityState = CapabilityState(capability, plm, streams)
            if(!TextUtils.isEmpty(it.devStatus.HiFiSRC_version)){
                if(deviceItem?.devStatus?.HiFiSRC_version.equals("1.0")) {
                    //support bit perfect
                    if (DeviceCapabilityChecker.hasCapability(capabilityState, 21)) {
                        spdifLayout?.visibility = View.VISIBLE
                        // Tips show until the bit-perfect flag is saved by tapping the SPDIF or
                        // coax row.
                        if (!AppFirstTimeSessions.getBitPerfect()) {
                            bitPerfectTipsIcon?.visibility = View.VISIBLE
                            coaxTipsIcon?.visibility = View.VISIBLE
                        } else {
                            bitPerfectTipsIcon?.visibility = View.GONE
                            coaxTipsIcon?.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // The coax row is only shown and styled for devices that pass the Pro project check.
        if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
            coaxLayout?.visibility = View.VISIBLE
            coaxLabel?.let {
                it.text = SkinResources2.getSkinString("Coax Output Resolution")
                it.setTextColor(ThemeColors.tabTextColor)
            }
            coaxMoreIcon?.let {
                it.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")
                it.background.setTint(SkinResources2.adjustAlpha(0.4f, ThemeColors.tabTextColor))
            }
            coaxValue?.setTextColor(SkinResources2.adjustAlpha(0.4f, ThemeColors.tabTextColor))
        }

        mqaLabel?.let {
            it.text = SkinResources2.getSkinString("newadddevice_MQA_Core_Decoder_Beta")
            it.setTextColor(ThemeColors.tabTextColor)
        }
        mqaMoreIcon?.let {
            it.background = SkinResources2.getSkinDrawable("devicelist_settings_more_default")
            it.background.setTint(SkinResources2.adjustAlpha(0.4f, ThemeColors.tabTextColor))
        }
        mqaValue?.setTextColor(SkinResources2.adjustAlpha(0.4f, ThemeColors.tabTextColor))
        // A new FadeFeatureItemView is built on each findViews for the ll_fade_feature view and
        // the cached device, and initView runs before bindListeners and refreshSkin reach it.
        fadeFeatureView = FadeFeatureItemView(getRootView()?.findViewById<View>(R.id.ll_fade_feature), deviceItem)
        fadeFeatureView?.initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: PlayerService.DeviceStatusEvent) {
        fixedVolumeSwitch?.let {
            it.isChecked = deviceItem?.devStatus?.volum_control?.let {
                it == 1
            }?:false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: FragMQASetting.EventItem) {
        if (eventItem.mqaState == FragMQASetting.EnumMQA.Decoder_OFF) {
            mqaValue?.setText(SkinResources2.getSkinString("iheartradio_Off"))
        } else {
            mqaValue?.setText(SkinResources2.getSkinString("iheartradio_On"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: ChannelModeEvent) {
        applyMonoChecked(TextUtils.equals(eventItem.value,"3"))
    }
    class ChannelModeEvent {
        /**
         * Defaults to "0", so an event whose value is never set unchecks the mono switch.
         */
        var value = "0"
    }
}
