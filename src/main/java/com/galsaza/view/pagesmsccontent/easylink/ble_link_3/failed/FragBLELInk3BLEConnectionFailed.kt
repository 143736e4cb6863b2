/*
 * Shows the step of the device-add flow that follows a failed Bluetooth connection to the device.
 * The step offers a retry, a cancel and a tappable link inside the message that opens the system
 * Bluetooth settings. onCreateView inflates the layout, then runs bindViews, bindListeners and
 * applyLayout in that order, so views are found and styled before listeners attach to them. Back
 * and cancel both go through navigateBack, which either closes the host activity or returns it to
 * the device search step. Retry builds a fresh BLE search fragment and has the host activity show
 * it.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceManager2
import com.galsaza.utils.HighlightTextBuilder
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.WifiUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE
import config.ThemeColors
import java.util.HashMap

class FragBLELInk3BLEConnectionFailed : FragBLELink3Base() {

    /**
     * Filled by bindViews and null until onCreateView has run. Every use goes through ?., so a
     * view missing from the layout is skipped instead of throwing.
     */
    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var nextButton: Button? = null
    private var cancelButton: Button? = null

    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    /**
     * Decides where back and cancel lead. The activity finishes when devices are already known and
     * Wi-Fi is either off, or on and connected. Every other case goes to the search step,
     * including any case with no known devices. Example: known devices with Wi-Fi on but not
     * connected go to search. The host must be a LinkDeviceAddActivity, because the cast throws
     * for any other activity type.
     */
    private fun navigateBack() {
        // Once the fragment is detached, nothing finishes and no step is shown.
        if (activity == null) return
        if (DeviceManager2.getInstance().hasDevices() && !WifiUtils.isWifiEnabled()) {
            activity?.finish()
        } else if (DeviceManager2.getInstance().hasDevices() && WifiUtils.isWifiEnabled() && WifiUtils.isWifiConnected()) {
            activity?.finish()
        } else {
            (activity as LinkDeviceAddActivity?)?.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH)
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        TextViewUtils.setClickCallback(cancelButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View?) {
                navigateBack()
            }
        })
        // A new search fragment is made on every tap, so both flags set here apply to that
        // instance before the host shows it.
        nextButton?.setOnClickListener {
            // start searching for BLE devices again
            val ble3SearchFrag = FragBLELink3SearchBLE().apply { setOpenBluetoothCancel(true) }
            ble3SearchFrag.setNotifyBTStatus(true)
            (activity as LinkDeviceAddActivity?)?.showFragment(ble3SearchFrag, false)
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
        icon?.setImageDrawable(SkinResources2.getDrawable("deviceaddflow_ble_bluetooth"))

        // title view
        titleView?.apply {
            setTextColor(ThemeColors.iconColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = SkinResources2.getString("newAdddevice_Bluetooth_Connection_Failed")
        }

        // message view
        messageView?.apply {
            gravity = Gravity.LEFT
            // strBody is a format string whose placeholder receives linkText. The link wording
            // therefore appears inside the sentence as the exact substring the highlighter colors,
            // bolds and makes tappable.
            val strBody = SkinResources2.getString("newAdddevice_Your_mobile_device_failed_to_connect_to_WiiM_device_via_Bluetooth__used_for_device_setup_")
            val linkText = SkinResources2.getString("newAdddevice_Open_Bluetooth_Settings__")
            String.format(strBody, linkText).let {
                val content = it
                HighlightTextBuilder().run {
                    setContent(content)
                    setUnderlined(false)
                    setHighlights(arrayOf(linkText), ThemeColors.accentTintColor)
                    setHighlightTypeface(Typeface.DEFAULT_BOLD)
                    setOnHighlightClickListener(object : HighlightTextBuilder.HighlightClickListener {
                        // The tapped highlight's index is ignored because only one highlight is
                        // set.
                        override fun onClick(index: Int) {
                            startActivity(
                                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                            )
                        }
                    })
                    build()
                }
            }.let {
                text = it
            }
            // A transparent highlight color hides the background a TextView paints behind a
            // pressed link. LinkMovementMethod, set below, is what lets the TextView pass taps to
            // clickable spans; without it the link would not respond.
            highlightColor = Color.TRANSPARENT
            setTextColor(WAApplication.appResources.getColor(R.color.color_C7C7CC))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
            movementMethod = LinkMovementMethod.getInstance()
        }

        // next, cancel
        nextButton?.run {
            text = SkinResources2.getString("adddevice_Try_Again")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            setTextColor(ThemeColors.subtitleColor)
        }
        cancelButton?.run {
            background = null
            text = SkinResources2.getString("adddevice_Cancel")
            setTextColor(ThemeColors.accentTintColor)
        }
    }

    private var viewCache: HashMap<*, *>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so layout params from the XML root are not applied. bindViews
        // must follow, because it reads every view from rootView.
        rootView = inflater.inflate(R.layout.frag_blelink3_ble_connection_failed, null)
        bindViews()
        bindListeners()
        applyLayout()
        onRootViewCreated(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // super teardown runs first, then the cache is emptied.
        clearViewCache()
    }
}
