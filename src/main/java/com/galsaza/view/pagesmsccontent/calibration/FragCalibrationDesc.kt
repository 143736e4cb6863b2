/*
 * Builds the first calibration screen from the selected device. It picks the icon and the device
 * name by whether the device's project passes isMuzoProProject, then fills the title and
 * description. Next replaces this screen with FragCalibrationTips, and Skip ends the flow through
 * finishFlow. onCreateView inflates the layout once, then binds views, clicks and button styling
 * in that order.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

/**
 * Introduces the automatic measurement of the audio latency.
 */
class FragCalibrationDesc : FragBaseCalibration() {
    private var rootView: View? = null
    private var nextButton: TextView? = null
    /**
     * This field is typed as a plain View because it only needs a click listener.
     */
    private var skipButton: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var iconView: ImageView? = null
    /**
     * Taken from WAApplication.me.selectedDevice on each bindViews, and stays null when nothing is
     * selected.
     */
    private var device: DeviceItem? = null

    private var cache7: HashMap<*, *>? = null


    fun bindClicks() {
        skipButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishFlow()
            }
        })
        nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tips = FragCalibrationTips()
                FragmentNavigator.replaceFragment(
                    activity,
                    R.id.activity_container,
                    tips,
                    false
                )
            }

        })
    }

    fun applyStyle() {

        styleButtons()
    }

    fun bindViews() {
        nextButton = rootView?.findViewById(R.id.btn_next)
        skipButton = rootView?.findViewById(R.id.btn_skip)
        iconView = rootView?.findViewById(R.id.icon_logo)
        titleView = rootView?.findViewById(R.id.tv1)
        descView = rootView?.findViewById(R.id.tv2)

        device = WAApplication.me.selectedDevice
        // With no selected device, the icon, title and description keep the layout's defaults. The
        // buttons are found above, so bindClicks still works.
        if (device == null) return
        // A project passing isMuzoProProject gets the pro-specific drawable; any other project
        // keeps icon_calibration1.
        var iconDrawable = SkinResourcesUtils.getDrawable("icon_calibration1")
        if (DeviceProperty.isMuzoProProject(device?.project))
            iconDrawable = SkinResourcesUtils.getDrawable("icon_calibration_wiim_pro")
        iconView?.setImageDrawable(iconDrawable)

        titleView?.setTextColor(ThemeColors.blackColor)
        titleView?.setText(
            SkinResourcesUtils.getString("devicelist_Auto_Measurement_of_Audio_Delay")
        )

        // This uses the same isMuzoProProject test as the icon, so the name and the icon always
        // match.
        val deviceName = if (DeviceProperty.isMuzoProProject(device?.project)) "WiiM Pro" else "WiiM Mini"
        // The description is built inline with the chosen name interpolated, not looked up by a
        // skin key like the title.
        val s = "The connected speaker or receiver may have different audio latency. The latency value is critical to maintain the perfect synchronization for multiroom audio. $deviceName measures the latency with the on-device MIC automatically."
        descView?.setText(  s)
        descView?.setTextColor(ThemeColors.blackColor)
    }

    /**
     * Tints the alexa_button1 background with the selected and pressed theme colors and applies it
     * only to the Next button.
     */
    fun styleButtons() {
        val wa: WAApplication = WAApplication.me
        val bgButton: Drawable =
            SkinResourcesUtils.wrapDrawable(
                wa.getResources()
                    .getDrawable(R.drawable.alexa_button1)
            )
        val draw: Drawable =
            SkinResourcesUtils.tintDrawable(
                bgButton,
                SkinResourcesUtils.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor)
            )
        nextButton?.setBackground(draw)
        nextButton?.setTextColor(ThemeColors.subtitleColor)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated once and reused if the view is created again. bindViews runs
        // first so that the click and style steps have views to act on.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration, null)
        }
        bindViews()
        bindClicks()
        applyStyle()
        return rootView
    }

    override fun clearCache() {
        if (cache7 != null) {
            cache7!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
