/*
 * Shows and edits a device's LCD clock settings: the time zone, 12/24-hour format, display
 * brightness and whether the clock display is on. onCreateView inflates the layout once, then runs
 * initViews, bindListeners and initStyles in that order. initViews ends by calling fetchLcdInfo,
 * which stores the parsed reply in lcdInfo and, when its state is 0, calls updateViews to post the
 * values to the controls. User changes go out through sendClockFormat, sendLcdDisplay and
 * sendBrightness. The listeners react only to pressed switches or user drags, so when updateViews
 * sets the controls from code, nothing is sent back.
 */
package com.galsaza.view.pagesdevcenter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.light.LightSettingAction
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.LCDInfo
import com.galsaza.utils.JsonUtils
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.custom_view.CircleSeekBar
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.AppConfig

class FragClockDisplay : FragTabBackBase(){

    private var headerView : View?=null
    private var backButton: Button?=null
    private var titleView: TextView?=null
    private var switch24Hours: Switch?=null
    private var itemLayout: LinearLayout?=null
    private var brightnessSeekBar: CircleSeekBar?=null
    private var networkTimeLabel:TextView?=null
    private var networkTime:TextView?=null
    private var hours24Label:TextView?=null
    private var displayBrightnessLabel:TextView?=null
    private var displayBrightnessValue:TextView?=null
    private var clockDisplayLabel:TextView?=null
    private var clockDisplaySwitch:Switch?=null

    /**
     * Must be set through setDeviceItem before the view is created, because initViews,
     * fetchLcdInfo, each send call and the schedule intent all read it.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * Stays null until a fetch succeeds; sendBrightness compares against params.brightness here
     * and writes it back after a successful send.
     */
    private var lcdInfo: LCDInfo? = null
    private var cache : HashMap<Any, Any>? = null
    private var logTag: String = "FragClockDisplay"
    /**
     * Passed to the seek bar's setCount in initSeekBarStyle.
     */
    private val segmentCount: Int = 5
    /**
     * The seek bar runs 0..6 and every shown or sent brightness is progress + 1, so the device
     * range handled here is 1..7.
     */
    private val maxProgress: Int = 6

    fun getDeviceItem() : DeviceItem? {
        return this.deviceItem
    }

    fun getLcdInfo() : LCDInfo? {
        return this.lcdInfo
    }

    fun setDeviceItem(deviceItem: DeviceItem?) {
        this.deviceItem = deviceItem
    }

    fun setLcdInfo(lcdInfo: LCDInfo?) {
        this.lcdInfo = lcdInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and reused, but the three init calls below still run on every
        // onCreateView, so views are looked up again and listeners are registered again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_clock_display, null)
        }
        // initViews must come first: bindListeners and initStyles use the fields it assigns.
        initViews() // 初始化界面
        bindListeners() //初始化事件
        initStyles() // 通过代码动态设置样式
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Finishes the whole host activity instead of popping just this fragment.
     */
    override fun goBack() {
        activity?.finish()
    }

    /**
     * applyTheme runs after initViews, so the title colour it sets replaces the secondaryTextColor
     * set there.
     */
    override fun initStyles() {
        applyTheme()

        applyDisplayStyle()
        initSeekBarStyle()
    }

    override fun initViews() {
        super.initViews()

        headerView = contentView?.findViewById<View>(R.id.vheader)
        backButton = headerView?.findViewById<Button>(R.id.vback)
        titleView = headerView?.findViewById<TextView>(R.id.vtitle)
        switch24Hours = contentView?.findViewById<Switch>(R.id.sw_24_hours)
        itemLayout = contentView?.findViewById<LinearLayout>(R.id.item_layout)
        brightnessSeekBar = contentView?.findViewById<CircleSeekBar>(R.id.vseek_display_brightness)
        networkTimeLabel = contentView?.findViewById<TextView>(R.id.tv_network_time_label)
        hours24Label = contentView?.findViewById<TextView>(R.id.tv_24_hours_label)
        displayBrightnessValue = contentView?.findViewById<TextView>(R.id.tv_display_brightness)
        networkTime = contentView?.findViewById<TextView>(R.id.tv_network_time)
        displayBrightnessLabel = contentView?.findViewById<TextView>(R.id.tv_display_brightness_label)
        clockDisplayLabel = contentView?.findViewById<TextView>(R.id.tv_clock_display_label)
        clockDisplaySwitch = contentView?.findViewById<Switch>(R.id.sw_clock_display)

        titleView?.apply{
            setTextColor(config.ThemeColors.secondaryTextColor)
            text = SkinResources2.getString("setting_Clock_Display")
        }

        // Tints the row container's background with the tab text colour at 4% alpha.
        itemLayout?.apply { background.setTint(SkinResources2.alphaColor(0.04f , config.ThemeColors.tabTextColor)) }

        networkTimeLabel?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            text = SkinResources2.getString("setting_Time_zone")
        }

