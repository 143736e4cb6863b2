/*
 * Shows the outcome of a latency measurement in one of two layouts, chosen by the success flag. On
 * success it shows the latency in ms with a Done button that ends the flow. On failure it shows
 * troubleshooting text with Retry, which goes back to FragCalibrationTips, and Later, which ends
 * the flow. Callers must call setLatency and setSuccess before the view is created, because
 * bindViews reads both values once in onCreateView. Each text comes from a SkinResourcesUtils key,
 * and the manual-sync settings path is inserted in bold through HTML.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragCalibrationComplete : FragBaseCalibration() {
    private var rootView: View? = null
    private var iconView: ImageView? = null
    private var messageView: TextView? = null
    private var detailView: TextView? = null
    private var statusView: TextView? = null
    private var nextButton: TextView? = null
    private var skipButton: TextView? = null

    private var cache6: HashMap<*, *>? = null

    /**
     * These defaults are what the screen shows if the setters are never called: success with a
     * latency of 100.
     */
    private var success: Boolean = true
    private var latency: Int = 100

    /**
     * success is read when the button is clicked, not when the listener is bound. The Next action
     * therefore follows the flag's current value even though the texts were set earlier.
     */
    fun bindClicks() {
        nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (success) {
                    finishFlow()
                } else {
                    val tips = FragCalibrationTips()
                    // Puts a new FragCalibrationTips into activity_container so the measurement
                    // can be started again from its Next button.
                    FragmentNavigator.replaceFragment(
                        activity,
                        R.id.activity_container,
                        tips,
                        false
                    )
                }
            }
        })

        skipButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishFlow()
            }
        })
    }

    /**
     * The ids do not follow field order: statusView is tv1, messageView is tv2 and detailView is
     * tv3.
     */
    fun bindViews() {
        iconView = rootView?.findViewById(R.id.iv1)
        messageView = rootView?.findViewById(R.id.tv2)
        detailView = rootView?.findViewById(R.id.tv3)
        statusView = rootView?.findViewById(R.id.tv1)

        skipButton = rootView?.findViewById(R.id.btn_skip)
        nextButton = rootView?.findViewById(R.id.btn_next)
        if (success) {
            iconView?.setImageResource(R.drawable.deviceaddflow_alternateaddsucess_001_2)
            // String.format fills the key's placeholder with latency. For example, the default 100
            // is shown unless setLatency was called.
            messageView?.setText(
                String.format(
                    SkinResourcesUtils.getString("devicelist_Audio_path_latency____ms"),
                    latency
                )
            )
            statusView?.setText(
                SkinResourcesUtils.getString("devicelist_Measurement_is_completed_successfully_")
            )
            // The settings-path string is wrapped in <b> tags and substituted into the hint text.
            // Html.fromHtml below then turns that markup into bold styling.
            val text = String.format(
                SkinResourcesUtils.getString("devicelist_If_you_want_to_adjust_the_latency_manually__please_go_to_____to_adjust_the_audio_latency_manually_"),
                "<b>${SkinResourcesUtils.getString("devicelist_Device__Settings__Sync_Audio__Manual_Sync")}</b>"
            )
            val hml = Html.fromHtml(text)
            detailView?.setText(hml)
            nextButton?.setText(SkinResourcesUtils.getString("devicelist_Done"))
            // INVISIBLE, unlike GONE, keeps the space the skip button takes in the layout.
            skipButton?.visibility = View.INVISIBLE

        } else {
            statusView?.setText(
                SkinResourcesUtils.getString("devicelist_Measurement_Failed")
            )
            val text = String.format(
                SkinResourcesUtils.getString("devicelist_1__Ensure_WiiM_Mini_is_connected_with_your_audio_system_through_AUX_OUT__not_AUX_IN__or_SPDIF__n_n2__Ensure_your_speaker_is_loud__n_n3__Or_you_could_press_Later_button_below__go_to____to_adjust_the_audio_latency_manually_"),
                "<b>${SkinResourcesUtils.getString("devicelist_Device__Settings__Sync_Audio__Manual_Sync")}</b>"
            )
            val hml = Html.fromHtml(text)
            // In the failure branch the HTML hint goes into messageView and detailView is removed.
            // The success branch puts the latency there instead.
            messageView?.setText(hml)
            detailView?.visibility = View.GONE
            iconView?.setImageResource(R.drawable.deviceaddflow_addfail_001_an_2)
            nextButton?.setText(SkinResourcesUtils.getString("adddevice_Retry"))
            // Visibility and text are set in both branches, so the buttons never depend on the
            // layout's defaults.
            skipButton?.visibility = View.VISIBLE
            skipButton?.setText(SkinResourcesUtils.getString("devicelist_Later"))
        }
    }

    fun setupButtons() {
        styleButton()
    }

    fun setLatency(latency: Int) {
        this.latency = latency
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    /**
     * Wraps the alexa_button1 drawable and tints it with a state list built from
     * ThemeColors.selectedColor and pressedColor. Only the Next button gets this background.
     */
    fun styleButton() {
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
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is inflated once per fragment and reused if onCreateView runs again. The steps
        // below then look up the views on the same tree again and bind new listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration_complete, null)
        }
        // bindViews must run first, because bindClicks and setupButtons act on the views it finds.
        // Before it runs, those fields are null and the ?. calls do nothing.
        bindViews()
        bindClicks()
        setupButtons()
        return rootView
    }

    /** Clear cache */
    override fun clearCache() {
        if (cache6 != null) {
            cache6!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
