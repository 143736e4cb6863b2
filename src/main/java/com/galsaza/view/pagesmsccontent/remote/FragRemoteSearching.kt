/*
 * Searches for a BLE remote and, once one is found, asks the device at the device item's IP to
 * pair with it. restartSearch starts a BleRemoteScanner scan and an 8-second check; it is also
 * triggered by Bluetooth events while isPairing holds. The nested ScanCallback reacts to the
 * scanner in two ways. A success message stops the scan and sends the pairing request, and an
 * error message schedules a check that shows or hides the can't-find button depending on whether
 * any devices were scanned. A pairing reply of "OK" leads to FragRemoteConnecting, and a failure
 * with a message leads to FragRemoteConnectFailed. The fragment's handler carries the delayed
 * checks and the button visibility posts, and stopScan removes every pending one.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ble.scanner.device.BleDevice
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.model.EventMessageItem
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar
import com.galsaza.utils.TextViewUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.AppConfig
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class FragRemoteSearching : FragRemoteBase() {

    private var btnPrev: Button? = null
    private var progressBar: SimpleProgressBar? = null
    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null
    private var btnCanNotFind: Button? = null

    private var viewCache: HashMap<Int, View>? = null

    /**
     * setCantFindVisible reads the button through this getter when its posted Runnable runs, not
     * when it is posted.
     */
    fun getCantFindButton(): Button? {
        return btnCanNotFind
    }

    var found: Boolean = false

    private fun pairRemote(device: BleDevice?) {
        // Builds the request body. For a scanned device without a name, this is {"timeout":30};
        // when the device reports a name, a "name" field is added.
        val param = JSONObject()
        param.put("timeout", 30)
        val name = device?.getDevice()?.name
        if (!TextUtils.isEmpty(name)) {
            param.put("name", name)
        }
        val addr = ""
        if (!TextUtils.isEmpty(addr)) {
            param.put("addr", addr)
        }
        // Without an IP there is nowhere to send the request, so pairing is skipped and the screen
        // stays as it is.
        val ip = fragInfo?.deviceItem?.IP ?: return
        LogManager.e("UI", "${RemoteBleHidConfig.logTag()} startPairing param:${param.toString()}")
        DeviceActions.bleHidPair(ip, param.toString(), object : ResponseCallback() {
            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                // A null reply is turned into a failure with a message, so it reaches the failed
                // screen.
                if (obj == null) {
                    onFailure(Exception("response is null"))
                    return
                }
                val resp = obj as ResponseData
                val result = resp.body
                LogManager.e("UI", "${RemoteBleHidConfig.logTag()} bleHIDPair success:${result}")
                // Only a body equal to OK, ignoring case, moves on to the connecting screen; any
                // other body is logged and leaves the user on this screen.
                if ("OK".equals(result, true)) {
                    device?.let { navigateToConnecting(it) }
                }
            }

            override fun onFailure(error: Exception?) {
                super.onFailure(error)
                LogManager.e("UI", "${RemoteBleHidConfig.logTag()} bleHIDPair onFailure:${error?.localizedMessage}")
                // Navigation to the failed screen needs both an error and a non-null localized
                // message.
                if (error != null) {
                    val message = error.localizedMessage
                    if (message != null) {
                        navigateToConnectFailed()
                    }
                }
            }
        })
    }

    private fun navigateToConnecting(device: BleDevice) {
        // The connecting screen receives the paired device and the same fragment info.
        val targetFragment = FragRemoteConnecting()
        targetFragment.bleDevice = device
        targetFragment.setFragInfo(getFragInfo())
        fragInfo?.let {
            FragmentNavigator.replaceFragment(activity, it.frameId, targetFragment, false, false)
        }
    }

    private fun navigateToConnectFailed() {
        val targetFragment: FragRemoteBase = FragRemoteConnectFailed()
        targetFragment.setFragInfo(getFragInfo())
        fragInfo?.let {
            FragmentNavigator.replaceFragment(activity, it.frameId, targetFragment, false, false)
        }
    }

    private fun setCantFindVisible(visible: Boolean) {
        // Posted through the handler so the change runs on the handler's thread. INVISIBLE keeps
        // the button's space in the layout, and stopScan drops the post if it has not run yet.
        handler?.post(object : Runnable {
            override fun run() {
                getCantFindButton()?.let {
                    it.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                }
            }
        })
    }

    // 开始搜索遥控 搜索到或超时将进入不同状态
    private fun startScan() {
        // Returns without scanning when there is no IP or no activity. Old results are cleared so
        // that the later timeout check counts only devices from this scan.
        val ip = fragInfo?.deviceItem?.IP ?: return
        val act = activity ?: return
        BleRemoteScanner.clearScanResults()
        BleRemoteScanner.startScan(ip, act, ScanCallback(ip, this))
    }

    private fun stopScan() {
        LogManager.e("UI", "${RemoteBleHidConfig.logTag()} stop Search Remote")
        // Removing every handler callback also drops pending timeout checks and visibility posts,
        // so none of them fires after the scan stops.
        handler?.removeCallbacksAndMessages(null)
        BleRemoteScanner.stopScan()
    }

    private fun scheduleTimeout(delayMs: Long) {
        // After delayMs, the can't-find button is shown if the scanner holds no devices and hidden
        // otherwise. For example, restartSearch passes 8000, so the button can appear 8 seconds
        // after a search starts.
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                val devices = BleRemoteScanner.getScannedDevices()
                LogManager.e("UI", "${RemoteBleHidConfig.logTag()} search remote timeout")
                if (devices.isNullOrEmpty()) {
                    setCantFindVisible(true)
                } else {
                    setCantFindVisible(false)
                }
            }
        }, delayMs)
    }

    /**
     * Keeps a reference to the fragment and calls its private methods. A result counts only if it
     * equals the scanner's success or error message, and any other message is ignored.
     */
    class ScanCallback(
        private var ip: String?,
        private var searching: FragRemoteSearching
    ) : ScanListener {
        override fun onSuccess(result: String) {
            if (TextUtils.equals(result, BleRemoteScanner.getSuccessMessage())) {
                // The scan is stopped before pairing, which also cancels pending checks, so no
                // timeout check runs during the request.
                searching.stopScan()
                searching.pairRemote(BleRemoteScanner.getConnectedDevice())
            }
        }

        override fun onError(error: String) {
            if (TextUtils.equals(error, BleRemoteScanner.getErrorMessage())) {
                // An error schedules the device check one second later instead of acting at once.
                searching.scheduleTimeout(1000)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        btnPrev?.setOnClickListener { onCancel() }
        TextViewUtils.setOnClickCallback(btnCanNotFind, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                // The scan stops before the fragment is replaced, so a late scan success cannot
                // start pairing from a screen that is gone.
                stopScan()
                val targetFragment: FragRemoteBase = FragRemoteCantFind()
                targetFragment.setFragInfo(getFragInfo())
                fragInfo?.let {
                    FragmentNavigator.replaceFragment(activity, it.frameId, targetFragment, false, false)
                }
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun initViews() {
        super.initViews()
        btnPrev = rootView!!.findViewById(R.id.btn_prev)
        progressBar = rootView!!.findViewById(R.id.anim_load)
        tvTitle = rootView!!.findViewById(R.id.tv_label1)
        tvSubtitle = rootView!!.findViewById(R.id.tv_label2)
        btnCanNotFind = rootView!!.findViewById(R.id.btn_can_not_find)
        tvTitle?.let {
            it.text = SkinResourcesUtils.getString("setting_Searching_for_WiiM_Remote")
            it.setTextColor(ThemeColors.tabTextColor)
        }
        tvSubtitle?.let {
            it.text = SkinResourcesUtils.getString("setting_Keep_your_device_and_remote_close")
            it.setTextColor(ThemeColors.tabTextColor)
            it.alpha = 0.8f
        }
        btnPrev?.let {
            val leftDrawable = SkinResourcesUtils.createButtonBackground(
                "global_back_default_an",
                ThemeColors.buttonTextColor,
                ThemeColors.grayColor
            )
            it.setCompoundDrawables(leftDrawable, null, null, null)
        }
        btnCanNotFind?.let {
            it.text = SkinResourcesUtils.getString("setting_Remote_Not_Found")
            it.setTextColor(ThemeColors.subtitleColor)
            it.background = SkinResourcesUtils.getBackgroundDrawable("btn_background")
            // The button starts hidden; only the scheduled check makes it visible.
            setCantFindVisible(false)
        }
        if (AppConfig.remoteEnabled) {
            LinkDeviceAddActivity.remotePairingRequested = true
            startAutoPair()
        }
    }

    /**
     * Each restart starts a fresh scan and schedules an 8-second check of its results.
     */
    override fun restartSearch() {
        super.restartSearch()
        startScan()
        scheduleTimeout(8000)
    }

    override fun onCancel() {
        super.onCancel()
        // Pending handler work is cleared before the activity finishes. An event is then posted
        // that carries this device's uuid and a request to update the remote connect status.
        handler?.removeCallbacksAndMessages(null)
        stopScan()
        activity?.finish()
        EventBus.getDefault().post(RemoteControlEventItem().apply {
            // Kotlin's toString on a null uuid yields the string "null", so that is the id sent
            // when the device item or its uuid is missing.
            setUuid(fragInfo?.deviceItem?.uuid.toString())
            setMsg("update remote connect status")
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused when the view is created again, and initViews then
        // rebinds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_searching, null)
        }
        initViews()
        initListeners()
        initData()
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlueToothEvent(event: EventMessageItem) {
        if (event.type == EventMessageItem.MessageType.BlueTooth_Type) {
            if (isPairing) restartSearch()
        }
    }

    override fun onPause() {
        super.onPause()
        // Events are received only between onResume and onPause, so a Bluetooth change while the
        // fragment is paused does not restart the search.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
