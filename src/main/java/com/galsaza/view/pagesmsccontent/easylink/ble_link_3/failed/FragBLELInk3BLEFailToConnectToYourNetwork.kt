/*
 * Shows the failure step for a device that could not join the user's network during Bluetooth
 * setup. The step offers retry and cancel-setup buttons. Unlike the IP-address failure page,
 * leaving through back or cancel first disconnects the shared BleWifiProvisioner and only then
 * routes. onCreateView binds views, then listeners, then layout. Retry resets BleStateNotifier
 * before returning the host to the BLE search step.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blesdk.core.device.BleDeviceItem as BleDevice
import com.zentalia.wiimlight.R
import com.lp.ble.manager.ApItem
import com.lp.ble.manager.BleWifiProvisioner
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager2
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.WifiUtils
import com.galsaza.utils.ble.BleStateNotifier
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base
import config.ThemeColors
import java.util.HashMap

class FragBLELInk3BLEFailToConnectToYourNetwork : FragBLELink3Base() {

    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var nextButton: Button? = null
    private var cancelButton: Button? = null

    /**
     * Set by the creator through the setters below. setApItem takes only non-null values, while
     * setCallback also accepts null.
     */
    private var callback: BleDevice? = null
    private var apItem: ApItem? = null

    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    /**
     * The disconnect comes first, so it happens on every exit path, whether the activity then
     * finishes or falls back to search. The early return skips it only when no activity is
     * attached.
     */
    private fun navigateBack() {
        if (activity == null) return
        BleWifiProvisioner.getInstance().disconnect()
        // The activity finishes when devices are known and Wi-Fi is off, or on and connected.
        // Example: known devices with Wi-Fi on but not connected go to search, as does any case
        // without known devices. The host must be a LinkDeviceAddActivity, or the cast throws.
        if (DeviceManager2.getInstance().hasDevices() && !WifiUtils.isWifiEnabled()) {
            activity?.finish()
        } else if (DeviceManager2.getInstance().hasDevices() && WifiUtils.isWifiEnabled() && WifiUtils.isWifiConnected()) {
            activity?.finish()
        } else {
            (activity as LinkDeviceAddActivity?)?.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH)
        }
    }

    fun setCallback(callback: BleDevice?) {
        this.callback = callback
    }

    fun setApItem(apItem: ApItem) {
        this.apItem = apItem
    }

    override fun bindListeners() {
        super.bindListeners()
        TextViewUtils.setClickCallback(cancelButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View?) {
                navigateBack()
            }
        })
        // Retry does not disconnect the provisioner. Only the notifier is reset before the search
        // step is shown.
        nextButton?.setOnClickListener {
            BleStateNotifier.getInstance().reset()
            (activity as LinkDeviceAddActivity?)?.showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH)
        }
    }

    override fun applyLayout() {
        super.applyLayout()
        updatePageLayout(rootView)
    }

    override fun bindViews() {
        super.bindViews()
        icon = rootView?.findViewById(R.id.iv_icon)
        titleView = rootView?.findViewById(R.id.tv_failed)
        messageView = rootView?.findViewById(R.id.tv_message)
        nextButton = rootView?.findViewById(R.id.btn_next)
        cancelButton = rootView?.findViewById(R.id.btn_cancel)

        setBackVisible(rootView, false)
        setTitleVisible(rootView, false)
        setMoreVisible(rootView, false)

        // icon
        icon?.setImageDrawable(SkinResources2.getDrawable("deviceaddflow_addfail_001_an_2"))

        // title view
        titleView?.apply {
            setTextColor(ThemeColors.iconColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = SkinResources2.getString("newAdddevice_Fail_to_Connect_to_Your_Network")
        }

        // message view
        messageView?.apply {
            // Left-aligned, unlike the centered message of the IP-address failure page.
            gravity = Gravity.LEFT
            text = SkinResources2.getString("newAdddevice_Your_WiiM_device_fails_to_connect_to_your_network_")
            setTextColor(WAApplication.appResources.getColor(R.color.color_C7C7CC))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
        }

        // next, cancel
        nextButton?.run {
            text = SkinResources2.getString("newAdddevice_Retry")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            setTextColor(ThemeColors.subtitleColor)
        }
        cancelButton?.run {
            background = null
            // Made visible every time views are bound, whatever the layout XML declares.
            visibility = View.VISIBLE
            text = SkinResources2.getString("newAdddevice_Cancel_Setup")
            setTextColor(ThemeColors.accentTintColor)
        }
    }

    private var viewCache: HashMap<*, *>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views must be bound before listeners. If the order were reversed, the ?. calls on null
        // buttons would attach nothing.
        rootView = inflater.inflate(R.layout.frag_blelink3_ble_fail_to_connect_to_your_network, null)
        bindViews()
        bindListeners()
        applyLayout()
        onRootViewCreated(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
