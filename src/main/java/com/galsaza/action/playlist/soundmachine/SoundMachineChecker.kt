package com.galsaza.action.playlist.soundmachine

import com.common.net.callback.RequestCallback
import com.galsaza.action.playlist.ServiceLogin
import com.galsaza.model.DeviceItem

/** SoundMachine on a device: whether it is signed in there. */
object SoundMachineChecker {

    /** Asks the device (the check always asks the service again, forceRefresh or not) whether SoundMachine is signed in: onSuccess, onLoginRequired or onFailure. */
    fun checkLogin(device: DeviceItem?, forceRefresh: Boolean, callback: RequestCallback) {
        ServiceLogin.check(device, "SoundMachine", object : ServiceLogin.Result {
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
