/*
 * Shows the selected device's audio inputs as a list and lets the user switch the active input and
 * toggle input auto-sensing. onCreateView inflates the layout once, then bindViews reads the
 * selected device, works out the auto-sense version, builds the list through setupAdapter, sets up
 * the auto-sense rows and starts fetching their states, while bindListeners wires the back button
 * and switches. Tapping a row goes to selectInputMode, which sends a switch command to the device
 * and records a play-medium label on its extended info. The autoSenseVersionOne flag is shared by
 * the setup, load and listener code and chooses between per-input aux/SPDIF requests and a single
 * enable value.
 */
package com.galsaza.view.pagesdevcenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.DeviceActions
import com.galsaza.action.DeviceActions.ActionCallback
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.adapter.AudioInputAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.MenuSlideItem
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.model.capability.CapabilityState
import com.galsaza.model.capability.DeviceCapabilityChecker
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesdevcenter.audioOutput.FragBaseAudioOutput
import config.AppConfig
import config.ThemeColors

import java.util.Locale
import java.util.Observable

/**
 * Extends the base audio-output fragment, which supplies rootView and the bind, theme, cache and
 * finish hooks overridden here; it is also registered with MenuSlideManager as an observer.
 */
class FragAudioInput : FragBaseAudioOutput() {
    private var headerView: View? = null

    private var backButton: Button? = null

    private var titleView: TextView? = null

    private var adapter: AudioInputAdapter? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Taken from the application's selected device in bindViews and passed to every auto-sense
     * request; it may be null, and selectInputMode reads the selected device afresh instead.
     */
    private var deviceItem: DeviceItem? = null

    private var auxAutoSenseLayout: RelativeLayout? = null

    private var auxAutoSenseTitle: TextView? = null

    private var auxAutoSenseTips: TextView? = null

    private var auxAutoSenseSwitch: Switch? = null

    private var spdifAutoSenseLayout: RelativeLayout? = null

    private var spdifAutoSenseTitle: TextView? = null

    private var spdifAutoSenseTips: TextView? = null

    private var spdifAutoSenseSwitch: Switch? = null

    private var chooseInputSourceView: TextView? = null

    /**
     * True only when the device status reports autoSenseVersion exactly "1.0"; any other value,
     * including null, takes the single-enable auto-sense path.
     */
    private var autoSenseVersionOne = false

    private val cache2: HashMap<*, *>? = null

    /**
     * Cleared and refilled by setupAdapter on each bind before it is handed to the adapter.
     */
    private var plmItems = ArrayList<MenuSlidePLMItem>()

