package com.galsaza.utils.device

import android.os.Handler
import android.os.HandlerThread
import com.galsaza.action.log.FeedbackLogHelper
import com.galsaza.action.log.firmware.DeviceInfoParam
import com.galsaza.app.WAApplication

/**
 * Finds the devices whose logs go with a feedback report when none is known yet: starts a device
 * search, waits for the answers and then hands over the devices found (possibly none).
 */
object FeedbackUtil {
    /** How long the search is given before the devices are read, in milliseconds. */
    private const val SEARCH_WAIT_MS = 5000L

    private val handler: Handler by lazy {
        Handler(HandlerThread("feedback-search").apply { start() }.looper)
    }

    fun sendDebugLog(onDevices: (List<DeviceInfoParam>) -> Unit) {
        WAApplication.instance.upnpService?.controlPoint?.search()
        handler.postDelayed({ onDevices(FeedbackLogHelper.getDeviceInfoParamsWithCling()) }, SEARCH_WAIT_MS)
    }
}
