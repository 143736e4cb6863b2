/*
 * Turns device and cloud-status objects into Gson JsonObject trees for analytics payloads.
 * buildResultJson combines probe results with the output of cloudInfoToJson. deviceItemToJson and
 * customInfoToJson produce the same flat device shape used by the setup trackers. Every method
 * returns its tree typed as Any.
 */
package com.galsaza.presenter.autotrack

import com.google.gson.JsonObject
import com.galsaza.model.DeviceItem
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates

object CloudInfoJsonMapper {


    fun buildResultJson(
        multicast: Int, httpcode: HttpCodeItem?, ping: Int,
        deviceItem: CustomDeviceInfo?
    ): Any {
        return JsonObject().apply {
            addProperty("multicastfind", multicast)
            // The httpcode object appears only when an HttpCodeItem is given; a null errorstring
            // becomes an empty string.
            httpcode?.let {
                val codeJson = JsonObject().apply {
                    addProperty("errorcode", it.errorcode)
                    addProperty("errorstring", it.errorstring ?: "")
                    addProperty("result", it.result)
                }
                this.add("httpcode", codeJson)
            }
            addProperty("ping", ping)
            deviceItem?.let {
                val json = cloudInfoToJson(it)
                if (json is JsonObject) {
                    this.add("cloudinfo", json)
                }
            }
        }
    }

    /**
     * Every key is always written: when cloudInfo or any nested field is null, Gson's addProperty
     * stores JsonNull, so consumers see "mac": null rather than a missing key.
     */
    fun cloudInfoToJson(dd: CustomDeviceInfo): Any {
        val ret = JsonObject().apply {
            val key = dd.cloudInfo
            addProperty("connectStatus", key?.result?.connectStatus)
            val jsonData = JsonObject().apply {
                addProperty("apcli0", key?.result?.data?.apcli0)
                addProperty("bssid", key?.result?.data?.bssid)
                addProperty("deviceName", key?.result?.data?.deviceName)
                addProperty("mac", key?.result?.data?.mac)
                addProperty("routerssid", key?.result?.data?.routerssid)
                addProperty("rssi", key?.result?.data?.rssi)
                addProperty("wlanDataRate", key?.result?.data?.wlanDataRate)
                addProperty("wlanFreq", key?.result?.data?.wlanFreq)
            }
            add("data", jsonData)
            addProperty("uuid", key?.result?.uuid)
        }
        return ret
    }


    /**
     * Renames cloud fields for the report: apcli0 goes out as "ip", deviceName as "name" and
     * routerssid as "ssid"; null fields become JsonNull.
     */
    fun cloudStatesToJson(device: CloudDeviceStates): Any {
        return JsonObject().apply {
            addProperty("MAC", device.result?.data?.mac)
            addProperty("bssid", device.result?.data?.bssid)
            addProperty("connectStatus", device.result?.connectStatus)
            addProperty("ip", device.result?.data?.apcli0)
            addProperty("name", device.result?.data?.deviceName)
            addProperty("rssi", device.result?.data?.rssi)
            addProperty("ssid", device.result?.data?.routerssid)
            addProperty("uuid", device.result?.uuid)
            addProperty("wlanFreq",  device.result?.data?.wlanFreq)
            addProperty("gateway",  device.result?.data?.gateway)
            addProperty("wlanDataRate",  device.result?.data?.wlanDataRate)
        }
    }


    /**
     * Missing values default to empty strings, and rssi is converted with toInt() (0 when absent)
     * and written as a string, so a device without status gives "0".
     */
    fun deviceItemToJson(item: DeviceItem?): Any {
        return JsonObject().apply {
            addProperty("ssid", item?.ssidName?:"")
            addProperty("uuid", item?.uuid ?: "")
            addProperty("ip", item?.IP ?: "")
            addProperty("release", item?.devStatus?.release ?: "")
            addProperty("project", item?.devStatus?.project ?: "")

            val rssi = item?.devStatus?.rssi?.toInt() ?: 0
            addProperty("rssi", rssi.toString())
        }
    }

    /**
     * Uses the same keys and string defaults as deviceItemToJson, so both setup reports share one
     * device shape.
     */
    fun customInfoToJson(item: CustomDeviceInfo): Any {
        return JsonObject().apply {
            addProperty("ssid", item.ssid?:"")
            addProperty("uuid", item.uuid?:"")
            addProperty("ip", item.ip ?: "")
            addProperty("release", item.release ?: "")
            addProperty("project", item.project ?: "")
            addProperty("rssi", item.rssi.toString())
        }
    }
}
