/*
 * Shows the failure screen after remote pairing fails, with the device's model name filled into
 * the message. Retry replaces this fragment, in the frame named by the frag info, with
 * FragRemoteSearching marked found = true. Cancel Setup finishes the hosting activity.
 * onCreateView inflates the layout once, then binds the views, listeners and data in that order on
 * every call.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.TextViewUtils
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragRemoteConnectFailed : FragRemoteBase() {
    private var logoImage: ImageView? = null
    private var firstLabel: TextView? = null
    private var secondLabel: TextView? = null
    private var retryButton: Button? = null
    private var cancelButton: Button? = null
    private var cache: HashMap<*, *>? = null

    override fun bindListeners() {
        super.bindListeners()
        TextViewUtils.setOnClick(retryButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                val fragment = FragRemoteSearching()
                fragment.setFragInfo(getFragInfo())
                fragment.found = true
                // A null frag info or frameId leaves Retry with no effect.
                val frameId = getFragInfo()?.frameId
                frameId?.let { id ->
                    FragmentNavigator.replaceFragment(activity, id, fragment, false, false)
                }
            }
        })
        TextViewUtils.setOnClick(cancelButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                activity?.finish()
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun bindViews() {
        super.bindViews()
        // Every lookup uses !!, so bindViews must only run after onCreateView has set rootView.
        logoImage = rootView!!.findViewById(R.id.iv_logo)
        firstLabel = rootView!!.findViewById(R.id.tv_label1)
        secondLabel = rootView!!.findViewById(R.id.tv_label2)
        retryButton = rootView!!.findViewById(R.id.btn_retry)
        cancelButton = rootView!!.findViewById(R.id.btn_cancel)

        logoImage?.setImageDrawable(SkinResources2.getImageDrawable("deviceaddflow_addfail_001_an_2"))
        firstLabel?.let {
            it.text = SkinResources2.getString("setting_Pairing_failed")
            it.setTextColor(ThemeColors.iconColor)
        }
        secondLabel?.let {
            val s = SkinResources2.getString("setting_Please_make_sure_your_remote_is_powered_on_and_in_the_pairing_mode_")
            // The Pro family is checked first. An exact "WiiM_Pro_Plus" project gives "WiiM Pro
            // Plus" and any other Pro project gives "WiiM Pro". A Mini project gives "WiiM Mini",
            // and anything else falls back to "device". For example, a project of "WiiM_Pro_Plus"
            // that passes the Pro check yields "WiiM Pro Plus". TextUtils.equals accepts a null
            // project.
            val device: String =
                if (DeviceProperty.isMuzoProProject(getFragInfo()?.deviceItem?.project)) {
                    if (TextUtils.equals(getFragInfo()?.deviceItem?.project, "WiiM_Pro_Plus")) "WiiM Pro Plus" else "WiiM Pro"
                } else if (DeviceProperty.isMuzoMiniProject(getFragInfo()?.deviceItem?.project)) {
                    "WiiM Mini"
                } else {
                    "device"
                }
            // The name fills the format specifier in the localized string. A string with no
            // specifier drops the name. A string with more specifiers than arguments throws
            // MissingFormatArgumentException.
            val fmt = String.format(s, device)
            it.text = fmt
            it.setTextColor(ThemeColors.dividerColor)
        }
        retryButton?.let {
            it.text = SkinResources2.getString("setting_Retry")
            it.setTextColor(ThemeColors.subtitleColor)
            it.background = SkinResources2.getImageDrawable("btn_background")
        }
        cancelButton?.let {
            it.text = SkinResources2.getString("setting_Cancel_Setup")
            it.setTextColor(ThemeColors.accentTintColor)
        }
    }

    /**
     * Unlike FragRemoteCantFind, back here only delegates to the base class and does not finish
     * the activity.
     */
    override fun goBack() {
        super.goBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connect_failed, null)
        }
        bindViews()
        bindListeners()
        initData()
        return rootView
    }

    override fun clearCache() {
        cache?.clear()
    }

    /**
     * The local cache is cleared after the base teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
