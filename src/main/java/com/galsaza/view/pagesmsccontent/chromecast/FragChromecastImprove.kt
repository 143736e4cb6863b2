/*
 * Asks whether to share device usage and crash reports for a cast-capable device and acts on the
 * answer. onCreateView inflates the layout, then runs bindViews, bindListeners and applyTheme in
 * that order, and the last two use the fields bindViews fills. Yes sends an enable request and,
 * only on success, opens FragChromecastWorkWithGoogle with the same frag info. No sets
 * cast_usage_report to 0, sends a disable request and leaves the page on the reply or after a
 * delay. A highlighted phrase in the description opens a URL read from app config, and Back closes
 * the page.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.app.WAApplication
import com.galsaza.utils.AppConfig
import com.galsaza.utils.HighlightTextBuilder
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

class FragChromecastImprove : FragChromecastBase() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleLabel: TextView? = null
    private var descriptionLabel: TextView? = null
    private var learnMoreLabel: TextView? = null
    private var logoImage: ImageView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null

    private var cachedViews: HashMap<*, *>? = null

    /**
     * This is the decline path. With no deviceItem it returns before showing anything, and the
     * page stays. Otherwise it sets the local flag to 0 and sends a disable request; the delayed
     * block, onError and onSuccess each call exitFragment, so the page is left whatever the
     * outcome.
     */
    private fun disableUsageReport() {
        if (getFragInfo()?.deviceItem == null) {
            return
        }
        // The dialog is opened with toggleLoadingDialog, so it is hidden either by a reply or by
        // the postDelayed block below. When uiHandler is null, no delayed exit is scheduled.
        WAApplication.me.toggleLoadingDialog(activity, true, SkinResources2.localizedString(""))
        // leave the page after 15 s even if the device never answers
        uiHandler?.postDelayed({
            WAApplication.me.toggleLoadingDialog(activity, false, null)
            exitFragment()
        }, 15000L)
        // Written before the request is sent, ahead of any reply.
        getFragInfo()?.deviceItem?.devStatus?.cast_usage_report = 0
        DeviceActions.disableCastUsageReport(getFragInfo()?.deviceItem, object : ResponseCallback() {
            override fun onError(error: Exception?) {
                super.onError(error)
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                WAApplication.me.showToast(activity, true, SkinResources2.localizedString("content_Fail"))
                LogManager.Logger2.log("Device-Setting", "SetChromecast:Failed: ${error?.localizedMessage}")
                // A failure still leaves the page here, whereas an error in enableUsageReport
                // keeps the user on this page.
                exitFragment()
            }

            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                val body = if (response is ResponseData) response.body else ""
                LogManager.Logger2.log("Device-Setting", "SetChromecast:Success: $body")
                exitFragment()
            }
        })
    }

    /**
     * This is the accept path. Unlike the decline path, it does not write cast_usage_report
     * locally. Only a successful reply moves on, through openWorkWithGoogle; an error shows the
     * failure toast and stays here.
     */
    private fun enableUsageReport() {
        if (getFragInfo()?.deviceItem == null) {
            return
        }
        WAApplication.me.showTimedLoading(activity, 15000, SkinResources2.localizedString(""))
        DeviceActions.enableCastUsageReport(getFragInfo()?.deviceItem, object : ResponseCallback() {
            override fun onError(error: Exception?) {
                super.onError(error)
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                WAApplication.me.showToast(activity, true, SkinResources2.localizedString("content_Fail"))
                LogManager.Logger2.log("Device-Setting", "SetChromecast:Failed: ${error?.localizedMessage}")
            }

            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                WAApplication.me.toggleLoadingDialog(activity, false, null)
                val body = if (response is ResponseData) response.body else ""
                LogManager.Logger2.log("Device-Setting", "SetChromecast:Success: $body")
                openWorkWithGoogle()
            }
        })
    }

    /**
     * Passes the same frag info to the next page so it works on the same deviceItem, then adds it
     * into the frame given by info.frameId. With null info, nothing is added.
     */
    private fun openWorkWithGoogle() {
        val base: FragChromecastBase = FragChromecastWorkWithGoogle()
        base.setFragInfo(getFragInfo())
        val info = getFragInfo()
        if (info != null) {
            FragmentNavigator.addFragment(activity, info.frameId, base, true)
        }
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, so a missing config entry opens
     * nothing.
     */
    private fun openUrl(url: String?) {
        if (TextUtils.isEmpty(url)) return
        Intent().apply {
            action = "android.intent.action.VIEW"
            data = Uri.parse(url)
        }.also {
            activity?.startActivity(it)
        }
    }

    override fun closePage() {
        super.closePage()
        FragmentNavigator.goBack(activity)
    }

    /**
     * noButton and learnMoreLabel get their handlers through TextViewUtils.setClickListener.
     * learnMoreLabel is set GONE in bindViews, so it receives no taps while hidden; the same URL
     * is reachable from the highlight in the description.
     */
    override fun bindListeners() {
        super.bindListeners()
        backButton?.setOnClickListener {
            closePage()
        }
        yesButton?.setOnClickListener {
            enableUsageReport()
        }
        TextViewUtils.setClickListener(learnMoreLabel, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                // The URL is read from app config key chromecast_learn_more_url at tap time, so a
                // config change applies without rebinding.
                val url = AppConfig.Companion.getInstance().getConfigString("chromecast_learn_more_url")
                openUrl(url)
            }
        })
        TextViewUtils.setClickListener(noButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                disableUsageReport()
            }
        })
    }

    /**
     * Views are bound before listeners and theming, because both of those read the bound fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.frag_chromecast_improve, null)
        bindViews()
        bindListeners()
        applyTheme()
        return contentView
    }

    override fun applyTheme() {
        super.applyTheme()
        applyBackgroundColor(headerView)

        learnMoreLabel?.setTextColor(ThemeColors.tabSelectedColor)

        yesButton?.let { button ->
            val applicationContext = WAApplication.me
            val drawable = SkinResources2.wrapDrawable(applicationContext.resources.getDrawable(R.drawable.btn_background))
            button.background = SkinResources2.tintDrawable(drawable, SkinResources2.pressedColorList(ThemeColors.selectedColor, ThemeColors.pressedColor))
            button.setTextColor(ThemeColors.subtitleColor)
        }

        // No gets no background and the link color, so it shows as text beside the filled Yes
        // button.
        noButton?.let { button ->
            button.background = null
            button.setTextColor(ThemeColors.tabSelectedColor)
        }
    }

    override fun bindViews() {
        super.bindViews()
        headerView = contentView?.findViewById(R.id.vheader)
        backButton = contentView?.findViewById(R.id.vback)
        logoImage = contentView?.findViewById(R.id.iv_logo)
        titleLabel = contentView?.findViewById(R.id.tv_label_1)
        descriptionLabel = contentView?.findViewById(R.id.tv_label_2)
        learnMoreLabel = contentView?.findViewById(R.id.tv_label_3)
        yesButton = contentView?.findViewById(R.id.btn_yes)
        noButton = contentView?.findViewById(R.id.btn_no)

        val logoDrawable = SkinResources2.drawableByName("icon_chromecast_built_in_logo")
        logoImage?.setImageDrawable(logoDrawable)

        titleLabel?.let { label ->
            label.text = SkinResources2.localizedString("NewDeviceList_Help_Improve_Chromecast_built_in")
            label.setTextColor(ThemeColors.tabTextColor)
        }

        // The learn-more phrase inside the question becomes the clickable link.
        descriptionLabel?.let { label ->
            val text = SkinResources2.localizedString("NewDeviceList_Learn_more___")
            val fullText = SkinResources2.localizedString("NewDeviceList_Do_you_want_to_help_improve_everyone_s_experience_by_sharing_device_stats_and_crash_reports_with_Goo")
            val highlightTextBuilder = HighlightTextBuilder().apply {
                setFullText(fullText)
                setUnderline(false)
                setHighlights(arrayOf(text), ThemeColors.tabSelectedColor)
                setOnHighlightClickListener(object : HighlightTextBuilder.HighlightClickListener {
                    // The index is ignored, so any highlight opens the learn-more URL.
                    override fun onClick(i: Int) {
                        val url = AppConfig.Companion.getInstance().getConfigString("chromecast_learn_more_url")
                        openUrl(url)
                    }
                })
            }
            label.text = highlightTextBuilder.build()
            // A value of 0 is transparent, so a tap draws no selection box; LinkMovementMethod
            // below is what lets the span receive taps at all.
            label.highlightColor = 0
            label.setTextColor(ThemeColors.iconColor)
            // Pixels are used because getDimension has already converted font_16; using sp would
            // scale it twice.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
            label.movementMethod = LinkMovementMethod.getInstance()
        }

        learnMoreLabel?.let { label ->
            label.visibility = View.GONE
            label.text = SkinResources2.localizedString("NewDeviceList_Learn_more___")
        }

        yesButton?.text = SkinResources2.localizedString("NewDeviceList_YES__I_m_In")
        noButton?.text = SkinResources2.localizedString("NewDeviceList_No_Thanks")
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
