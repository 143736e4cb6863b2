/*
 * Provides the shared exit path for the calibration screens. finishFlow closes the hosting
 * activity in every branch. In the OOBE flow it may first open LinkDeviceAddActivity for the
 * selected device. Outside it, it first records initial configuration 1 for a device whose project
 * passes isMuzoProProject. The three screens below extend this class and call finishFlow from
 * their skip and done buttons.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.device.DeviceStatusStore
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.AppConfig

/**
 * Base fragment of the calibration flow.
 */
open class FragBaseCalibration : Fragment() {

    /**
     * Checks AppConfig.isOobeFlow first, then the selected device, and finishes the activity on
     * every path.
     */
    fun finishFlow() {
        if (AppConfig.isOobeFlow) {
            val device = WAApplication.me.selectedDevice
            if (device != null) {
                // The status is read from the global DeviceStatusReporter and not looked up by
                // this device's uuid.
                var newStatus = DeviceStatusStore.DeviceStatusReporter.getStatus()
                // With status "1" or "3" no new screen is started; the activity is just closed.
                if (!TextUtils.equals(newStatus, "1") &&
                    !TextUtils.equals(newStatus, "3")
                ) {
                    val intent = Intent(activity, LinkDeviceAddActivity::class.java)
                    intent.putExtra(
                        "LinkLoader",
                        "oobe_almost_done"
                    )
                    intent.putExtra("Device_UUID", device.uuid)
                    startActivity(intent)
                }
                // Finishing comes after startActivity, so the new screen is launched from a live
                // activity. It also runs when no screen was started.
                activity?.finish()

            } else {
                activity?.finish()
            }
        } else {
            var selectedDevice = WAApplication.me.selectedDevice
            // Outside OOBE, only a selected device whose project passes isMuzoProProject gets its
            // configuration recorded. Any other device just closes.
            if (selectedDevice != null && DeviceProperty.isMuzoProProject(selectedDevice.project)) {
                // The value 1 is written three times in a row: to the reporter under the device
                // uuid, to the in-memory devStatus field, and to the device through DeviceActions.
                // finish below does not wait for the callback.
                DeviceStatusStore.DeviceStatusReporter.setStatus(
                    selectedDevice.uuid,
                    1
                )
                selectedDevice.devStatus.initialConfiguration = 1
                DeviceActions.updateInitialConfiguration(
                    selectedDevice,
                    1,
                    object : ResponseCallback() {
                        override fun onFailure(e: Exception?) {
                            super.onFailure(e)
                        }
                        override fun onSuccess(response: Any?) {
                            super.onSuccess(response)
                        }
                    })
            }

            activity?.finish()

        }


    }

    private var cache: HashMap<*, *>? = null

    /** Clear cache */

    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
