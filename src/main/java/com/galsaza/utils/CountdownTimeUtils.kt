/*
 * Runs one on-screen countdown at a time, showing the remaining time in a TextView and hiding the
 * view at zero. fetchAndStart asks DeviceActions for the device's remaining seconds and passes
 * them to start. start cancels any running timer, then launches a TickTimer that refreshes the
 * view every second. The running timer is held in the companion, so every instance shares it and
 * stop cancels it from anywhere.
 */
package com.galsaza.utils

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import com.galsaza.action.DeviceActions
import com.galsaza.model.DeviceItem
import kotlin.LazyThreadSafetyMode

class CountdownTimeUtils {
    private object HOLDER {
        val sInstance = CountdownTimeUtils()
    }

    companion object {
        val sInstance: CountdownTimeUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HOLDER.sInstance }
        private var activeTimer: CountDownTimer? = null
    }

    fun start(activity: Activity, view: TextView?, intervals: Long) {
        activeTimer?.cancel()
        activeTimer = null
        // intervals is in seconds and each tick is 1000 ms; for example, 90 becomes a 90000 ms
        // run.
        TickTimer(activity, intervals * 1000, 1000, view).apply {
            activeTimer = this
            start()
        }
    }

    class TickTimer(
        private val activity: Activity,
        millisInFuture: Long,
        countDownInterval: Long,
        private val textView: TextView?
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Worked example: 3725 s gives 1 hour with remainder 125, which is 2 minutes and 5
         * seconds, shown as "01:02:05". 125 s has no hours and shows as "02:05".
         */
        private fun formatTime(seconds: Long): String {
            val secondsPerHour = 3600
            val hours = seconds / secondsPerHour
            val remainder = seconds % secondsPerHour
            val secondsPerMinute = 60
            val minutes = remainder / secondsPerMinute
            val remainingSeconds = remainder % secondsPerMinute

            return if (hours > 0) { //hh:mm:ss
                "${if (hours < 10) "0" else ""}$hours:${if (minutes < 10) "0" else ""}$minutes:${if (remainingSeconds < 10) "0" else ""}$remainingSeconds"
            } else { //mm:ss
                "${if (minutes < 10) "0" else ""}$minutes:${if (remainingSeconds < 10) "0" else ""}$remainingSeconds"
            }
        }

        fun updateView(seconds: Long) {
            val timeStr = formatTime(seconds)
            textView?.let {
                // Zero or a negative value clears the text and hides the view, which is how
                // onFinish ends the display.
                if (seconds <= 0) {
                    it.text = ""
                    it.visibility = android.view.View.GONE
                } else {
                    it.text = timeStr
                    it.visibility = android.view.View.VISIBLE
                }
            }
        }

        override fun onFinish() {
            activity.runOnUiThread { updateView(0) }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59999 ms shows as 59 s. runOnUiThread keeps every
            // view change on the main thread.
            activity.runOnUiThread { updateView(millisUntilFinished / 1000L) }
        }

    }

    fun stop() {
        activeTimer?.cancel()
        activeTimer = null
    }

    fun fetchAndStart(
        deviceItem: DeviceItem,
        activity: Activity,
        textView: TextView?,
        callback: DeviceActions.QueryCallback?
    ) {

        DeviceActions.getCountdownTime(deviceItem, object : DeviceActions.QueryCallback {
            // On failure only the caller is told; any timer already running keeps going.
            override fun onFailure(e1: Throwable) {
                callback?.onFailure(e1)
            }

            override fun onSuccess(content: String) {
                // Remaining seconds; stays 0 when the content is not a number
                val cTemp =
                    content
                var timeVal : Long = 0
                try {
                    // Content that is not a number leaves 0. CountDownTimer finishes at once for a
                    // zero length, so the view is hidden.
                    timeVal =  cTemp.toLong()
                }catch (e: NumberFormatException){}

                // The caller receives the raw content before the countdown starts.
                callback?.onSuccess(content)
                start(activity, textView, timeVal)
            }

        })

    }

}
