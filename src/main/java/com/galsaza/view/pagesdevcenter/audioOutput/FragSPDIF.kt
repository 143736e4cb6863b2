/*
 * Shows and edits a device's digital audio output resolution: a sample rate picked across two
 * radio groups that act as one choice, a bit depth in a third group, and an on/off switch.
 * onCreateView binds the views, then the listeners, then the theme. onResume then asks the
 * selected device for its current config, and applySettings checks the matching buttons. That
 * fires the group listeners, which keep one rate selected and refresh the resolution label. The
 * outputMode set before the view is built picks optical or coax wording and is passed to the
 * config request and the test page. Tapping the play text sends the device a play command for a
 * test file named by the chosen bits and kHz, then opens FragPlayTestAudio.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragSPDIF : FragBaseAudioOutput() {
    private var cacheMap: HashMap<*, *>? = null
    private var rgSampleRateLow: RadioGroup? = null
    private var rgSampleRateHigh: RadioGroup? = null
    private var rgBitDepth: RadioGroup? = null
    private var rbSampleRate48: RadioButton? = null
    private var rbSampleRate88: RadioButton? = null
    private var rbSampleRate96: RadioButton? = null
    private var rbSampleRate176: RadioButton? = null
    private var rbSampleRate441: RadioButton? = null
    private var rbSampleRate192: RadioButton? = null
    private var rbBitDepth16: RadioButton? = null
    private var rbBitDepth24: RadioButton? = null
    private var txtConnect: TextView? = null
    private var lblChooseResolution: TextView? = null
    private var lblDescription: TextView? = null
    private var lblSampleRate: TextView? = null
    private var lblBitDepth: TextView? = null
    private var lblResolution: TextView? = null
    private var headerView: View? = null
    private var btnBack: Button? = null
    private var titleView: TitleTextView? = null
    private var lblLab5: TextView? = null
    private var switchOnOff: Switch? = null
    private var lblDescription1: TextView? = null
    /**
     * Read in bindViews, so it has to be set through setOutputMode before onCreateView for the
     * title and prompt to match. It is also compared again on every config request.
     */
    private var outputMode: Int = AudioOutputFlags.disabledValue
    /**
     * When true, back closes the whole activity instead of popping this fragment off the navigator
     * stack.
     */
    private var finishOnBack = false
    /**
     * When true, goBack does nothing, and the header back button is made INVISIBLE, so it keeps
     * its space in the layout. The value is also handed to the test page through setActive.
     */
    private var hideBack = false

    override fun goBack() {
        if (hideBack) return
        if (finishOnBack) {
            activity?.finish()
        } else {
            FragmentNavigator.popBack(activity)
        }

    }


    fun setOutputMode(outputMode: Int) {
        this.outputMode = outputMode
    }

    fun setFinishOnBack(flag: Boolean) {
        finishOnBack = flag
    }

    /**
     * Builds the label from the checked buttons. With nothing checked it falls back to 48 kHz and
     * 16 bits. For example, with 24-bit and 176.4 checked, the template gets "24 bits" then "176.4
     * kHz" as its two arguments.
     */
    fun updateResolutionLabel() {
        val sampleRate = when {
            rbSampleRate441?.isChecked == true -> {
                "44.1"
            }
            rbSampleRate48?.isChecked == true -> {
                "48"
            }
            rbSampleRate96?.isChecked == true -> {
                "96"
            }
            rbSampleRate192?.isChecked == true -> {
                "192"
            }
            rbSampleRate88?.isChecked == true -> {
                "88.2"
            }
            rbSampleRate176?.isChecked == true -> {
                "176.4"
            }
            else -> {
                "48"
            }
        }

        val bitDepth = when {
            rbBitDepth16?.isChecked == true -> {
                "16"
            }
            rbBitDepth24?.isChecked == true -> {
                "24"
            }
            else -> {
                "16"
            }
        }

        val resolutionText = String.format(SkinResources2.getString("devicelist_Selected_output_resolution_________"), "$bitDepth bits", "$sampleRate kHz")
        lblResolution?.setText(resolutionText)
    }

    override fun bindListeners() {
        // Low rates (44.1, 48, 88.2, 96) and high rates (176.4, 192) sit in separate groups. Each
        // listener clears the other group, so at most one rate is checked across both.
        rgSampleRateLow?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                updateResolutionLabel()

                // clearCheck reports checkedId -1, which matches no branch here. Clearing this
                // group from the high listener therefore does not bounce back and clear the high
                // group again.
                when (checkedId) {
                    R.id.rbh_441 -> {
                        if (rbSampleRate441?.isChecked == true) {
                            rgSampleRateHigh?.clearCheck()
                        }
                    }
                    R.id.rbh_48 -> {
                        if (rbSampleRate48?.isChecked == true) {
                            rgSampleRateHigh?.clearCheck()
                        }
                    }
                    R.id.rbh_96 -> {
                        if (rbSampleRate96?.isChecked == true) {
                            rgSampleRateHigh?.clearCheck()
                        }
                    }
                    R.id.rbh_88 -> {
                        if (rbSampleRate88?.isChecked == true) {
                            rgSampleRateHigh?.clearCheck()
                        }
                    }
                }
            }
        })
        rgSampleRateHigh?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // updateResolutionLabel is not called here. The label for 176.4 or 192 refreshes through
                // the low group's listener, which runs when clearCheck below changes that group.
                when (checkedId) {
                    R.id.rbh_192 -> {
                        if (rbSampleRate192?.isChecked == true) {
                            rgSampleRateLow?.clearCheck()
                        }
                    }
                    R.id.rbh_176 -> {
                        if (rbSampleRate176?.isChecked == true) {
                            rgSampleRateLow?.clearCheck()
                        }
                    }
                }
            }
        })
        // Bit depth only changes the label, since both depths live in one group.
        rgBitDepth?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                updateResolutionLabel()
            }

        })
        txtConnect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playSelectedTestAudio()
            }

        })
        btnBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goBack()
            }
        })
        // Keeps the switch state in the same "1" and "0" codes that applySettings reads from the
        // device's fixed field.
        switchOnOff?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                fixedValue = if (isChecked) {
                    "1"
                } else {
                    "0"
                }
            }

        })
    }

    /**
     * Uses shorter rate codes than the label ("44", "88", "176" instead of 44.1, 88.2, 176.4),
     * because they become part of the test file name. With nothing checked it plays 48 kHz at 16
     * bits.
     */
    fun playSelectedTestAudio() {
        val sampleRate = when {
            rbSampleRate48?.isChecked == true -> {
                "48"
            }
            rbSampleRate96?.isChecked == true -> {
                "96"
            }
            rbSampleRate192?.isChecked == true -> {
                "192"
            }
            rbSampleRate441?.isChecked == true -> {
                "44"
            }
            rbSampleRate88?.isChecked == true -> {
                "88"
            }
            rbSampleRate176?.isChecked == true -> {
                "176"
            }
            else -> {
                "48"
            }
        }

        val bitDepth = when {
            rbBitDepth16?.isChecked == true -> {
                "16"
            }
            rbBitDepth24?.isChecked == true -> {
                "24"
            }
            else -> {
                "16"
            }
        }

        playTestAudio(bitDepth, sampleRate)
    }

    /**
     * Arguments come bits first, then kHz, to match the two %s slots in urlTemplate. For example,
     * ("16", "44") yields a file name ending in _16bits_44kHz.flac. FragPlayTestAudio.setFormat
     * takes the same values the other way round. The command goes out with a null callback, so the
     * test page opens whether or not the device answers.
     */
    fun playTestAudio(bit: String, hz: String) {
        val frag = FragPlayTestAudio()
        // the test page plays the test track in the chosen bits and kHz; leaving it stops it (stopPlayback)
        DeviceActions.send(WAApplication.instance.selectedDevice, "setPlayerCmd:play:" + String.format(urlTemplate, bit, hz), null)

        frag.setFormat(hz, bit)
        frag.setResolution(outputMode)
        frag.setActive(hideBack)
        FragmentNavigator.addFragment(activity, R.id.activity_container, frag, true)
    }

    /**
     * The base location comes from the app.resource.base system property, with a built-in default
     * when that is unset. The first %s takes the bit depth and the second the sample rate.
     */
    private val urlTemplate = System.getProperty("app.resource.base", "https://app-resource.example") + "/music/July-MySoul_%sbits_%skHz.flac"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept when the view is recreated, but bindViews, bindListeners and
        // initTheme still run every time. They run in this order because the listeners and theming
        // use the fields that bindViews fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_spdif, null)
        }

        bindViews()
        bindListeners()
        initTheme()


        return rootView
    }

    override fun onResume() {
        super.onResume()
        LogManager.e("UI", "page=" + FragSPDIF::class.java.simpleName)
        // Runs on every resume, after the listeners are bound, so the device's reply updates the
        // buttons and the label together.
        loadOutputConfig()
    }

    /**
     * Starts at "0" and changes only through the switch listener.
     */
    private var fixedValue = "0"

    fun loadOutputConfig() {
        // The second argument is true only when outputMode is AudioOutputFlags.disabledValue, the
        // default.
        DeviceActions.getOutputConfig(WAApplication.instance.selectedDevice, outputMode == AudioOutputFlags.disabledValue, object : ResponseCallback() {
            override fun onFailure(e: Exception?) {
                super.onFailure(e)
            }

            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                // Any ResponseData ends at the return below. A body that cannot be parsed is
                // dropped silently and never reaches onFailure. Only a result that is not
                // ResponseData is reported as a failure.
                if (result is ResponseData) {
                    val data = result.body
                    try {
                        // The body has the form "hz:bit:fixed"
                        val hz = data.substring(0, data.indexOf(":"))
                        val bit = data.substring(data.indexOf(":") + 1, data.lastIndexOf(":"))
                        val fixed = data.substring(data.lastIndexOf(":") + 1)
                        applySettings(hz, bit, fixed)
                    } catch (e: Exception) {
                    }
                    return
                }
                onFailure(Exception("err"))
            }
        })
    }

    /**
     * Values outside the listed cases leave the current selection as it is. Checking a rate button
     * fires its group's listener. For example, "192000" checks the 192 button, the high listener
     * clears the low group, and the low listener's call to updateResolutionLabel then shows 192
     * kHz.
     */
    fun applySettings(hz: String, bit: String, fixed: String) {
        when (hz) {
            "44100" -> {
                rbSampleRate441?.isChecked = true
            }
            "48000" -> {
                rbSampleRate48?.isChecked = true
            }
            "88200" -> {
                rbSampleRate88?.isChecked = true
            }
            "96000" -> {
                rbSampleRate96?.isChecked = true
            }
            "176400" -> {
                rbSampleRate176?.isChecked = true
            }
            "192000" -> {
                rbSampleRate192?.isChecked = true
            }
        }

        when (bit) {
            "16" -> {
                rbBitDepth16?.isChecked = true
            }
            "24" -> {
                rbBitDepth24?.isChecked = true
            }
        }

        // Setting the switch fires its listener, so fixedValue follows the device's value. Any
        // other code leaves the switch unchanged.
        when (fixed) {
            "0" -> {
                switchOnOff?.isChecked = false
            }
            "1" -> {
                switchOnOff?.isChecked = true
            }
        }
    }

    override fun initTheme() {
        applyTheme()
    }

    override fun bindViews() {

        headerView = rootView?.findViewById(R.id.vheader)
        // Back button and title are looked up inside the header view rather than the whole root
        // view.
        btnBack = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        rgSampleRateLow = rootView?.findViewById(R.id.vrbg1)
        rgSampleRateHigh = rootView?.findViewById(R.id.vrbg2)
        rgBitDepth = rootView?.findViewById(R.id.vrbg3)
        rbSampleRate48 = rootView?.findViewById(R.id.rbh_48)
        rbSampleRate88 = rootView?.findViewById(R.id.rbh_88)
        rbSampleRate96 = rootView?.findViewById(R.id.rbh_96)
        rbSampleRate176 = rootView?.findViewById(R.id.rbh_176)
        rbSampleRate441 = rootView?.findViewById(R.id.rbh_441)
        rbSampleRate192 = rootView?.findViewById(R.id.rbh_192)
        rbBitDepth16 = rootView?.findViewById(R.id.rbb_16)
        rbBitDepth24 = rootView?.findViewById(R.id.rbb_24)
        txtConnect = rootView?.findViewById(R.id.vtxt_connect)
        lblChooseResolution = rootView?.findViewById(R.id.tv_lab1)
        // disabledValue selects the optical/SPDIF wording and enabledValue the coax wording. Any
        // other outputMode keeps the layout's own prompt and title text.
        if (outputMode == AudioOutputFlags.disabledValue) {
            lblChooseResolution?.setText(SkinResources2.getString("devicelist_Choose_the_maximal_optical_output_resolution_"))
        } else if (outputMode == AudioOutputFlags.enabledValue) {
            lblChooseResolution?.setText(SkinResources2.getString("NewDeviceList_Choose_the_maximal_Coax_output_resolution"))
        }

        lblDescription = rootView?.findViewById(R.id.tv_lab2)
        lblSampleRate = rootView?.findViewById(R.id.tvlab2)
        lblBitDepth = rootView?.findViewById(R.id.tvlab3)
        lblResolution = rootView?.findViewById(R.id.tvlab4)
        lblLab5 = rootView?.findViewById(R.id.tv_lab5)
        switchOnOff = rootView?.findViewById(R.id.onOff)
        lblDescription1 = rootView?.findViewById(R.id.tv_desc1)


        if (outputMode == AudioOutputFlags.disabledValue) {
            titleView?.setText(SkinResources2.getString("devicelist_SPDIF_Output_Resolution"))
        } else if (outputMode == AudioOutputFlags.enabledValue) {
            titleView?.setText(SkinResources2.getString("NewDeviceList_Coax_Output_Resolution"))
        }

        lblDescription?.setText(SkinResources2.getString("devicelist_1__Choose_the_maximal_sample_rate_or_bit_depth__n2__Click_the__Play_Test_Audio__button_to_check_if_y"))
        lblSampleRate?.setText(SkinResources2.getString("devicelist_Sample_rate_"))
        lblBitDepth?.setText(SkinResources2.getString("devicelist_Bit_depth_"))
        txtConnect?.setText(SkinResources2.getString("devicelist_Play_test_audio"))
        btnBack?.setVisibility(if (hideBack) View.INVISIBLE else View.VISIBLE)
    }

    override fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        titleView?.setTextColor(ThemeColors.tabTextColor)
        // The description and resolution labels use the tab text colour at 55% alpha, while the
        // title and section labels use it at full strength.
        lblDescription?.setTextColor(SkinResources2.applyAlpha(0.55f, ThemeColors.tabTextColor))
        lblSampleRate?.setTextColor(ThemeColors.tabTextColor)
        lblBitDepth?.setTextColor(ThemeColors.tabTextColor)
        lblResolution?.setTextColor(SkinResources2.applyAlpha(0.55f, ThemeColors.tabTextColor))

        // The switch's own background is removed and its thumb replaced. The track is tinted from
        // a checked-state list built from the idle and accent colours, and it is applied only if
        // tinting returned a drawable.
        switchOnOff?.setBackground(null)
        val accentColor = ThemeColors.accentColor
        switchOnOff?.setThumbResource(R.drawable.global_switch_thumb)

        val trackDrawable: Drawable? = SkinResources2.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        val dSwitchTrack = SkinResources2.tintDrawable(trackDrawable, SkinResources2.createCheckedColorList(ThemeColors.tabIdleColor, accentColor))
        if (dSwitchTrack != null) {
            switchOnOff?.setTrackDrawable(dSwitchTrack)
        }

        val app = WAApplication.instance
        val editDrawable = app.resources.getDrawable(R.drawable.btn_background)
        // The button background is wrapped so it can take a pressed-state tint. If the tint list
        // is null, the untinted wrap is used.
        var ds: Drawable? = SkinResources2.wrapDrawable(editDrawable)

        val bg = SkinResources2.createPressedColorList(ThemeColors.selectedColor, ThemeColors.pressedColor)
        if (bg != null) {
            ds = SkinResources2.tintDrawable(ds, bg)
        }
        // Bounds come from the unwrapped drawable's minimum size. The background and text colour
        // are applied only when both the drawable and the view exist.
        if (ds != null && txtConnect != null) {
            ds?.setBounds(0, 0, editDrawable.minimumWidth, editDrawable.minimumHeight)
            txtConnect?.setBackground(ds)
            txtConnect?.setTextColor(ThemeColors.subtitleColor)
        }
    }

    override fun clearCache() {
        cacheMap?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class tears down the view, so cacheMap does not outlive the views it
        // was built for.
        clearCache()
    }
}
