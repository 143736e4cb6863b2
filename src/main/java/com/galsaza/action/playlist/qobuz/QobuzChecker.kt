package com.galsaza.action.playlist.qobuz

import com.common.net.callback.RequestCallback
import com.galsaza.action.playlist.ServiceLogin
import com.galsaza.action.playlist.qobuz.config.QobuzFeatureConfig
import com.galsaza.model.DeviceItem

/** Qobuz on a device: whether it is signed in there. */
object QobuzChecker {

    /** Asks the device whether Qobuz is signed in: onSuccess, onLoginRequired or onFailure. */
    fun checkLogin(device: DeviceItem?, callback: RequestCallback) {
        ServiceLogin.check(device, "Qobuz", object : ServiceLogin.Result {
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

    /** Whether the sign-in goes through Qobuz's web page rather than the app's own form. */
    fun isWebLogin(): Boolean = QobuzFeatureConfig.useWebLogin()
}
