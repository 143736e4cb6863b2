/*
 * Shows a waiting screen while a BLE HID remote connects, then replaces itself with a success or
 * failure screen. Two paths can end the wait. One is a RemoteBleHIDStatus event from EventBus,
 * received while the fragment is resumed. The other is a timer started in initViews that asks the
 * device for its status once, after 30 seconds. Both paths compare the status case-insensitively
 * with RemoteBleHidConfig's success and failure values; on success they store the status on the
 * device item and set its connected flag before navigating.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ble.scanner.device.BleDevice
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.utils.JsonUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask

class FragRemoteConnecting : FragRemoteBase() {

    private var tvLabel1: TextView? = null
    private var tvLabel2: TextView? = null
    private var tvLabel3: TextView? = null

    var bleDevice: BleDevice? = null
    /**
     * Holds the status parsed from the network query; the EventBus path stores its item on the
     * device item and leaves this field unchanged.
     */
    var bleHidStatus: RemoteBleHIDStatus? = null

    private var timeoutTimer: Timer? = null
    /**
     * Serves both as the timer period and as the divisor that turns elapsed milliseconds into
     * whole seconds for the comparison with maxWaitSeconds.
     */
    val pollIntervalMs = 1000
    val maxWaitSeconds = 30

    private var viewCache: HashMap<Int, View>? = null

    // 查询一次ble hid状态 如果成功进入连接成功 失败进入连接失败
    private fun queryBleHidStatus() {
        // Runs on the timer thread after the wait has expired, and is called only once per timer.
        val ip = fragInfo?.deviceItem?.IP
        DeviceActions.fetchBleHidStatus(ip, object : ResponseCallback() {
            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                // A null reply goes through onFailure, so it ends on the failed screen like a
                // network error.
                if (obj == null) {
                    onFailure(Exception("response is null"))
                    return
                }
                val resp = obj as ResponseData
                val result = resp.body
                val settings = RemoteBleHidConfig
                LogManager.e("UI", "${settings.logTag()} getBleHIDStatus success:${result}")
                bleHidStatus = JsonUtils.instance.fromJson(result, RemoteBleHIDStatus::class.java)
                // The second argument makes the comparison ignore case; a null status matches
                // neither branch and falls to the final else, which also leads to the failed
                // screen.
                if (settings.successStatus().equals(bleHidStatus?.status, true)) {
                    fragInfo?.deviceItem?.remoteBleHIDStatus = bleHidStatus
                    // Marks the device as having a connected remote; the flag is stored as the
                    // string "1".
                    fragInfo?.deviceItem?.devStatus?.BleRemoteConnected = "1"
                    showConnectSuccess()
                } else if (settings.failureStatus().equals(bleHidStatus?.status, true)) {
                    showConnectFailed()
                } else {
                    onFailure(Exception("timeout failed."))
                }
            }

            override fun onFailure(error: Exception?) {
                super.onFailure(error)
                LogManager.e("UI", "${RemoteBleHidConfig.logTag()} getBleHIDStatus onFailure:${error?.localizedMessage}")
                showConnectFailed()
            }
        })
    }

    private fun startTimer() {
        // Cancelling any earlier timer first keeps a second initViews call, on a reused rootView,
        // from leaving two timers running.
        timeoutTimer?.cancel()
        timeoutTimer = null
        timeoutTimer = Timer()
        val startTime = System.currentTimeMillis()
        // The task first runs after one interval and then every interval, and each tick only
        // checks elapsed time. Example: a tick at 30004 ms gives 30004 / 1000 = 30 by integer
        // division, which meets maxWaitSeconds and triggers the query.
        timeoutTimer?.schedule(object : TimerTask() {
            override fun run() {
                val elapsed = (System.currentTimeMillis() - startTime) / pollIntervalMs
                if (elapsed >= maxWaitSeconds) {
                    // Stopping before the query keeps later ticks from sending more queries.
                    stopTimer()
                    // 超时
                    queryBleHidStatus()
                }
            }
        }, pollIntervalMs.toLong(), pollIntervalMs.toLong())
    }

    private fun stopTimer() {
        timeoutTimer?.cancel()
        timeoutTimer = null
    }

    private fun showConnectFailed() {
        LogManager.e("UI", "${RemoteBleHidConfig.logTag()} BleHIDConnect failed.")
        // The next screen gets this fragment's info, so it targets the same device and frame.
        val targetFragment: FragRemoteBase = FragRemoteConnectFailed()
        targetFragment.setFragInfo(getFragInfo())
        // Without fragInfo there is no frame id, and no navigation happens.
        fragInfo?.let {
            FragmentNavigator.replaceFragment(activity, it.frameId, targetFragment, false, false)
        }
    }

    private fun showConnectSuccess() {
        LogManager.e("UI", "${RemoteBleHidConfig.logTag()} BleHIDConnect success.")
        val targetFragment: FragRemoteBase = FragRemoteConnectSuccess()
        targetFragment.setFragInfo(getFragInfo())
        fragInfo?.let {
            FragmentNavigator.replaceFragment(activity, it.frameId, targetFragment, false, false)
        }
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun initData() {
        super.initData()
    }

    override fun initViews() {
        super.initViews()

        // rootView is assigned in onCreateView before initViews runs, which is what lets these
        // non-null assertions pass.
        tvLabel1 = rootView!!.findViewById(R.id.tv_label1)
        tvLabel2 = rootView!!.findViewById(R.id.tv_label2)
        tvLabel3 = rootView!!.findViewById(R.id.tv_label3)

        tvLabel1?.let {
            it.text = String.format(SkinResourcesUtils.getString("setting_Pairing_WiiM_voice_remote_with___"), fragInfo?.deviceItem?.Name)
            it.setTextColor(ThemeColors.iconColor)
        }
        tvLabel2?.let {
            it.text = SkinResourcesUtils.getString("setting_It_may_take_")
            it.setTextColor(ThemeColors.iconColor)
            it.alpha = 0.8f
        }
        tvLabel3?.let {
            it.text = SkinResourcesUtils.getString("setting_30_s")
            it.setTextColor(ThemeColors.accentTintColor)
        }

        // Because this runs from initViews, the 30-second wait restarts each time the view is
        // created.
        startTimer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connecting, null)
        }
        initViews()
        initListeners()
        initData()
        return rootView
    }

    /**
     * Runs on the main thread while the fragment is registered between onResume and onPause. A
     * status that is neither success nor failure is ignored, and the timer keeps running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBLEHIDStatusEvent(item: RemoteBleHIDStatus) {
        val settings = RemoteBleHidConfig
        if (settings.successStatus().equals(item.status, true)) {
            fragInfo?.deviceItem?.remoteBleHIDStatus = item
            fragInfo?.deviceItem?.devStatus?.BleRemoteConnected = "1"
            stopTimer()
            showConnectSuccess()
        } else if (settings.failureStatus().equals(item.status, true)) {
            stopTimer()
            showConnectFailed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering on pause means status events that arrive while the fragment is paused are
        // not received here.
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
        // Stopping the timer here keeps a pending timeout from querying and navigating after the
        // view is gone.
        stopTimer()
        clearCache()
    }

}
