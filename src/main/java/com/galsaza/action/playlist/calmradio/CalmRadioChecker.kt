package com.galsaza.action.playlist.calmradio

import com.common.net.callback.RequestCallback
import com.galsaza.action.playlist.ServiceLogin
import com.galsaza.model.DeviceItem

/**
 * Calm Radio on a device: whether the device offers it with its own controls and quality choice,
 * and whether it is signed in.
 */
object CalmRadioChecker {

    /** Whether the device's firmware offers Calm Radio's track controls. */
    @JvmStatic
    fun isAvailable(device: DeviceItem?): Boolean = ServiceLogin.hasStreamCapabilities(device)

    /** Whether the device takes a requested streaming quality for Calm Radio. */
    @JvmStatic
    fun isQualitySupported(device: DeviceItem?): Boolean = ServiceLogin.hasStreamCapabilities(device)

    /** Asks the device whether Calm Radio is signed in. */
    fun checkLogin(device: DeviceItem?, forceRefresh: Boolean, callback: RequestCallback) {
        ServiceLogin.check(device, "CalmRadio", object : ServiceLogin.Result {
            override fun onSignedIn(json: String) {
                callback.onSuccess(json)
            }

            override fun onNotSignedIn(json: String) {
                callback.onLoginRequired(json)
            }

            override fun onFailure(e: Exception) {
                callback.onFailure(e)
            }
        })
    }
}
