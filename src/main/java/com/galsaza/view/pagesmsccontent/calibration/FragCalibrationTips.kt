/*
 * Runs the measurement itself. Next hides the button, shows the loading layout and sends "Start"
 * to the device's PlayerService. After retryDelayMs it calls startSyncDelayPolling, which arms a
 * timeout and makes one SyncPlayExtraDelay request. A delay of zero or more opens
 * FragCalibrationComplete with success, while the timeout opens it with failure and latency 0.
 * Both timers are kept in fields so onDestroyView can cancel whichever is pending.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.service.DeviceManager
import com.galsaza.service.PlayerService
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class FragCalibrationTips : FragBaseCalibration() {
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var loadingLayout: LinearLayout? = null
    private var nextButton: TextView? = null
    private var device: DeviceItem? = null
    private var cache8: HashMap<*, *>? = null
    /**
     * Holds the timer for the wait before polling, so it can be cancelled when the view is
     * destroyed.
     */
    private var nextTimer: Timer? = null
    private var syncTimeoutTimer: Timer? = null

    /**
     * Counted from the start of polling. Together with retryDelayMs, a failure is reported about
     * 45 s (15 s + 30 s) after Next is tapped.
     */
    private val timeoutMs: Long = 30000L
    private val retryDelayMs: Long = 15000L



    fun bindNextClick() {
        nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removing the button with GONE stops repeated taps while a run is in progress.
                // Nothing in this class shows it again.
                nextButton?.visibility = View.GONE
                loadingLayout?.visibility = View.VISIBLE
                try {
                    // Without a device or a non-empty uuid, no command is sent and no timer is
                    // started.
                    if (device != null && !TextUtils.isEmpty(
                            device?.uuid
                        )
                    ) {
                        if (DeviceManager.getInstance() != null) {
                            val service: PlayerService? =
                                DeviceManager.getInstance().getPlayerService(
                                    device?.uuid
                                )
                            service?.sendCommand("Start")
                        }

                        // start after 15s
                        val timer: Timer = Timer()
                        nextTimer = timer
                        // Calling cancel inside the task ends this one-shot Timer's thread after
                        // its single run, before polling starts.
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                timer.cancel()
                                startSyncDelayPolling()
                            }
                        }, retryDelayMs)
                    }
                } catch (e: Exception) {

                }

            }
        })
    }


    /**
     * show calibration result
     * @param isSuccess
     * @param delay
     */
    fun showResult(isSuccess: Boolean, delay: Int) {
        // The result is passed through the setters before the replace, so the next screen's
        // onCreateView reads these values.
        val complete = FragCalibrationComplete()
        complete.setLatency(delay)
        complete.setSuccess(isSuccess)
        FragmentNavigator.replaceFragment(activity, R.id.activity_container, complete, false)
    }

    fun initButtons(){
        styleNextButton()
    }

    fun bindViews() {
        titleView = rootView?.findViewById(R.id.tv2)
        iconView = rootView?.findViewById(R.id.iv1)
        loadingLayout = rootView?.findViewById(R.id.vloading)
        nextButton = rootView?.findViewById(R.id.btn_next)
        device = WAApplication.me.selectedDevice
        // With no selected device, the title and icon keep the layout's defaults. Next is still
        // bound but sends nothing.
        if (device == null) return

        // The instruction key is chosen by the same isMuzoProProject test as the icon below.
        titleView?.setText(
            if (DeviceProperty.isMuzoProProject(device?.project))
                SkinResourcesUtils.getString("newadddevice_1__Connect_WiiM_Pro_to_one_audio_system_through_Line_Out_or_SPDIF__n_n2__WiiM_Pro_will_play_a_tuning")
            else
                SkinResourcesUtils.getString("devicelist_1__Connect_WiiM_Mini_to_one_audio_system_through_AUX_Out_or_SPDIF__n_n2__WiiM_Mini_will_play_a_tunin")
        )

        var iconDrawable = SkinResourcesUtils.getDrawable("icon_calibration_tips")
        if (DeviceProperty.isMuzoProProject(device?.project))
            iconDrawable = SkinResourcesUtils.getDrawable("icon_calibration_tips_muzo_pro")
        iconView?.setImageDrawable(iconDrawable)
    }

    /*
    * polling
     */
    fun startSyncDelayPolling() {
        // reports a failed measurement when no result arrives in time
        val timer: Timer = Timer()
        // Stored so that onDestroyView can cancel a pending timeout.
        syncTimeoutTimer = timer

        // Example: if no delay of zero or more arrives within 30 s, the timeout string is shown as
        // a toast and showResult(false, 0) opens the failure layout with Retry.
        var timeoutTimer: TimerTask = object : TimerTask() {
            override fun run() {
                timer.cancel()
                val strTimeOut: String = SkinResourcesUtils.getString("adddevice_Wi_Fi_Setup_Timeout")
                WAApplication.me
                    .showToast(activity, true, strTimeOut)
                showResult(false, 0)
            }
        }
        // This timer is cancelled when a delay of zero or more arrives, after it fires, or when the
        // view is destroyed. Request failures,
        // non-ResponseData replies, empty bodies and JSON errors leave it running, so the timeout
        // reports failure with latency 0.
        timer.schedule(timeoutTimer, timeoutMs)

        // polling logic
        LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay devitem is ${device?.ssidName}")
        // Only this one request is made. Its reply either cancels the timeout or leaves the
        // timeout to decide the result.
        DeviceActions.requestSyncPlayExtraDelay(
            device,
            object : ResponseCallback() {
                override fun onFailure(e: Exception) {
                    super.onFailure(e)
                    LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay e=$e")
                }

                override fun onSuccess(response: Any) {
                    // A reply that is not a ResponseData goes to this callback's own onFailure,
                    // which logs the error and returns.
                    if (response !is ResponseData) {
                        onFailure(Exception("err"))
                        LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay response error")
                        return
                    }
                    val body = response.body
                    LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay body=$body")
                    if (TextUtils.isEmpty(body)) {
                        LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay body is empty")
                        return
                    }
                    try {
                        val jsonObject = JSONObject(body)
                        // Example: the body {"SyncPlayExtraDelay":120} gives a delay of 120, so
                        // the timeout is cancelled and showResult(true, 120) is called. A missing
                        // key makes getInt throw a JSONException, which is caught below.
                        val delay = jsonObject.getInt("SyncPlayExtraDelay")
                        LogUtils.dTag(MUZO_TAG, "GetSyncPlayExtraDelay delay=$delay")
                        //计时结果是否小于0
                        if (delay >= 0) {
                            // The timeout is cancelled first so its pending task does not also
                            // open a failure result.
                            timer.cancel()
                            showResult(true, delay)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }


    /**
     * Tints the alexa_button1 background with the selected and pressed theme colors for the Next
     * button only.
     */
    fun styleNextButton() {
        val wa: WAApplication = WAApplication.me
        val bgButton: Drawable =
            SkinResourcesUtils.wrapDrawable(
                wa.getResources()
                    .getDrawable(R.drawable.alexa_button1)
            )
        val draw: Drawable =
            SkinResourcesUtils.tintDrawable(
                bgButton,
                SkinResourcesUtils.createColorStateList(ThemeColors.selectedColor, ThemeColors.pressedColor)
            )
        nextButton?.setBackground(draw)
        nextButton?.setTextColor(ThemeColors.subtitleColor)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated once and reused. bindViews must run before the listener and style
        // steps so that nextButton is not null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration_tips, null)
        }
        bindViews()
        bindNextClick()
        initButtons()
        return rootView
    }


    override fun clearCache() {
        if (cache8 != null) {
            cache8!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling both timers stops a pending wait or timeout from calling showResult after the
        // view is gone. Calling cancel on a Timer that has already been cancelled has no effect.
        nextTimer?.cancel()
        syncTimeoutTimer?.cancel()
        clearCache()
    }

    companion object {
        /**
         * This tag is used by every LogUtils call in the polling step.
         */
        private const val MUZO_TAG = "MUZO-UI"
    }
}
