/*
 * Shows a cast settings page for the device in getFragInfo, where a switch turns usage and crash
 * reporting on or off. onCreateView inflates the layout and runs bindViews, bindListeners and
 * applyTheme in that order. The switch starts from devStatus.cast_usage_report. A user press
 * writes the new value there and sends an enable or disable request through DeviceActions, and
 * every reply lands in one shared callback that hides the loading dialog and logs. A highlighted
 * phrase in one label opens an installed app or its store page, and Back and Done both close the
 * page.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.utils.HighlightTextBuilder
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

class FragChromecastHelpCastEnable : FragChromecastBase() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleLabel: TextView? = null
    private var castEnabledLabel: TextView? = null
    private var sendReportsLabel: TextView? = null
    private var googleAccountLabel: TextView? = null
    private var googleHomeLabel: TextView? = null
    private var logoImage: ImageView? = null
    private var usageSwitch: Switch? = null
    private var onOffLayout: LinearLayout? = null
    private var enableButton: Button? = null

    /**
     * One instance serves both enable and disable requests, so every toggle reports through the
     * same dialog-hiding and logging path.
     */
    private var usageReportCallback: UsageReportCallback = UsageReportCallback()

    private var cachedViews: HashMap<*, *>? = null

    /**
     * Both outcomes hide the loading dialog, and only onError shows the failure toast. Neither
     * branch reads or changes devStatus.cast_usage_report.
     */
    inner class UsageReportCallback : ResponseCallback() {
        override fun onError(error: Exception?) {
            super.onError(error)
            WAApplication.me.toggleLoadingDialog(activity, false, null)
            WAApplication.me.showToast(activity, true, SkinResources2.localizedString("content_Fail"))
            LogManager.Logger2.log("Device-Setting", "setUsageReport:Failed: ${error?.localizedMessage}")
        }

        override fun onSuccess(response: Any?) {
            super.onSuccess(response)
            WAApplication.me.toggleLoadingDialog(activity, false, null)
            // Only a ResponseData carries a body to log; any other response object is logged as an
            // empty body.
            val body = if (response is ResponseData) response.body else ""
            LogManager.Logger2.log("Device-Setting", "setUsageReport:Success: $body")
        }
    }

    /**
     * Builds the rounded panel behind the switch row: a rectangle filled with the tab text color
     * passed through alphaColor with 0.04, with corners taken from dimen width_10, which
     * getDimension returns in pixels.
     */
    private fun createRoundedBackground(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val tabColor = ThemeColors.tabTextColor
            setColor(SkinResources2.alphaColor(0.04f, tabColor))
            val colorRadius = WAApplication.appResources.getDimension(R.dimen.width_10)
            cornerRadius = colorRadius
        }
    }

    /**
     * Starts the app for the package named in getChromecastLaunchIntent when it can be launched;
     * otherwise it opens that package's Google Play web page.
     */
    private fun launchChromecastApp() {
        val intent = getChromecastLaunchIntent()
        if (intent != null) {
            // activity?. turns the launch into a no-op once the fragment is detached.
            activity?.startActivity(intent)
        } else {
            // If no app can handle the web link, startActivity throws ActivityNotFoundException;
            // this catch keeps that from crashing the page and only prints it.
            try {
                val marketIntent = Intent().apply {
                    action = "android.intent.action.VIEW"
                    data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app")
                }
                activity?.startActivity(marketIntent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * PackageManager returns null when the package is not installed or has no launcher activity,
     * and that null selects the store fallback above.
     */
    private fun getChromecastLaunchIntent(): Intent? {
        return WAApplication.me.applicationContext.packageManager
            .getLaunchIntentForPackage("com.google.android.apps.chromecast.app")
    }

    /**
     * Called only from the switch listener, after a user press. The local devStatus flag is
     * written before the request goes out, ahead of any reply; the reply then arrives in
     * usageReportCallback.
     */
    private fun setUsageReport(enabled: Boolean) {
        WAApplication.me.showTimedLoading(activity, 15000, SkinResources2.localizedString(""))
        if (enabled) {
            // 1 means enabled, matching the check in bindListeners; the 0 written below means
            // disabled.
            getFragInfo()?.deviceItem?.devStatus?.cast_usage_report = 1
            DeviceActions.enableCastUsageReport(getFragInfo()?.deviceItem, usageReportCallback)
        } else {
            getFragInfo()?.deviceItem?.devStatus?.cast_usage_report = 0
            DeviceActions.disableCastUsageReport(getFragInfo()?.deviceItem, usageReportCallback)
        }
    }

    override fun closePage() {
        super.closePage()
        FragmentNavigator.goBack(activity)
    }

    /**
     * Relies on bindViews having run first. If the fields were still null, every ?. call here
     * would be skipped and the page would have no handlers.
     */
    override fun bindListeners() {
        super.bindListeners()

        backButton?.setOnClickListener { closePage() }
        // Done sends nothing, because the switch has already sent its change; like Back, it only
        // leaves the page.
        enableButton?.setOnClickListener { closePage() }

        // The switch is checked only when cast_usage_report is exactly 1; a null status or any
        // other value shows it off. This runs before the change listener below is attached, so the
        // initial state sends no request.
        usageSwitch?.let { switch ->
            val castUsageReport = getFragInfo()?.deviceItem?.devStatus?.cast_usage_report
            switch.isChecked = castUsageReport == 1
        }

        usageSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            // only react to changes made by the user, not to programmatic setChecked calls
            if (buttonView.isPressed) {
                setUsageReport(isChecked)
            }
        }
    }

    /**
     * The order matters: bindViews fills the fields, bindListeners reads them, and applyTheme
     * styles views that must already be bound. The layout is inflated with a null parent, so no
     * container layout params apply.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.frag_chromecast_help_cast_enable, null)
        bindViews()
        bindListeners()
        applyTheme()
        return contentView
    }

    override fun applyTheme() {
        super.applyTheme()

        applyBackgroundColor(headerView)

        enableButton?.let { button ->
            val applicationContext = WAApplication.me
            val drawable = SkinResources2.wrapDrawable(applicationContext.resources.getDrawable(R.drawable.btn_background))
            button.background = SkinResources2.tintDrawable(drawable, SkinResources2.pressedColorList(ThemeColors.selectedColor, ThemeColors.pressedColor))
            button.setTextColor(ThemeColors.subtitleColor)
        }
    }

    override fun bindViews() {
        super.bindViews()

        headerView = contentView?.findViewById(R.id.vheader)
        backButton = contentView?.findViewById(R.id.vback)
        logoImage = contentView?.findViewById(R.id.iv_logo)
        titleLabel = contentView?.findViewById(R.id.tv_label_1)
        castEnabledLabel = contentView?.findViewById(R.id.tv_label_2)
        sendReportsLabel = contentView?.findViewById(R.id.tv_label_3)
        googleAccountLabel = contentView?.findViewById(R.id.tv_label_4)
        googleHomeLabel = contentView?.findViewById(R.id.tv_label_5)
        onOffLayout = contentView?.findViewById(R.id.onoff_layout)
        usageSwitch = contentView?.findViewById(R.id.vonoff)
        enableButton = contentView?.findViewById(R.id.btn_enable)

        val logoDrawable = SkinResources2.drawableByName("icon_chromecast_built_in_logo")
        logoImage?.setImageDrawable(logoDrawable)

        titleLabel?.let { label ->
            label.text = SkinResources2.localizedString("NewDeviceList_Help_Improve_Chromecast_built_in")
            label.setTextColor(ThemeColors.tabTextColor)
        }

        castEnabledLabel?.let { label ->
            label.text = SkinResources2.localizedString("NewDeviceList_Cast_is_enabled_")
            label.setTextColor(ThemeColors.tabTextColor)
        }

        sendReportsLabel?.let { label ->
            label.text = SkinResources2.localizedString("NewDeviceList_Send_device_usage_and_crash_reports_to_Google")
            label.setTextColor(ThemeColors.tabTextColor)
        }

        googleAccountLabel?.let { label ->
            label.text = SkinResources2.localizedString("NewDeviceList_This_selection_does_not_affect_your_Google_Account_controls_at__my_account__google_com")
            label.setTextColor(ThemeColors.tabTextColor)
            label.alpha = 0.75f
        }

        // Only the Google Home App phrase inside the longer sentence becomes clickable, and
        // tapping it calls launchChromecastApp.
        googleHomeLabel?.let { label ->
            val text = SkinResources2.localizedString("NewDeviceList_Google_Home_App")
            val fullText = SkinResources2.localizedString("NewDeviceList_Set_up_voice_control_and_multiroom_in_the_Google_Home_App_")

            val highlightTextBuilder = HighlightTextBuilder().apply {
                setFullText(fullText)
                setUnderline(false)
                setHighlights(arrayOf(text), ThemeColors.tabSelectedColor)
                setOnHighlightClickListener(object : HighlightTextBuilder.HighlightClickListener {
                    override fun onClick(i: Int) {
                        // Index 0 is the only entry in the highlights array passed above.
                        if (i == 0) {
                            launchChromecastApp()
                        }
                    }
                })
            }
            label.text = highlightTextBuilder.build()
            // A highlight color of 0 is fully transparent, so tapping the link draws no selection
            // box.
            label.highlightColor = 0
            label.setTextColor(ThemeColors.iconColor)
            label.alpha = 0.75f
            // COMPLEX_UNIT_PX is used because getDimension has already converted font_16 to
            // pixels; using sp here would scale it twice.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            // Without LinkMovementMethod, the clickable span in the built text would receive no
            // taps.
            label.movementMethod = LinkMovementMethod.getInstance()
        }

        usageSwitch?.let { switch ->
            switch.background = null

            val accentColor = ThemeColors.accentColor
            switch.setThumbResource(R.drawable.global_switch_thumb)

            // loadDrawable may return null. Tinting happens only when a color list exists, and the
            // track is replaced only with a non-null drawable; otherwise the Switch keeps its
            // default track.
            var getSkinDrawable = SkinResources2.loadDrawable(WAApplication.me, 0, "global_switch_track")
            val trackColorStateList = SkinResources2.checkedColorList(ThemeColors.tabIdleColor, accentColor)
            if (trackColorStateList != null) {
                getSkinDrawable = SkinResources2.tintDrawable(getSkinDrawable, trackColorStateList)
            }
            if (getSkinDrawable != null) {
                switch.setTrackDrawable(getSkinDrawable)
            }
        }

        onOffLayout?.background = createRoundedBackground()

        enableButton?.text = SkinResources2.localizedString("devicelist_Done")
    }

    override fun clearCache() {
        cachedViews?.clear()
    }

    /**
     * cachedViews is emptied after the base teardown; when the map is null, the ?. call does
     * nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
