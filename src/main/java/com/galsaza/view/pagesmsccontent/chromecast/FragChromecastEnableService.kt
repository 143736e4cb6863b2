/*
 * Shows a consent screen for turning on casting for a device, with texts chosen by the
 * DataFragInfo type, either alexaType() or chromecastType(). onCreateView inflates the layout and
 * then runs bindViews, bindListeners and applyColors in that order, so the view fields exist
 * before listeners and colors touch them. Accepting sends setCastEnable under a 15-second loading
 * dialog; on success it sets cast_enable to 1 and opens FragChromecastImprove with the same info.
 * Declining sets cast_enable to 0, sends setCastDisable without waiting for the reply, and leaves
 * through exitFragment.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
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
import com.galsaza.model.DataFragInfo
import com.galsaza.utils.HighlightTextBuilder
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.UrlConfig
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

/**
 *
 * 描述 -----Chromecast 服务启用页面
 * 包名 -----com.galsaza.view.pagesmsccontent.chromecast
 */
class FragChromecastEnableService : FragChromecastBase() {

    /**
     * Cleared by clearCache when the view is destroyed.
     */
    private var cache9: HashMap<Any?, Any?>? = null
    /**
     * The view fields stay null until bindViews; findViewById gives null for an id the layout
     * lacks, so each use is null-checked.
     */
    private var headerView: View? = null
    private var backButton: Button? = null
    private var logoView: ImageView? = null
    private var label1View: TextView? = null
    private var termsTextView: TextView? = null
    private var enableButton: Button? = null
    private var laterButton: Button? = null

