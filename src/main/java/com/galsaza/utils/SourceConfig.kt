package com.galsaza.utils

import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem

/**
 * The device that the access pages act on, and the session tokens that devices hand out once
 * their access PIN is accepted (one per device uuid).
 */
object SourceConfig {
    private val tokens = HashMap<String, String>()

    @JvmStatic
    fun getCurrentDevice(): DeviceItem? = WAApplication.instance.currentDevice

    @JvmStatic
    fun saveToken(uuid: String, token: String) {
        tokens[uuid] = token
    }
}
