/*
 * Sends setup and connection analytics through StatisticManager. Each BLE helper reports one fixed
 * action name with the device uuid. reportDeviceOnline flattens a DeviceItem into a
 * CustomDeviceInfo and hands it to reportBleSetup. reportBleSetup adds the source, router details,
 * result, duration and type to a BLESetup record.
 */
package com.galsaza.presenter.autotrack

import com.zentalia.statisticslibrary.StatisticManager
import com.galsaza.model.DeviceItem
import com.galsaza.utils.SourceConfig
import com.galsaza.utils.StringUtils
import com.galsaza.utils.device.DeviceRouterUtils

object AppEventTracker {

    private val deviceOnlineEvent = "DeviceOnlineRelyOnLocalSSDP"
    private val pingResultEvent = "PingResultAfterDeviceOnlineFailed"

    fun reportBleConnectWiFiStart(uuid: String?) {
        val moudleBean = HashMap<String, Any>().apply {
            put("action", "BLEConnectWiFiStart")
            // A null uuid is sent as an empty string.
            put("uuid", uuid ?: "")
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", moudleBean)
    }


    fun reportBleConnectSuccess(uuid: String?) {
        val moudleBean = HashMap<String, Any>().apply {
            put("action", "BLEConnectSuccess")
            put("uuid", uuid ?: "")
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", moudleBean)
    }

    fun reportBleConnectWiFiSuccess(uuid: String?) {
        val moudleBean = HashMap<String, Any>().apply {
            put("action", "BLEConnectWiFiSuccess")
            put("uuid", uuid ?: "")
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AppEventsTest", moudleBean)
    }


    fun reportDeviceOnline(deviceItem: DeviceItem?, result: Int, duration: Int, type: Int) {
        val deviceInfo = CustomDeviceInfo().apply {
            // Calling toString() on a null chain gives the text "null", so a missing device or
            // field is reported as "null" rather than an empty string; only rssi falls back to 0.
            ssid = deviceItem?.ssidName.toString()
            uuid = deviceItem?.uuid.toString()
            ip = deviceItem?.IP.toString()
            release = deviceItem?.devStatus?.release.toString()
            project = deviceItem?.devStatus?.project.toString()
            rssi = deviceItem?.devStatus?.rssi?.toInt() ?: 0
        }

        reportBleSetup(deviceInfo, result, duration, type)

    }

    /**
     * Reports the outcome of a BLE setup attempt.
     */
    fun reportBleSetup(deviceInfo: CustomDeviceInfo, result: Int, duration: Int, type: Int) {
        val map = HashMap<String, Any>()
        val from = SourceConfig.instance.currentFrom()
        // The source is attached only when it parses as a number; otherwise the "from" key is left
        // out entirely.
        if (StringUtils.isNumeric(from)) {
            map["from"] = from.toInt()
        }
        map["device"] = CloudInfoJsonMapper.customInfoToJson(deviceInfo)
        map["result"] = result
        map["duration"] = duration
        map["router"] = DeviceRouterUtils.instance.routerInfo()
        map["type"] = type
        StatisticManager.getInstance().ReportRecord_now("INFO", "BLESetup", map)
    }
}