        networkTime?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            // If the device status has no time zone id, the label keeps the text from the layout;
            // updateViews sets it again later.
            val appTimezoneId = deviceItem?.devStatus?.app_timezone_id
            if(appTimezoneId!= null) text  = appTimezoneId
        }
        hours24Label?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            text = SkinResources2.getString("setting_24_Hours")
        }

        displayBrightnessLabel?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            text = SkinResources2.getString("setting_Display_Brightness")
        }

        displayBrightnessValue?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
        }

        clockDisplayLabel?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            text = SkinResources2.getString("setting_Clock_Display")
        }

        // Starts the asynchronous LCD fetch, so the controls show layout defaults until
        // updateViews runs.
        fetchLcdInfo()
    }

    override fun bindListeners() {
        super.bindListeners()
        backButton?.setOnClickListener {
            goBack()
        }
        // the clock display's schedule (FragEditSchedule in "Clock Display" mode)
        contentView?.findViewById<TextView>(R.id.tv_clock_schedule)?.apply {
            setTextColor(config.ThemeColors.tabTextColor)
            setOnClickListener {
                // Opens the container activity on the clock schedule screen and passes the device
                // UUID, which is null if no device item was set.
                startActivity(android.content.Intent(activity, com.galsaza.view.pagesmsccontent.ContainerActivity::class.java)
                    .putExtra("FRAGMENT_TAG", "Clock Display Time").putExtra("Device_UUID", deviceItem?.uuid))
            }
        }

        // The isPressed check skips changes made from code, such as those in updateViews, so only
        // real taps send a command.
        switch24Hours?.setOnCheckedChangeListener { button, bChecked ->
            if (button.isPressed) {
                this@FragClockDisplay.sendClockFormat(bChecked)
                // the clock display is switched on whenever the clock format is changed
                if (clockDisplaySwitch?.isChecked != true) {
                    this@FragClockDisplay.sendLcdDisplay(true)
                    clockDisplaySwitch?.isChecked = true
                }
            }
        }

        clockDisplaySwitch?.setOnCheckedChangeListener( object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (buttonView?.isPressed == true) {
                    this@FragClockDisplay.sendLcdDisplay(isChecked)
                }
            }

        })

        brightnessSeekBar?.setOnSeekBarChangeListener( object :SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the label, shifted to the device scale: progress 3 shows
                // 4.
                if (!fromUser) return
                showBrightnessValue(seekBar?.getProgress()?.plus(1) ?: return)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Brightness is sent once, when the finger is lifted, not on every step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                this@FragClockDisplay.sendBrightness()
            }

        })
    }


    private fun fetchLcdInfo() {

        LightSettingAction.getLCDInfo(
            deviceItem,
            null,
            object : ResponseCallback() {

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    Logger2.e("Device-Setting", "${logTag}:getLCDInfo:onFailure:${e?.localizedMessage}")
                }

                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    // Null or unexpected result types are passed to onFailure, so they are only
                    // logged.
                    if (result == null) {
                        onFailure(Exception("null info"))
                        return
                    }
                    if (result !is ResponseData) {
                        onFailure(Exception("not valid response item"))
                        return
                    }
                    Logger2.e("Device-Setting", "${logTag}:getLCDInfo:onSuccess:${result.body}")
                    // lcdInfo is replaced whatever the state is, but the controls are refreshed
                    // only when state is 0.
                    this@FragClockDisplay.setLcdInfo(JsonUtils.getInstance().fromJson(result.body, LCDInfo::class.java))
                    if (this@FragClockDisplay.getLcdInfo()?.state == 0) {
                        updateViews()
                    }
                }
            }
        )

    }


    /**
     * Does nothing without lcdInfo; the view changes are posted through uiHandler, so nothing
     * happens if uiHandler is null.
     */
    private fun updateViews() {
        if (lcdInfo == null) return
        uiHandler?.post {
            deviceItem?.devStatus?.app_timezone_id?.let {
                networkTime?.text = it
            }
            val brightness = lcdInfo?.params?.brightness
            brightness?.let { showBrightnessValue(it) }

            // the seek bar is zero based while the device brightness starts at 1
            brightness?.let { brightnessSeekBar?.progress = it - 1 }
            // Only clockFormat 1 checks the 24-hour switch and only positiveDisplay 1 checks the
            // display switch; any other value or null leaves them unchecked.
            switch24Hours?.isChecked = lcdInfo?.params?.clockFormat == 1
            clockDisplaySwitch?.isChecked = lcdInfo?.params?.positiveDisplay == 1
        }
    }

    private fun showBrightnessValue(value: Int) {
        displayBrightnessValue?.text = value.toString()
    }

    private fun sendBrightness() {
        // Converts back to the device scale: progress 0 gives 1 and progress 6 gives 7.
        val mappedBrightness = brightnessSeekBar?.let { it.getProgress() + 1 }
        // Skips the request when the known brightness already matches; if lcdInfo is null, the
        // request is always sent.
        if (lcdInfo != null && lcdInfo?.params?.brightness == mappedBrightness) return
        // The payload is the brightness, then ":mode:", then the night mode from the last fetch;
        // for example, brightness 4 with night mode 0 gives "4:mode:0".
        LightSettingAction.setLCDBrightness(
            deviceItem,
            "$mappedBrightness:mode:${lcdInfo?.params?.nightMode}",
            object : ResponseCallback() {
                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    Logger2.e("Device-Setting", "${logTag}:setLCDBrightness:onFailure:${e?.localizedMessage}")
                }

                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    if (result == null) {
                        onFailure(Exception("null info"))
                        return
                    }
                    if (result !is ResponseData) {
                        onFailure(Exception("not valid response item"))
                        return
                    }

                    // update var
                    mappedBrightness?.let { this@FragClockDisplay.getLcdInfo()?.params?.brightness = it }
                    Logger2.e("Device-Setting", "${logTag}:setLCDBrightness:onSuccess:${result.body}")
                }
            }
        )

    }

    private fun sendClockFormat(is24Hours: Boolean) {
        // Sends "1" for 24-hour and "0" for 12-hour; on success the result is only logged and
        // lcdInfo is left unchanged.
        LightSettingAction.setClockFormat(
            deviceItem,
            "${(if (is24Hours) 1 else 0)}",
            object : ResponseCallback() {
                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    Logger2.e("Device-Setting", "${logTag}:setClockFormat:onFailure:${e?.localizedMessage}")
                }

                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    if (result == null) {
                        onFailure(Exception("null info"))
                        return
                    }
                    if (result !is ResponseData) {
                        onFailure(Exception("not valid response item"))
                        return
                    }
                    Logger2.e("Device-Setting", "${logTag}:setClockFormat:onSuccess:${result.body}")
                }
            }
        )

    }


    private fun sendLcdDisplay(isDisplay: Boolean) {
        // Sends "1" to turn the clock display on and "0" to turn it off; success is only logged.
        LightSettingAction.setLCDDisplay(
            deviceItem,
            "${(if (isDisplay) 1 else 0)}",
            object : ResponseCallback() {
                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    Logger2.e("Device-Setting", "${logTag}:setLCDDisplay:onFailure:${e?.localizedMessage}")
                }

                override fun onSuccess(result: Any?) {
                    super.onSuccess(result)
                    if (result == null) {
                        onFailure(Exception("null info"))
                        return
                    }
                    if (result !is ResponseData) {
                        onFailure(Exception("not valid response item"))
                        return
                    }
                    Logger2.e("Device-Setting", "${logTag}:setLCDDisplay:onSuccess:${result.body}")
                }
            }
        )

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clears this fragment's cache whenever its view is torn down.
        clearCache()
    }

    override fun clearCache() {
        cache?.clear()
    }

    fun applyDisplayStyle() {
        // Fits the content below the status bar and colours the status bar with the card colour.
        ViewUtils.fitStatusBar(contentView, true)
        ViewUtils.setStatusBarColor(activity, true, config.ThemeColors.cardColor)
    }

    private fun initSeekBarStyle() {
        val seekBar = brightnessSeekBar ?: return
        // The background and secondary layers get the same colour; only dark style changes which
        // colour that is.
        val bgColor = when {
            AppConfig.isDarkStyle ->  WAApplication.appResources.getColor(R.color.color_transwhite)
            else ->  WAApplication.appResources.getColor(R.color.gray)
        }
        val secondaryColor = when {
            AppConfig.isDarkStyle ->  WAApplication.appResources.getColor(R.color.color_transwhite)
            else ->  WAApplication.appResources.getColor(R.color.gray)
        }
        val progressDrawable = when {
            // In dark style the progress colour depends on whether the seek bar is enabled at
            // styling time; enabling it later does not restyle it.
            AppConfig.isDarkStyle -> if (seekBar.isEnabled) {
                // A ScaleDrawable with LEFT gravity and a horizontal scale of 1.0 grows from the
                // left with the drawable level the seek bar sets, while -1 leaves the height
                // unscaled.
                ScaleDrawable(ColorDrawable(config.ThemeColors.accentColor), Gravity.LEFT, 1.0f, -1.0f)
            } else {
                ScaleDrawable(ColorDrawable(config.ThemeColors.volumeGrayColor), Gravity.LEFT, 1.0f, -1.0f)
            }
            else -> {
                ScaleDrawable(ColorDrawable(config.ThemeColors.accentColor), Gravity.LEFT, 1.0f, -1.0f)
            }
        }

        val layerDrawable = LayerDrawable(
            arrayOf(
                ColorDrawable(bgColor),
                ColorDrawable(secondaryColor),
                progressDrawable,
            )
        )
        // These ids let the progress bar find its background, secondary progress and progress
        // layers in the layer list.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.secondaryProgress)
        layerDrawable.setId(2, android.R.id.progress)

        seekBar.apply {
            setDrawStyle(0)
            setCount(segmentCount)
            setDrawText(false)
            setCircleColor(config.ThemeColors.tabTextColor)
            setStartEndPointDraw(true)
            setShowTopOfThumb(false)
            // the new progress drawable keeps the bounds of the previous one
            var item = seekBar.progressDrawable
            var bound = item.bounds
            seekBar.progressDrawable = layerDrawable
            item = seekBar.progressDrawable
            item.setBounds(bound)
            // Sets the range to 0..maxProgress after the new drawable is in place.
            setMax(maxProgress)
        }
    }

    override fun applyTheme() {

        val bgColor = config.ThemeColors.cardColor
        val textColor = config.ThemeColors.tabTextColor

        headerView?.setBackgroundColor(bgColor)
        titleView?.setTextColor(textColor)
        // Both switches get the same tinted track and thumb.
        styleSwitch(switch24Hours)
        styleSwitch(clockDisplaySwitch)
    }

    private fun styleSwitch(switch: Switch?) {
        switch ?: return

        // The track tint uses the idle colour and the accent colour as its two states, so the
        // track colour follows the switch state.
        val trackDrawable = SkinResources2.getDrawable(WAApplication.instance, 0, "global_switch_track")
        val activeColor = config.ThemeColors.accentColor
        val inactiveColor = config.ThemeColors.tabIdleColor
        val trackTint = SkinResources2.colorStateList(inactiveColor, activeColor)
        val tunedTrack = SkinResources2.tintDrawable(trackDrawable, trackTint)
        // Removes the default background so only the custom thumb and track show.
        switch.background = null
        switch.setThumbResource(R.drawable.global_switch_thumb)
        switch.trackDrawable = tunedTrack
    }
}
