package com.galsaza.view.pagesdevconfig.devicesForceOTA.model

import com.galsaza.action.firmware.FirmwareFormatter
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager2
import com.galsaza.utils.FirmwareUpdateWithApp

/** The devices that must take a firmware update before they can be used (a waiting update). */
class OTAUtil {
  companion object {
    /** The masters with a firmware update waiting. */
    @JvmStatic
    fun getForceUpdateDevices(): List<DeviceItem> =
        DeviceManager2.getInstance().masterList.filter { it.devInfoExt?.verUpdateFlag == 1 }

    @JvmStatic
    fun hasForceUpdate(): Boolean = getForceUpdateDevices().isNotEmpty()

    /** The version the first such device is updated to ("" when none). */
    @JvmStatic
    fun getNewVersion(): String =
        getForceUpdateDevices().firstOrNull()?.let { FirmwareFormatter.format(it.devStatus.NewVer) } ?: ""

    /** Whether the update dialog may show: an update waits and no update runs already. */
    @JvmStatic
    fun shouldShowForceDialog(): Boolean =
        hasForceUpdate() && !FirmwareUpdateWithApp.UpgradeStatus.upgrading
  }
}