    /**
     * In the chromecastType() flow back only pops the fragment; any other type, or null info,
     * counts as declining and disables casting.
     */
    override fun onContinue() {
        super.onContinue()
        if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.chromecastType()) {
            FragmentNavigator.goBack(activity)
        } else {
            disableCast()
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        enableButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                enableCast()
            }
        })
        // The later/skip button declines exactly as back does outside the chromecastType() flow.
        TextViewUtils.setClickCallback(laterButton, object : TextViewUtils.ClickCallback {
            override fun onClick(v: View?) {
                disableCast()
            }
        })
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onContinue()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView must be set here, before bindViews looks up every child in it.
        rootView = inflater.inflate(R.layout.frag_chromecast_enable_service, null)
        bindViews()
        bindListeners()
        applyColors()
        return rootView
    }

    override fun applyColors() {
        super.applyColors()
        applyBackgroundColor(headerView)
        // The enable button's background is btn_background wrapped and tinted with a state list
        // built from selectedColor and pressedColor, so its fill follows the theme.
        if (enableButton != null) {
            val drawableNormal: Drawable = WAApplication.instance
                .getResources().getDrawable(R.drawable.btn_background)
            val tintColor: ColorStateList = SkinResources2.colorStates(
                ThemeColors.selectedColor,
                ThemeColors.pressedColor
            )
            val wrappedDrawable: Drawable = SkinResources2.wrapDrawable(drawableNormal)
            val tintDrawable: Drawable = SkinResources2.tintDrawable(wrappedDrawable, tintColor)
            enableButton?.setBackground(tintDrawable)
            enableButton?.setTextColor(ThemeColors.subtitleColor)
        }
        if (laterButton != null) {
            // With no background, the later button shows only as colored text.
            laterButton?.setBackground(null)
            laterButton?.setTextColor(ThemeColors.tabSelectedColor)
        }
    }

    override fun bindViews() {
        super.bindViews()

        headerView = rootView?.findViewById(R.id.vheader)
        backButton = rootView?.findViewById(R.id.vback)
        logoView = rootView?.findViewById(R.id.iv_logo)
        label1View = rootView?.findViewById(R.id.tv_label_1)
        termsTextView = rootView?.findViewById(R.id.tv_label_2)
        enableButton = rootView?.findViewById(R.id.btn_enable)
        laterButton = rootView?.findViewById(R.id.btn_later)

        if (logoView != null) {
            // The logo comes from the skin resources by name, not from the layout.
            logoView?.setImageDrawable(SkinResources2.getDrawable("icon_chromecast_built_in_logo"))
        }
        if (label1View != null) {
            // Texts are set only for alexaType() and chromecastType(); any other type or null info
            // keeps the text from the layout.
            if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.alexaType()) {
                label1View?.text =
                    SkinResources2.getText("NewDeviceList_Stream_the_music_you_love_using_your_favorite_apps_on_your_phone__tablet__or_laptop_to_this_device_")
            } else if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.chromecastType()) {
                label1View?.text =
                    SkinResources2.getText("NewDeviceList_Stream_music_from_hundreds_of_apps_to_your_WiiM_Pro_via_Chromecast_built_in_")
            }
            label1View?.setTextColor(ThemeColors.tabTextColor)
        }
        if (enableButton != null) {
            if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.alexaType()) {
                enableButton?.text = SkinResources2.getText("NewDeviceList_Accept")
            } else if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.chromecastType()) {
                enableButton?.text = SkinResources2.getText("NewDeviceList_Enable_Service")
            }
        }
        if (laterButton != null) {
            if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.alexaType()) {
                laterButton?.text = SkinResources2.getText("NewDeviceList_Skip")
            } else if (getFragInfo() != null && getFragInfo()?.type == DataFragInfo.chromecastType()) {
                laterButton?.text = SkinResources2.getText("NewDeviceList_Later")
            }
        }
        if (termsTextView != null) {
            val tosText = SkinResources2.getText("NewDeviceList_Google_Terms_of_Service")
            val privacyText = SkinResources2.getText("NewDeviceList_Google_Privacy_Policy")
            // The type is null when the info is null; it then matches neither branch, and
            // label2Text keeps its initial value.
            val type: Int? = getFragInfo()?.type
            var label2Text: String? = ""
            if (type == DataFragInfo.alexaType()) {
                label2Text =
                    SkinResources2.getText("NewDeviceList_By_clicking___Accept___below__you_are_indicating_your_agreement_to_the_Google_Terms_of_Service_and_G")
            } else if (type == DataFragInfo.chromecastType()) {
                label2Text =
                    SkinResources2.getText("NewDeviceList_By_clicking___Enable_Service___below__you_are_indicating_your_agreement_to_the_Google_Terms_of_servi")
            }
            val ssb = HighlightTextBuilder()
            ssb.setText(label2Text)
            ssb.setUnderline(false)
            // The listener below maps index 0 to the terms URL and index 1 to the privacy URL, in
            // the same order as this array; reordering one without the other swaps the targets.
            ssb.setLinks(
                arrayOf(
                    tosText,
                    privacyText
                ), ThemeColors.tabSelectedColor
            )
            ssb.setClickListener(object : HighlightTextBuilder.HighlightClickListener {
                override fun onClick(index: Int) {
                    var url: String? = ""
                    if (index == 0) {
                        url = UrlConfig.instance.getUrl("google_terms_service_url")
                        openUrl(url)
                    } else if (index == 1) {
                        url = UrlConfig.instance.getUrl("google_privacy_policy_url")
                        openUrl(url)
                    }
                }
            })
            termsTextView?.setText(ssb.build())
            // A transparent highlight means tapping a link shows no colored background.
            termsTextView?.setHighlightColor(Color.TRANSPARENT)
            termsTextView?.setTextColor(ThemeColors.iconColor)
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            termsTextView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                WAApplication.appResources.getDimension(R.dimen.font_16)
            )
            // LinkMovementMethod routes taps on the TextView to the clickable spans in its text.
            termsTextView?.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }

    /**
     * The next page gets the same info so it sees the same device and type; with null info nothing
     * is shown, because frameId names the container.
     */
    private fun openImprovePage() {
        val frag = FragChromecastImprove()
        frag.setFragInfo(getFragInfo())
        val info = getFragInfo()
        if (info != null) {
            FragmentNavigator.showFragment(activity, info.frameId, frag, true)
        }
    }

    /**
     * Does nothing when there is no info or no deviceItem. The loading dialog runs for up to 15 *
     * 1000 = 15000 ms, and both callbacks close it early.
     */
    private fun enableCast() {
        if (getFragInfo() != null && getFragInfo()?.deviceItem != null) {
            WAApplication.instance.showTimedLoading(
                activity,
                15 * 1000,
                SkinResources2.getText("")
            )
            DeviceActions.setCastEnable(
                getFragInfo()?.deviceItem,
                object : ResponseCallback() {
                    // On failure cast_enable is left unchanged and the user stays on this screen
                    // after the toast.
                    override fun onFailure(error: Exception?) {
                        super.onFailure(error)
                        WAApplication.instance
                            .toggleLoadingDialog(activity, false, null)
                        WAApplication.instance
                            .showToast(
                                activity, true,
                                SkinResources2.getText("content_Fail")
                            )
                        LogManager.Logger2.error(
                            "Device-Setting",
                            "setEnableCast:Failed: ${error?.localizedMessage}"
                        )
                    }

                    override fun onSuccess(resData: Any?) {
                        super.onSuccess(resData)
                        WAApplication.instance
                            .toggleLoadingDialog(activity, false, null)
                        // The local status changes only after the device has confirmed the
                        // request.
                        if (getFragInfo() != null) {
                            getFragInfo()?.deviceItem?.devStatus?.cast_enable = 1
                        }
                        LogManager.Logger2.error(
                            "Device-Setting",
                            "setEnableCast:Success: ${if (resData is ResponseData) resData.body else ""}"
                        )
                        // Navigation happens only on success, so the improve page is reached only
                        // with casting on.
                        openImprovePage()
                    }
                })
        }
    }

    /**
     * The local status is set to 0 before the request is sent, and exitFragment runs at once. A
     * failed request is only logged, so the local value stays 0 whatever the device reports.
     */
    private fun disableCast() {
        if (getFragInfo() != null) {
            getFragInfo()?.deviceItem?.devStatus?.cast_enable = 0
        }
        DeviceActions.setCastDisable(getFragInfo()?.deviceItem, DisableCastCallback())
        exitFragment()
    }

    private fun openUrl(url: String?) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) return
        val it = Intent()
        it.setAction(Intent.ACTION_VIEW)
        it.data = Uri.parse(url)
        // Skipped when the fragment is detached, since there is no activity to start from.
        if (activity != null) {
            activity!!.startActivity(it)
        }
    }

    /**
     * Overrides the base version without calling super, so only cache9 is cleared here.
     */
    override fun clearCache() {
        if (cache9 != null) {
            cache9!!.clear()
        }
    }

    /**
     * super.onDestroyView also calls clearCache, which runs this class's override.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Being a nested class rather than an inner one, it holds no reference to the fragment. It
     * only logs, which fits because the fragment has already exited by the time the reply arrives.
     */
    private class DisableCastCallback : ResponseCallback() {
        override fun onFailure(error: Exception?) {
            super.onFailure(error)
            LogManager.Logger2.error(
                "Device-Setting",
                "setDisableCast:Failed: ${error?.localizedMessage}"
            )
        }

        override fun onSuccess(resData: Any?) {
            super.onSuccess(resData)
            LogManager.Logger2.error(
                "Device-Setting",
                "setDisableCast:Success: ${if (resData is ResponseData) resData.body else ""}"
            )
        }
    }
}
