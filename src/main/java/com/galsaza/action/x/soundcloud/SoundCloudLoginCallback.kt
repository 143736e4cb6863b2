/*
 * Turns the device's reply to a SoundCloud login request into LoginCallback calls. A non-null
 * Result becomes onLoginSuccess together with the device uuid. A transport error or a missing
 * Result becomes onError.
 */
package com.galsaza.action.x.soundcloud

import com.common.callback.LoginCallback
import com.zentalia.lpmdpkit.utils.LogUtil
import com.galsaza.model.DeviceItem
import com.galsaza.service.callback.QueueCallback

class SoundCloudLoginCallback(
    private val uuid: String,
    private val device: DeviceItem?,
    private val accountId: String?,
    private val callback: LoginCallback?
    ) : QueueCallback {
    override fun onFailure(throwable: Throwable?) {
        throwable?.printStackTrace()
        LogUtil.log(
            "LPMSSoundCloudUI",
            "UPNP Login error : " + throwable?.message
        )
        callback?.onError(
            Exception("UPNP Login error : " + throwable?.message)
        )
    }

    override fun onSuccess(datamap: MutableMap<Any?, Any?>) {
        val result = datamap.get("Result")
        // A missing Result goes through onFailure, so it is logged and reported in the same way as
        // a transport error.
        if (null != result) {
            LogUtil.log("LPMSSoundCloudUI", "deviceLogin : $result")
            callback?.onLoginSuccess(result.toString(), uuid)
        } else {
            onFailure(Exception("UPNP Login null result..."))
        }
    }
}
