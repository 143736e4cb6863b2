package com.galsaza.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.galsaza.model.DeviceItem

/**
 * Facts about the phone's current Wi-Fi connection for the set-up pages and reports.
 */
class WiFiUtils {

    /** True while the phone is on a device's own access point. */
    fun isZentaliaAp(): Boolean = WifiUtils.isDeviceApConnected()

    companion object {
        @JvmField
        val instance = WiFiUtils()

        /** The current network name without quotes, "" without Wi-Fi. */
        @JvmStatic
        fun getCurrentSsid(): String = NetworkUtils.getSSID() ?: ""

        @JvmStatic
        fun getCurrentBssid(): String {
            val wifi = Utils.getApp().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            return wifi?.connectionInfo?.bssid ?: ""
        }

        /** "2.4GHz", "5GHz" or "6GHz" for a frequency in MHz, "" when it fits none. */
        @JvmStatic
        fun getBandName(freq: String): String {
            val mhz = freq.trim().toIntOrNull() ?: return ""
            return when (mhz) {
                in 2400..2500 -> "2.4GHz"
                in 4900..5900 -> "5GHz"
                in 5925..7125 -> "6GHz"
                else -> ""
            }
        }

        /** A device item for the device whose access point the phone is on: its address is the gateway. */
        fun createDeviceItem(): DeviceItem {
            val item = DeviceItem()
            item.IP = NetworkUtils.getGatewayByWifi()
            return item
        }

        fun isDirectDeviceConnected(): Boolean = WifiUtils.isWifiConnected() && WifiUtils.isDeviceApConnected()

        fun isWifiEnabled(): Boolean = WifiUtils.isWifiEnabled()
    }
}