    /**
     * Maps a list item type to a switch command and a play-medium label, which often differ: for
     * example "plm_line-in2" sends "line-in2" but records "secord_linein". The device is the
     * selected device at click time, and nothing happens if there is none. An unknown type or
     * "plm_sperator" leaves playMedium null, so no command is sent and nothing is recorded.
     */
    private fun selectInputMode(type: String?) {
        val deviceItem = WAApplication.instance.selectedDevice
        var playMedium: String? = null
        deviceItem?.let {
            Logger2.info("MUZO-UI", "click mode: $type")
            when (type) {
                "plm_line-in" -> {
                    DeviceActions.switchInputMode(it, "line-in")
                    playMedium = "line-in"
                }
                "plm_line-in2" -> {
                    DeviceActions.switchInputMode(it, "line-in2")
                    playMedium = "secord_linein"
                }
                "plm_radio" -> {
                    DeviceActions.switchInputMode(it, "FM")
                    playMedium = "fm"
                }
                "plm_bluetooth" -> {
                    var command = "bluetooth"
                    // When capability checks are enabled, the result for capability index 14 picks
                    // "extern_bluetooth" over "bluetooth"; the chosen string is both the command
                    // and the recorded medium.
                    if (AppConfig.capabilityCheckEnabled) {
                        val capability = it.devStatus.capability
                        val streams = it.devStatus.streams
                        val plm_support = it.devStatus.plm_support
                        val external = it.devStatus.external
                        val capabilityState = CapabilityState(capability, plm_support, streams)
                        val hasCapability = DeviceCapabilityChecker.hasCapability(capabilityState, 14)
                        command = if (hasCapability) {
                            "extern_bluetooth"
                        } else {
                            "bluetooth"
                        }
                    }
                    DeviceActions.switchInputMode(it, command)
                    playMedium = command
                }
                "plm_udisk" -> {
                    val devInfoExt = it.devInfoExt
                    // If the device already reports the local USB song list, the return leaves the
                    // whole method, since let is inline: no command, no delayed update and no list
                    // refresh.
                    if (devInfoExt.dlnaPlayMedium.equals("songlist-local", ignoreCase = true)) return
                    DeviceActions.switchInputMode(it, "udisk")
                    // Queues DelayedUsbTfUpdate one second later with the USB flag true and the TF
                    // flag false.
                    postUsbTfUpdate(true, false)
                    playMedium = "songlist-local"
                }
                "plm_tfcard" -> {
                    val devInfoExt = it.devInfoExt
                    // Same early return as the USB case, checked against the TF song-list medium.
                    if (devInfoExt.dlnaPlayMedium.equals("songlist-local_tf", ignoreCase = true)) return
                    DeviceActions.switchInputMode(it, "TFcard")
                    postUsbTfUpdate(false, true)
                    playMedium = "songlist-local_tf"
                }
                "plm_optical" -> {
                    DeviceActions.switchInputMode(it, "optical")
                    playMedium = "optical"
                }
                "plm_rca" -> {
                    DeviceActions.switchInputMode(it, "RCA")
                    playMedium = "RCA"
                }
                "plm_ext_usb", "plm_pc_usb" -> {
                    // Both external and PC USB items land here; with capability checks on,
                    // capability index 15 chooses "PCUSB", otherwise "external_usb" is sent and
                    // recorded.
                    var command = "external_usb"
                    if (AppConfig.capabilityCheckEnabled) {
                        val capability = it.devStatus.capability
                        val streams = it.devStatus.streams
                        val plm_support = it.devStatus.plm_support
                        val external = it.devStatus.external
                        val capabilityState = CapabilityState(capability, plm_support, streams)
                        val hasCapability = DeviceCapabilityChecker.hasCapability(capabilityState, 15)
                        command = if (hasCapability) {
                            "PCUSB"
                        } else {
                            "external_usb"
                        }
                    }
                    DeviceActions.switchInputMode(it, command)
                    playMedium = command
                }
                "plm_coaxial" -> {
                    DeviceActions.switchInputMode(it, "co-axial")
                    playMedium = "CO_AXIAL"
                }
                "plm_xlr" -> {
                    DeviceActions.switchInputMode(it, "XLR")
                    playMedium = "XLR"
                }
                "PLM_HDMI" -> {
                    DeviceActions.switchInputMode(it, "HDMI")
                    playMedium = "HDMI"
                }
                "PLM_CLOUD_PLAY" -> {
                    // Cloud play switches the device to "wifi" but records the medium as "none".
                    DeviceActions.switchInputMode(it, "wifi")
                    playMedium = "none"
                }
                "PLM_CD" -> {
                    // Sends the lowercase "cd" while the recorded medium keeps "CD".
                    val s: String = "CD".lowercase(Locale.getDefault())
                    DeviceActions.switchInputMode(it, s)
                    playMedium = "CD"
                }
                "plm_phono" -> {
                    DeviceActions.switchInputMode(it, "phono")
                    playMedium = "phono"
                }
                "plm_optical2" -> {
                    DeviceActions.switchInputMode(it, "optical2")
                    playMedium = "SECOND_OPTICAL"
                }
                "plm_coaxial2" -> {
                    DeviceActions.switchInputMode(it, "co-axial2")
                    playMedium = "SECOND_CO_AXIAL"
                }
                "plm_arc" -> {
                    DeviceActions.switchInputMode(it, "ARC")
                    playMedium = "ARC"
                }
                "plm_sperator" -> {}
            }
            // Only a matched type reaches the recording step below.
            if (playMedium == null) {
                return
            }
            // Stores the medium on the device's extended info and redraws the list. adapter!!
            // requires that setupAdapter built an adapter, which happens only when the fragment
            // had an activity.
            playMedium?.let { mode: String ->
                val devInfoExt = it.devInfoExt
                if (devInfoExt == null) return
                devInfoExt.setDlnaPlayMediumDevice(mode)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Version 1.0 path: two independent asynchronous queries, one per switch, with no set order of
     * completion. A reply of exactly "1" checks the switch; any other reply or a failure unchecks
     * it.
     */
    private fun loadAutoSenseStates() {
        DeviceActions.getSpdifAutoSenseEnable(
            deviceItem,
            object : ActionCallback {
                public override fun onSuccess(res: String?) {
                    Logger2.info("Device-Setting", "getSpdifAutoSenseEnable:onSuccess:$res")
                    val enable: Boolean = TextUtils.equals(res, "1")
                    spdifAutoSenseSwitch?.setChecked(enable)
                }

                public override fun onFailure(error: Throwable?) {
                    Logger2.error(
                        "Device-Setting",
                        "getSpdifAutoSenseEnable:onFailure:" + error?.localizedMessage
                    )
                    spdifAutoSenseSwitch?.setChecked(false)
                }
            })

        DeviceActions.getAuxAutoSenseEnable(deviceItem, object : ActionCallback {
            public override fun onSuccess(res: String?) {
                Logger2.info("Device-Setting", "getAuxAutoSenseEnable:onSuccess:$res")
                val enable: Boolean = TextUtils.equals(res, "1")
                auxAutoSenseSwitch?.setChecked(enable)
            }

            public override fun onFailure(error: Throwable?) {
                Logger2.error(
                    "Device-Setting",
                    "getAuxAutoSenseEnable:onFailure:" + error?.localizedMessage
                )
                auxAutoSenseSwitch?.setChecked(false)
            }
        })
    }

    /**
     * Both switch listeners act only when isPressed() is true, so the setChecked calls made by the
     * load callbacks are not sent back to the device.
     */
    override fun bindListeners() {
        backButton?.setOnClickListener(View.OnClickListener { v: View? ->
            finishActivity()
        })

        auxAutoSenseSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (buttonView?.isPressed() == true) {
                // Version 1.0 sends a per-switch aux request; otherwise the aux switch drives the
                // single enable value as 1 or 0.
                if (isAutoSenseVersionOne()) {
                    applyAutoSenseSwitch(buttonView.getId(), isChecked)
                } else {
                    if (isChecked) {
                        setInputSource(1)
                    } else {
                        setInputSource(0)
                    }
                }
            }
        })

        // The SPDIF switch sends nothing unless the device uses version 1.0.
        spdifAutoSenseSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (buttonView?.isPressed() == true && autoSenseVersionOne) {
                applyAutoSenseSwitch(buttonView.getId(), isChecked)
            }
        })
    }

    /**
     * Non-1.0 path. A null response is routed to onFailure. A body of "unknown command" hides the
     * aux row; any other body shows it and checks the switch only for "1".
     */
    private fun loadAuxAutoSenseEnable() {
        DeviceActions.getAutoSenseEnable(deviceItem, object : ResponseCallback() {
            public override fun onSuccess(data: Any?) {
                if (data == null) {
                    onFailure(Exception("response is null"))
                    return
                }

                // Non-null data is expected to be a ResponseData; the cast throws for any other
                // type.
                val resData = data as ResponseData
                val res = resData.body
                Logger2.info("AMAZON-ALEXA", "getAutoSenseEnable:onSuccess:" + res)
                if (res != "unknown command") {
                    auxAutoSenseLayout?.setVisibility(View.VISIBLE)
                    val enable: Boolean = TextUtils.equals(res, "1")
                    auxAutoSenseSwitch?.setChecked(enable)
                } else {
                    auxAutoSenseLayout?.setVisibility(View.GONE)
                }
            }

            // Failure unchecks the switch but leaves the row's visibility as it was.
            public override fun onFailure(exception: Exception) {
                super.onFailure(exception)
                auxAutoSenseSwitch?.setChecked(false)
                Logger2.info("AMAZON-ALEXA", "getAutoSenseEnable:e:" + exception)
            }
        })
    }

    /**
     * The list is Wi-Fi and Bluetooth first, then the device's inputs in order, skipping any whose
     * type is already present. For example, device inputs "plm_bluetooth" and "plm_line-in" give
     * Wi-Fi, Bluetooth, Line-in.
     */
    private fun setupAdapter(items: ArrayList<MenuSlideItem>) {
        plmItems.clear()
        plmItems.addAll(buildPlmItems())
        // The device's inputs: one entry each in the legacy list, or the sources of the new style's container.
        val deviceInputs = items.flatMap { item ->
            if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) listOf(MenuSlidePLMItem(item.title, item.type)) else item.devicesources
        }
        // filter finishes before addAll runs, so each input is checked only against the two
        // built-in entries; two device inputs with the same type are both kept.
        plmItems.addAll(deviceInputs.filter { input -> plmItems.none { it.type == input.type } })

        // A new adapter is built on every bind, and only while an activity is attached; otherwise
        // the field and the RecyclerView both get null.
        var adapter: AudioInputAdapter? = null
        if (activity != null) {
            adapter = AudioInputAdapter(requireActivity())
        }
        this.adapter = adapter
        this.adapter?.setItems(plmItems)
        this.adapter?.setOnItemClickListener(object : AudioInputAdapter.MenuSlideItemListener {
            // A null item gives a null type, which matches no case in selectInputMode.
            public override fun onItemClick(pos: Int, item: MenuSlidePLMItem?) {
                selectInputMode(item?.type)
            }
        })

        recyclerView?.setAdapter(adapter)
    }

    /**
     * Wi-Fi and Bluetooth are always offered, whatever the device reports.
     */
    private fun buildPlmItems(): ArrayList<MenuSlidePLMItem> {
        val items = ArrayList<MenuSlidePLMItem>()
        items.add(MenuSlidePLMItem(SkinResources.getString("Wi-Fi"), "PLM_CLOUD_PLAY"))
        items.add(
            MenuSlidePLMItem(
                SkinResources.getString("content_Bluetooth"),
                "plm_bluetooth"
            )
        )
        return items
    }

    /**
     * Posts to the main looper with a 1000 ms delay; the runnable works on the application's
     * current device, not on this fragment's views.
     */
    private fun postUsbTfUpdate(usbConnected: Boolean, tfConnected: Boolean) {
        Handler(Looper.getMainLooper()).postDelayed(
            DelayedUsbTfUpdate(
                usbConnected,
                tfConnected
            ), ((1 * 1000).toLong())
        )
    }

    /**
     * Routes by view id to the aux or SPDIF request; an id matching neither switch sends nothing.
     */
    private fun applyAutoSenseSwitch(viewId: Int, isChecked: Boolean) {
        if (auxAutoSenseSwitch != null && viewId == auxAutoSenseSwitch?.getId()) {
            DeviceActions.setAuxAutoSenseEnable(
                deviceItem, isChecked,
                AuxAutoSenseSetCallback()
            )
        } else if (spdifAutoSenseSwitch != null && viewId == spdifAutoSenseSwitch?.getId()) {
            DeviceActions.setSpdifAutoSenseEnable(
                deviceItem, isChecked,
                SpdifAutoSenseSetCallback()
            )
        }
    }

    /**
     * The value goes to the device as its decimal string, "1" or "0".
     */
    private fun setInputSource(value: Int) {
        DeviceActions.setAutoSenseEnable(deviceItem, value.toString(), AutoSenseSetCallback())
    }

    fun isAutoSenseVersionOne(): Boolean {
        return autoSenseVersionOne
    }

    /**
     * Only logs the outcome; the switch keeps the user's position even when the request fails.
     */
    private class AuxAutoSenseSetCallback : ActionCallback {
        public override fun onSuccess(res: String?) {
            Logger2.info("Device-Setting", "setAuxAutoSenseEnable:onSuccess:$res")
        }

        public override fun onFailure(error: Throwable?) {
            Logger2.error(
                "Device-Setting",
                "setAuxAutoSenseEnable:onFailure:" + error?.localizedMessage
            )
        }
    }

    private class SpdifAutoSenseSetCallback : ActionCallback {
        public override fun onSuccess(res: String?) {
            Logger2.info("Device-Setting", "setSpdifAutoSenseEnable:onSuccess:$res")
        }

        public override fun onFailure(error: Throwable?) {
            Logger2.error(
                "Device-Setting",
                "setSpdifAutoSenseEnable:onFailure:" + error?.localizedMessage
            )
        }
    }

    /**
     * A null response is passed to this class's own onFailure, which logs it without calling the
     * base onFailure.
     */
    private class AutoSenseSetCallback : ResponseCallback() {
        public override fun onSuccess(data: Any?) {
            if (data == null) {
                onFailure(Exception("response is null"))
                return
            }

            val resData = data as ResponseData
            val res = resData.body
            Logger2.info("AMAZON-ALEXA", "setAutoSenseEnable:onSuccess:" + res)
        }

        public override fun onFailure(exception: Exception) {
            Logger2.info("AMAZON-ALEXA", "setAutoSenseEnable:e:" + exception)
        }
    }

    // Marks the USB / TF card result on the current device and refreshes the local music entries.
    private class DelayedUsbTfUpdate(usbFlashDiskPresent: Boolean, hasTFCard: Boolean) : Runnable {
        /**
         * Flags as passed by selectInputMode: USB is true after choosing the USB disk, TF is true
         * after choosing the TF card.
         */
        private val usbPresent: Boolean
        private val tfPresent: Boolean

        init {
            this.usbPresent = usbFlashDiskPresent
            this.tfPresent = hasTFCard
        }

        /**
         * A device in USB mode with the USB flag false gets the USB result string; one in TF mode
         * with the TF flag false gets the MMC string, which wins if both apply because it is
         * written second. The manager is notified of local music changes even when there is no
         * current device.
         */
        public override fun run() {
            val device = WAApplication.instance.currentDevice
            device?.let {
                if (it.usbMode && !usbPresent) {
                    it.tfResult = "AXX+USB+FFF"
                }
                if (it.tfMode && !tfPresent) {
                    it.tfResult = "AXX+MMC+FFF"
                }
            }
            MenuSlideManager.getInstance().onLocMusicBarsChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only once and kept, while bindViews, bindListeners and initTheme
        // run on every view creation; bindViews must come first so the listeners and theme find
        // the views.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_audio_input, null)
        }
        bindViews()
        bindListeners()
        initTheme()
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the removal in onDestroy, so the fragment is observed for
        // its whole lifetime, across view recreations.
        MenuSlideManager.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MenuSlideManager.getInstance().deleteObserver(this)
    }

    /**
     * Order matters: autoSenseVersionOne must be set before the rows are labelled and their states
     * loaded, and the adapter is set up before the auto-sense views are looked up.
     */
    override fun bindViews() {
        deviceItem = WAApplication.instance.selectedDevice
        val autoSenseVersion = deviceItem?.devStatus?.autoSenseVersion
        autoSenseVersionOne = TextUtils.equals("1.0", autoSenseVersion)

        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        titleView?.setText(SkinResources.getString("devicelist_Audio_input"))


        recyclerView = rootView?.findViewById(R.id.rv)
        recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        recyclerView?.setBackground(
            SkinResources.getTintedDrawable(
                "bg_ticket_item",
                SkinResources.applyAlpha(0.08f, ThemeColors.tabTextColor)
            )
        )

        // The result is cast to ArrayList and throws if getPlmItems returns another list type.
        val items: ArrayList<MenuSlideItem> =
            MenuSlideManager.getPlmItems(deviceItem) as ArrayList<MenuSlideItem>
        setupAdapter(items)


        auxAutoSenseLayout = rootView?.findViewById(R.id.rl_Auto_sensing)
        auxAutoSenseTitle = rootView?.findViewById(R.id.vtv_title)
        auxAutoSenseTips = rootView?.findViewById(R.id.vtv_tips)
        auxAutoSenseSwitch = rootView?.findViewById(R.id.onOff)

        spdifAutoSenseLayout = rootView?.findViewById(R.id.rl_Auto_sensing_2)
        spdifAutoSenseTitle = rootView?.findViewById(R.id.vtv_title_2)
        spdifAutoSenseTips = rootView?.findViewById(R.id.vtv_tips_2)
        spdifAutoSenseSwitch = rootView?.findViewById(R.id.onOff_2)

        chooseInputSourceView = rootView?.findViewById(R.id.tv_choose_input_source)
        chooseInputSourceView?.setText(SkinResources.getString("devicesetting_please_choose_your_audio_input_source"))
        val tabTextColor: Int = SkinResources.applyAlpha(0.55f, ThemeColors.tabTextColor)
        chooseInputSourceView?.setTextColor(tabTextColor)


        // Version 1.0 with the pro project check true gives separate Line In and SPDIF titles with
        // their tips hidden; other version 1.0 devices label only the aux row. Non-1.0 devices get
        // one combined title plus a tip.
        if (autoSenseVersionOne) {
            if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                auxAutoSenseTitle?.setText(SkinResources.getString("setting_Auto_sensing_of_Line_In"))
                auxAutoSenseTips?.setText(SkinResources.getString(""))
                auxAutoSenseTips?.setVisibility(View.GONE)

                spdifAutoSenseTitle?.setText(SkinResources.getString("setting_Auto_sensing_of_PSDIF_In"))
                spdifAutoSenseTips?.setText(SkinResources.getString(""))
                spdifAutoSenseTips?.setVisibility(View.GONE)
            } else {
                val title: String? = SkinResources.getString("devicelist_auto_sensing_of____")
                // The fetched template is filled with the input name; title!! throws if the
                // template is missing.
                val formatTitle = String.format(title!!, SkinResources.getString("Aux in"))
                auxAutoSenseTitle?.setText(formatTitle)

                val tips = ""
                auxAutoSenseTips?.setText(SkinResources.getString(tips))
                auxAutoSenseTips?.setVisibility(View.GONE)
            }
        } else {
            val title: String? = SkinResources.getString("devicelist_auto_sensing_of____")
            var formatTitle = if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                String.format(title!!, SkinResources.getString("Line in or SPDIF in"))
            } else {
                String.format(title!!, SkinResources.getString("Aux in"))
            }
            auxAutoSenseTitle?.setText(formatTitle)

            auxAutoSenseTips?.setText(SkinResources.getString("devicelist_Only_detect_when_device_is_idel"))
        }

        // Version 1.0 shows the aux row, and shows the SPDIF row only for the pro project, before
        // loading both states. Otherwise the aux row's visibility waits for the response, and the
        // SPDIF row keeps its layout default.
        if (autoSenseVersionOne) {
            auxAutoSenseLayout?.setVisibility(View.VISIBLE)
            if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                spdifAutoSenseLayout?.setVisibility(View.VISIBLE)
            } else {
                spdifAutoSenseLayout?.setVisibility(View.GONE)
            }
            loadAutoSenseStates()
        } else {
            loadAuxAutoSenseEnable()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing runs each time the view goes, while the fragment itself may stay alive.
        clearCache()
    }

    override fun initTheme() {
        applyTheme()
    }

    /**
     * Each view is themed only if bindViews found it. Both switches get the same thumb and a track
     * tinted by a state list of the idle and accent colors; the track is replaced only when
     * tinting returns a drawable.
     */
    override fun applyTheme() {
        if (headerView != null) headerView?.setBackgroundColor(ThemeColors.cardColor)
        if (titleView != null) titleView?.setTextColor(ThemeColors.tabTextColor)
        if (auxAutoSenseTitle != null) auxAutoSenseTitle?.setTextColor(ThemeColors.tabTextColor)
        if (auxAutoSenseTips != null) auxAutoSenseTips?.setTextColor(
            SkinResources.applyAlpha(
                0.55f,
                ThemeColors.tabTextColor
            )
        )
        run {
            val track = SkinResources.getDrawable(
                WAApplication.instance,
                0,
                "global_switch_track"
            )
            val trackColor = SkinResources.createColorStateList(
                ThemeColors.tabIdleColor,
                ThemeColors.accentColor
            )
            // The background is cleared so only the thumb and track are drawn.
            auxAutoSenseSwitch?.setBackground(null)
            auxAutoSenseSwitch?.setThumbResource(R.drawable.global_switch_thumb)
            val drawable: Drawable? = SkinResources.tintDrawable(track, trackColor)
            if (drawable != null) {
                auxAutoSenseSwitch?.setTrackDrawable(drawable)
            }
        }
        if (spdifAutoSenseTitle != null) spdifAutoSenseTitle?.setTextColor(ThemeColors.tabTextColor)
        if (spdifAutoSenseTips != null) spdifAutoSenseTips?.setTextColor(
            SkinResources.applyAlpha(
                0.55f,
                ThemeColors.tabTextColor
            )
        )
        run {
            val track = SkinResources.getDrawable(
                WAApplication.instance,
                0,
                "global_switch_track"
            )
            val trackColor = SkinResources.createColorStateList(
                ThemeColors.tabIdleColor,
                ThemeColors.accentColor
            )
            spdifAutoSenseSwitch?.setBackground(null)
            spdifAutoSenseSwitch?.setThumbResource(R.drawable.global_switch_thumb)
            val drawable: Drawable? = SkinResources.tintDrawable(track, trackColor)
            if (drawable != null) {
                spdifAutoSenseSwitch?.setTrackDrawable(drawable)
            }
        }
    }

    override fun clearCache() {
        cache2?.clear()
    }

    override fun update(observable: Observable?, data: Any?) {

    }

    /**
     * Closes the hosting activity as a whole; the back button uses this.
     */
    override fun finishActivity() {
        activity?.finish()
    }
}
