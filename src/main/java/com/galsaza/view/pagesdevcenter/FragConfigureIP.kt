/*
 * Screen that switches a device between automatic and manual (static) IP addressing and waits
 * until the device shows the result. onCreateView inflates the layout once, then calls
 * onPrepareData and onPrepareViews. onPrepareData looks up the device, fills the subnet mask,
 * router and address prefix from the phone's Wi-Fi, and works out the host part and starting mode
 * from staticIpConfig. Pressing Save sends DeviceActions.setStaticIp and starts a one-second poll
 * on a Timer thread, which watches DeviceManager2 for the new address. All view work from that
 * thread goes through RefreshHandler. deviceId and staticIpConfig must be set before the view is
 * created, because onPrepareData reads them.
 */
package com.galsaza.view.pagesdevcenter

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.printer.Logger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.StaticIPConfig
import com.galsaza.service.DeviceManager2
import com.galsaza.utils.StringUtils
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.WifiIPUtil
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.dlg.DialogHelper
import com.galsaza.view.dlg.msgdlg.MessageDlgItem
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

class FragConfigureIP : FragDevCenterBase() {
    /**
     * Used as the prefix of every log line this screen writes.
     */
    private val tag = "FragConfigureIP"
    private var deviceItem: DeviceItem? = null
    var deviceId: String = ""
    var staticIpConfig: StaticIPConfig? = null
    /**
     * The device address when the screen opened; in automatic mode the poll treats any different
     * address as success.
     */
    private var currentIp: String? = ""
    private var currentMode = 0 // 0 auto 1 manual
    private val autoMode = 0
    private val manualMode = 1

    /**
     * Handler message codes: 0 refreshes the check marks, 1 hides the loading dialog, 2 shows the
     * device-not-found dialog.
     */
    private var updateViewsMsg = 0
    /**
     * The full address sent in manual mode; only saveStaticIp's manual branch sets it, and the
     * poll waits for the device to report exactly this value.
     */
    private var pendingIp: String = ""
    private var checkTimer: Timer? = null
    private var checkStartTime = 0L
    /**
     * 120000 ms, so polling gives up after two minutes.
     */
    private val timeoutMs = 120000
    private val msgDismissLoading = 1
    private val msgDeviceNotFound = 2
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * messages sent from the Timer thread run there.
     */
    private val refreshHandler = RefreshHandler()

