/*
 * Shows the confirmation screen after the remote pairs with the device. The image depends on
 * whether the device is in the Pro family. Done finishes the hosting activity and then posts a
 * RemoteControlEventItem with the device uuid on the default EventBus, so that subscribers
 * elsewhere can refresh the remote's connection status. onCreateView inflates once and rebinds
 * views, listeners and data on every call.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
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
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class FragRemoteConnectSuccess : FragRemoteBase() {
    private var logoImage: ImageView? = null
    private var messageLabel: TextView? = null
    private var doneButton: Button? = null
    private var cache: HashMap<*, *>? = null

    override fun bindListeners() {
        super.bindListeners()
        TextViewUtils.setOnClick(doneButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                // finish only schedules destruction, so the event below is still posted after this
                // call.
                activity?.finish()
                val event = RemoteControlEventItem()
                // If the frag info, device item or uuid is null, Kotlin's nullable toString
                // produces the literal "null" rather than throwing.
                event.uuid = getFragInfo()?.deviceItem?.uuid.toString()
                event.msg = "update remote connect status"
                EventBus.getDefault().post(event)
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun bindViews() {
        super.bindViews()
        // The !! lookups depend on onCreateView having set rootView first.
        logoImage = rootView!!.findViewById(R.id.iv_logo)
        messageLabel = rootView!!.findViewById(R.id.tv_label1)
        doneButton = rootView!!.findViewById(R.id.btn_done)

        logoImage?.let { v ->
            val deviceItem = getFragInfo()?.deviceItem
            // Any project that fails the Pro check, including a missing device item, gets the mini
            // image.
            if (DeviceProperty.isMuzoProProject(deviceItem?.project)) {
                v.setImageDrawable(SkinResources2.getDrawable("icon_pro_remote_connect_success"))
            } else {
                v.setImageDrawable(SkinResources2.getDrawable("icon_mini_remote_connect_success"))
            }
        }
        messageLabel?.let {
            it.text = SkinResources2.getString("setting_Your_device_is_connected_to_remote_successfully")
            it.setTextColor(ThemeColors.iconColor)
        }
        doneButton?.let {
            it.text = SkinResources2.getString("setting_Done")
            it.setTextColor(ThemeColors.subtitleColor)
            it.background = SkinResources2.getImageDrawable("btn_background")
        }
    }

    override fun goBack() {
        super.goBack()
    }

    /**
     * Reusing rootView keeps one view tree across view recreation. Listeners are attached again on
     * each call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connect_success, null)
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
     * The local cache is cleared after the base class has handled view destruction.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
