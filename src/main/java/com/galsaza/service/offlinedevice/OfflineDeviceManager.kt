package com.galsaza.service.offlinedevice

import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager2
import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers the devices that were seen and have gone: a device reported while DeviceManager2 no
 * longer lists it is kept as offline; reported again while listed, it is online and dropped.
 */
class OfflineDeviceManager {
    private val offlineDevices = ConcurrentHashMap<String, DeviceItem>()

    fun updateDevice(item: DeviceItem) {
        val uuid = item.uuid ?: return
        if (DeviceManager2.getInstance().findDevice(uuid) != null) {
            offlineDevices.remove(uuid)
            item.bOfflineDevice = false
        } else {
            item.bOfflineDevice = true
            offlineDevices[uuid] = item
        }
    }

    companion object {
        @JvmField
        val instance = OfflineDeviceManager()

        fun hasOfflineDevices(): Boolean = instance.offlineDevices.isNotEmpty()
    }
}