    private inner class RefreshHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                updateViewsMsg -> updateViews()
                msgDismissLoading -> dismissLoading()
                msgDeviceNotFound -> showDeviceNotFoundDialog()
            }
        }
    }

    override fun onPrepareData() {
        super.onPrepareData()
        // If the id is unknown, deviceItem is null, every deviceItem?. chain below yields null and
        // currentIp becomes null.
        deviceItem = DeviceManager2.getInstance().getDeviceItem(deviceId)
        currentIp = deviceItem?.IP

        // Any id missing from the layout leaves its field null, and the matching apply block below
        // is skipped.
        headerView = rootView?.findViewById<View>(R.id.vheader)
        titleView = headerView?.findViewById(R.id.vtitle)
        backButton = headerView?.findViewById(R.id.vback)
        moreButton = headerView?.findViewById(R.id.vmore)
        autoLabel = rootView?.findViewById(R.id.vtv_auto_label)
        autoCheck = rootView?.findViewById(R.id.iv_auto_check)
        manualLabel = rootView?.findViewById(R.id.vtv_manual_label)
        manualCheck = rootView?.findViewById(R.id.iv_manual_check)
        manualIpLabel = rootView?.findViewById(R.id.vtv_manual_ip_label)
        ipAddrLabel = rootView?.findViewById(R.id.vtv_ip_addr_label)
        ipAddrText = rootView?.findViewById(R.id.vtv_ip_addr)
        ipAddrEdit = rootView?.findViewById(R.id.vet_ip_addr)
        subnetMaskLabel = rootView?.findViewById(R.id.vtv_subnet_mask_label)
        subnetMaskText = rootView?.findViewById(R.id.vtv_subnet_mask)
        routerLabel = rootView?.findViewById(R.id.vtv_router_label)
        routerText = rootView?.findViewById(R.id.vtv_router)
        infoLabel = rootView?.findViewById(R.id.vtv_info_label)
        manualInfoLayout = rootView?.findViewById(R.id.vlayout_manual_info)
        autoLayout = rootView?.findViewById(R.id.vlayout_auto)
        manualLayout = rootView?.findViewById(R.id.vlayout_manual)

        titleView?.apply {
            text = SkinResources2.getString("setting_Configure_IP")
            setTextColor(ThemeColors.secondaryTextColor)
            typeface = Typeface.DEFAULT_BOLD
        }
        moreButton?.apply {
            text = SkinResources2.getString("devicelist_Save")
            setTextColor(ThemeColors.accentColor)
            visibility = View.VISIBLE
            background = null
        }
        autoLabel?.apply {
            text = SkinResources2.getString("setting_Automatic")
            setTextColor(ThemeColors.tabTextColor)
        }
        manualLabel?.apply {
            text = SkinResources2.getString("setting_Manual")
            setTextColor(ThemeColors.tabTextColor)
        }
        manualIpLabel?.apply {
            text = SkinResources2.getString("setting_Manual_IP")
            setTextColor(ThemeColors.tabTextColor)
            alpha = 0.55f
        }
        ipAddrLabel?.apply {
            text = SkinResources2.getString("setting_IP_Address")
            setTextColor(ThemeColors.tabTextColor)
        }
        subnetMaskLabel?.apply {
            text = SkinResources2.getString("setting_Subnet_Mask")
            setTextColor(ThemeColors.tabTextColor)
        }
        routerLabel?.apply {
            text = SkinResources2.getString("setting_Router")
            setTextColor(ThemeColors.tabTextColor)
        }
        infoLabel?.apply {
            text = SkinResources2.getString("setting_To_ensure_that_your_device_is_connected_to_the_same_network_as_your_phone__make_sure_that_the_router_and_subnet_mask_are_set_to_the_same_values_as_those_of_your_phone_")
            setTextColor(ThemeColors.tabTextColor)
            alpha = 0.4f
        }
        subnetMaskText?.apply {
            text = WifiIPUtil.getSubnetMask()
            setTextColor(ThemeColors.tabTextColor)
        }
        routerText?.apply {
            // The router address shown here is later sent as the gateway and compared by
            // isSameNetwork.
            text = WifiIPUtil.makeDHCPIP(activity)
            setTextColor(ThemeColors.tabTextColor)
        }
        ipAddrText?.apply {
            val ip = WifiIPUtil.getIpAddress(WAApplication.instance)
            // Network part of the phone's address, up to the last dot
            val prefix = if (ip != null && ip.lastIndexOf('.') >= 0) ip.substring(0, ip.lastIndexOf('.')) else null
            text = if (prefix != null) "$prefix." else ""
            setTextColor(ThemeColors.tabTextColor)
        }
        ipAddrEdit?.apply {
            // Host part of the configured static address ("a.b.c.HOST/prefix")
            val currentStaticIpStr = if (TextUtils.equals(deviceItem?.devStatus?.apcli0, "0.0.0.0")) {
                if (staticIpConfig != null && staticIpConfig?.ethStaticIpEnable == 1) {
                    run {
                        val index = staticIpConfig?.ethStaticIp?.lastIndexOf(".")
                        var lastIndex = staticIpConfig?.ethStaticIp?.lastIndexOf("/")
                        if (index == null || lastIndex == null || index < 0 || lastIndex < 0 || lastIndex < index + 1) "XX" else staticIpConfig?.ethStaticIp?.substring(
                                index + 1, lastIndex)
                    }

                } else "XX"
            } else {
                if (staticIpConfig != null && staticIpConfig?.wlanStaticIpEnable == 1) {
                    run {
                        val index = staticIpConfig?.wlanStaticIp?.lastIndexOf(".")
                        var lastIndex = staticIpConfig?.wlanStaticIp?.lastIndexOf("/")
                        if (index == null || lastIndex == null || index < 0 || lastIndex < 0 || lastIndex < index + 1) "XX" else staticIpConfig?.wlanStaticIp?.substring(
                                index + 1, lastIndex)
                    }
                } else "XX"
            }
            // An unchanged "XX" is later rejected by isValidIp, because toIntOrNull returns null
            // for it.
            setText(currentStaticIpStr)
            setTextColor(ThemeColors.tabTextColor)
        }

        // Uses the same ethernet-or-wlan rule as above; manual only when the matching enable flag
        // is exactly 1.
        currentMode = if (TextUtils.equals(deviceItem?.devStatus?.apcli0, "0.0.0.0")) {
            if (staticIpConfig != null && staticIpConfig?.ethStaticIpEnable == 1) manualMode else autoMode
        } else if (staticIpConfig != null && staticIpConfig?.wlanStaticIpEnable == 1) manualMode else autoMode
        // Queued rather than called directly, so the check marks update on a later pass of the
        // handler's looper.
        refreshHandler.sendEmptyMessage(updateViewsMsg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // rootView is kept across view recreations, but onPrepareData and onPrepareViews still run
        // every time, which rebinds all fields and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_configure_ip, null)
        }
        onPrepareData()
        onPrepareViews()
        applyRootStyle()
        return rootView
    }

    override fun onPrepareViews() {
        super.onPrepareViews()
        backButton?.setOnClickListener { navigateBack() }
        // Save is the header's "more" button, relabelled in onPrepareData.
        TextViewUtils.setClickCallback(moreButton, object : TextViewUtils.ClickCallback {
            override fun onClick(v: View) {
                saveStaticIp()
            }
        })
        // Switching mode only changes the local state and views; nothing reaches the device until
        // Save.
        autoLayout?.setOnClickListener {
            currentMode = autoMode
            refreshHandler.sendEmptyMessage(updateViewsMsg)
        }
        manualLayout?.setOnClickListener {
            currentMode = manualMode
            refreshHandler.sendEmptyMessage(updateViewsMsg)
        }
    }

    override fun applyRootStyle() {
        super.applyRootStyle()
        headerView?.setBackgroundColor(ThemeColors.cardColor)
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * The timer is stopped first so it cannot queue more messages;
     * removeCallbacksAndMessages(null) then drops queued messages and any pending scheduleRefresh
     * runnable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopCheckTimer()
        refreshHandler.removeCallbacksAndMessages(null)
        dismissLoading()
        clearCache()
    }

    private fun dismissLoading() {
        WAApplication.instance.toggleLoadingDialog(activity, false, "")
    }

    private var viewCache: HashMap<*, *>? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var moreButton: Button? = null
    private var manualInfoLayout: LinearLayout? = null
    private var autoLayout: RelativeLayout? = null
    private var manualLayout: RelativeLayout? = null
    private var autoLabel: TextView? = null
    private var autoCheck: ImageView? = null
    private var manualLabel: TextView? = null
    private var manualCheck: ImageView? = null
    private var manualIpLabel: TextView? = null
    private var ipAddrLabel: TextView? = null
    private var ipAddrText: TextView? = null
    private var ipAddrEdit: EditText? = null
    private var subnetMaskLabel: TextView? = null
    private var subnetMaskText: TextView? = null
    private var routerLabel: TextView? = null
    private var routerText: TextView? = null
    private var infoLabel: TextView? = null

    // Prefix length of the subnet mask shown on screen
    private fun countBits(): Int {
        var result = 0
        subnetMaskText?.text?.split(".")?.let { array ->
            try {
                for (str in array) {
                    var temp = str.toInt()
                    while (temp != 0) {
                        temp = temp and (temp - 1)
                        result++
                    }
                }
            } catch (e: Throwable) {
            }
        }
        return result
    }

    /**
     * Called only after isValidIp, so toInt cannot throw here; toInt also drops leading zeros, so
     * "050" becomes "50".
     */
    private fun isSameNetwork(): Boolean {
        val ip = "" + ipAddrText?.text.toString() + ipAddrEdit?.text.toString().toInt()
        val segment = ip.substring(0, ip.lastIndexOf("."))
        val routerIp = routerText?.text.toString()
        val routerIndex = routerIp.substring(0, routerIp.lastIndexOf("."))
        return TextUtils.equals(segment, routerIndex)
    }

    private fun isValidIp(): Boolean {
        val head = ipAddrText?.text.toString()
        val extend = ipAddrEdit?.text.toString()
        // The host part must be a number from 0 to 255 before the full address is checked.
        if (!StringUtils.isNumeric(extend)) return false
        if ((extend.toIntOrNull() ?: -1) !in 0..255) return false
        val ipText = head + extend
        // Requires four dot-separated groups of one to three digits, so an empty prefix fails
        // here.
        if (!Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})").matcher(ipText).matches()) return false
        val array = ipText.split(".")
        if (array.size != 4) return false
        try {
            for (it in array) {
                if (it.toInt() !in 0..255) return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    private fun navigateBack() {
        FragmentNavigator.goBack(activity)
    }

    private fun saveStaticIp() {
        val ip: String
        val bit: Int
        val gate: String

        // pendingIp is left unchanged in this branch; the poll compares against currentIp instead.
        if (currentMode == autoMode) {
            ip = "0.0.0.0"
            bit = countBits()
            gate = "0.0.0.0"
        } else {
            if (!isValidIp()) {
                WAApplication.instance.showToast(activity, true, "Please input valid Address.")
                return
            }
            if (!isSameNetwork()) {
                WAApplication.instance.showToast(activity, true, "Please input the same network with Router Address.")
                return
            }

            ip = ipAddrText?.text.toString() + ipAddrEdit?.text.toString().toInt()
            pendingIp = ip
            bit = countBits()
            // The gateway is the same router address shown on screen.
            gate = WifiIPUtil.makeDHCPIP(activity)
        }

        // The loading dialog and the poll start before the request, and the first check runs with
        // no delay.
        showLoading()
        startCheckTimer()
        DeviceActions.setStaticIp(deviceItem, ip, bit, gate, object : ResponseCallback() {
            // Success only logs; the poll decides when the change has taken effect. A null
            // response is passed on to onFailure.
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                if (response == null) {
                    onFailure(Exception("response null"))
                    return
                }
                (response as ResponseData).let {
                    Logger.e("Device-Setting", "$tag:setWlanStaticIP:Success:${it.body}")
                }
            }

            // Stops polling and hides the loading dialog; the user sees no message.
            override fun onFailure(error: Exception?) {
                super.onFailure(error)
                stopCheckTimer()
                dismissLoading()
                Logger.e("Device-Setting", "$tag:setWlanStaticIP:Failure:${error?.localizedMessage}")
            }
        })
    }

    /**
     * Waits 5 seconds after the device reports its address, then posts the "refresh IP" event,
     * hides loading and leaves the screen.
     */
    private fun scheduleRefresh() {
        refreshHandler.postDelayed({
            EventBus.getDefault().post("refresh IP")
            refreshHandler.sendEmptyMessage(msgDismissLoading)
            navigateBack()
        }, 5000)
    }

    /**
     * Shown only after a timeout in which the device has left DeviceManager2; its OK button uses
     * DismissClickListener.
     */
    private fun showDeviceNotFoundDialog() {
        DialogHelper.showDialog(MessageDlgItem().apply {
            activity = this@FragConfigureIP.activity
            title = SkinResources2.getString("setting_Device_not_found")
            message = SkinResources2.getString("setting_Your_device_has_already_been_assigned_a_static_IP_address__but_the_app_couldn_t_find_it____Please_press_and_hold_the_Play_Pause_button_on_your_device_for_more_than_10_seconds_to_reset_your_device_to_factory_settings_and_set_it_up_again_")
            btnConfimText = SkinResources2.getString("devicelist_OK")
            btnConfimColor = ThemeColors.tabSelectedColor
            message_gravity = Gravity.CENTER
            isDlgBGCustom = true
            dlg_bg = R.drawable.shape_update_bg
            isBtnsCustomBG = true
            btnConfirmBG = R.drawable.shape_update_bg
            isTitleCustomColor = true
            titleColor = ThemeColors.tabTextColor
            isMessageCustomColor = true
            messageColor = ThemeColors.tabTextColor
            titleTxtCustomSize = WAApplication.appResources.getDimensionPixelSize(R.dimen.font_16)
            messageTxtCustomSize = WAApplication.appResources.getDimensionPixelSize(R.dimen.font_13)
        }, DismissClickListener)
    }

    // Polls every second until the device shows up with its new address or the timeout passes
    private fun startCheckTimer() {
        checkStartTime = System.currentTimeMillis()
        // stopCheckTimer cancels and nulls the timer, so each save after a stop gets a new Timer;
        // a cancelled Timer cannot be scheduled again.
        if (checkTimer == null) checkTimer = Timer()
        checkTimer?.schedule(object : TimerTask() {
            override fun run() {
                // After two minutes, loading is always hidden; the dialog appears only if the
                // device is gone, and a device still at its old address just stops the poll.
                if (System.currentTimeMillis() - checkStartTime >= timeoutMs) {
                    refreshHandler.sendEmptyMessage(msgDismissLoading)
                    if (DeviceManager2.getInstance().getDeviceItem(deviceId) == null) {
                        refreshHandler.sendEmptyMessage(msgDeviceNotFound)
                    }
                    stopCheckTimer()
                    return
                }

                // A tick in which the device is not listed does nothing and waits for the next
                // one.
                DeviceManager2.getInstance().getDeviceItem(deviceId)?.let { item ->
                    if (currentMode == manualMode) {
                        if (TextUtils.equals(item.IP, pendingIp)) {
                            Logger.e("Device-Setting", "$tag:startCheckingTimer:$currentMode:${item.IP}, $pendingIp")
                            // postDelayed from the Timer thread puts the runnable on the handler's
                            // looper, so navigation happens there.
                            scheduleRefresh()
                            stopCheckTimer()
                        }
                    } else if (!TextUtils.equals(item.IP, currentIp)) {
                        Logger.e("Device-Setting", "$tag:startCheckingTimer:$currentMode:${item.IP}, $currentIp")
                        scheduleRefresh()
                        stopCheckTimer()
                    }
                }
            }
        }, 0L, 1000L)
    }

    private fun stopCheckTimer() {
        // This can be called from inside the timer's own run; cancel lets that run finish but
        // stops later ticks.
        checkTimer?.cancel()
        checkTimer = null
    }

    /**
     * Any mode value other than 0 or 1 leaves the views unchanged.
     */
    private fun updateViews() {
        if (currentMode == autoMode) {
            manualCheck?.visibility = View.GONE
            autoCheck?.visibility = View.VISIBLE
            setManualInfoVisible(false)
        } else if (currentMode == manualMode) {
            manualCheck?.visibility = View.VISIBLE
            autoCheck?.visibility = View.GONE
            setManualInfoVisible(true)
        }
    }

    private fun setManualInfoVisible(visible: Boolean) {
        manualInfoLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showLoading() {
        WAApplication.instance.toggleLoadingDialog(activity, true, SkinResources2.getString("adddevice_Please_wait"))
    }
}
