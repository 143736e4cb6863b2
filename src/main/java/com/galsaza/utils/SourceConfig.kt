package com.galsaza.utils

import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem

/**
 * Where the add-device flow was started from ("1": the device list, "3": the search page's Add
 * Device button), which the set-up reports send as "from" (kept in AddDeviceSource), and the
 * device that a set-up brought in (update); the device that the access pages act on, and the
 * session tokens that devices hand out once their access PIN is accepted (one per device uuid).
 */
class SourceConfig {
    var device: DeviceItem? = null
        private set

    fun setSource(source: String) {
        AddDeviceSource.instance.source = source
    }

    fun currentFrom(): String = AddDeviceSource.instance.source

    fun update(item: DeviceItem?) {
        device = item
    }

    companion object {
        @JvmField
        val instance = SourceConfig()

        @JvmField
        val INSTANCE = instance

        private val tokens = HashMap<String, String>()

        fun getSource(): String = instance.currentFrom()

        @JvmStatic
        fun getCurrentDevice(): DeviceItem? = WAApplication.instance.currentDevice

        @JvmStatic
        fun saveToken(uuid: String, token: String) {
            tokens[uuid] = token
        }
    }
}
