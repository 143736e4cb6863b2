package com.galsaza.action.iotaccountcontrol

import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.http.HttpClient
import org.json.JSONObject

/**
 * The IoT cloud account's devices: the list of the account's devices, binding and renaming a
 * device, and reporting that a device was found on the network. Requests go to the IoT cloud
 * (system property "iot.api.base") with the account's login token.
 */
class IotControlManager private constructor() {
  companion object {
    private val INSTANCE = IotControlManager()

    @JvmStatic
    fun getInstance(): IotControlManager = INSTANCE
  }

  private fun url(path: String) =
      System.getProperty("iot.api.base", "https://iot-api.vendor.example/v1/") + path

  private fun post(path: String, body: JSONObject, callback: HttpClient.DataCallback<*>) {
    body.put("appId", WAApplication.instance.appId)
    body.put("token", IOTLocalPreference.getLoginToken())
    HttpClient.forDevice(null).postText(url(path), callback, null, body.toString())
  }

  /** The devices of the signed-in account (ResponseData whose body is the list). */
  fun getDeviceList(callback: HttpClient.DataCallback<*>) {
    post("device/list", JSONObject(), callback)
  }

  /** Reports to the cloud that the account's devices were found on the network. */
  fun reportDiscoverEvent(token: String, callback: HttpClient.DataCallback<*>) {
    post("device/discover", JSONObject().put("loginToken", token), callback)
  }

  /** Binds the device to the signed-in account. */
  fun bindDevice(device: DeviceItem, callback: HttpClient.DataCallback<*>) {
    post("device/bind", JSONObject().put("deviceUid", device.devStatus.uuid).put("deviceName", device.Name), callback)
  }

  /** Tells the cloud the device's name (after a rename from oldName). */
  fun updateDevice(device: DeviceItem, oldName: String?, callback: HttpClient.DataCallback<*>) {
    post("device/update", JSONObject().put("deviceUid", device.devStatus.uuid).put("deviceName", device.Name)
        .put("oldDeviceName", oldName ?: ""), callback)
  }
}
