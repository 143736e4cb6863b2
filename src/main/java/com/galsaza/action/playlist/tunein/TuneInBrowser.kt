package com.galsaza.action.playlist.tunein

import com.common.net.callback.RequestCallback
import com.galsaza.action.playlist.ServiceLogin
import com.galsaza.model.DeviceItem

/** The new TuneIn on a device: whether it is signed in there. */
object TuneInBrowser {

    /** Asks the device whether The new TuneIn is signed in: onSuccess, onLoginRequired or onFailure. */
    fun checkLogin(device: DeviceItem?, callback: RequestCallback) {
        ServiceLogin.check(device, "newTuneIn", object : ServiceLogin.Result {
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
