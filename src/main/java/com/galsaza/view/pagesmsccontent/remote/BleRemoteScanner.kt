/*
 * A singleton that runs a Bluetooth LE scan and records the first device whose name contains
 * Remote. startScan keeps its ScanCallback in callback so that stopScan can unregister the same
 * object. The found device is held in both scanned and connected, and both persist across scans
 * until clearScanResults resets them.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.ble.scanner.device.BleDevice
import com.galsaza.action.log.LogManager

/**
 * Scans with the phone's Bluetooth for a remote in pairing mode (a LE device whose name contains
 * "Remote"), for the device at ip to pair with. The first one found is the connected device.
 */
object BleRemoteScanner {
  private const val SUCCESS = "remote found"
  private const val ERROR = "scan failed"
  private val scanned = mutableListOf<BleDevice>()
  private var connected: BleDevice? = null
  private var callback: ScanCallback? = null

  fun getSuccessMessage(): String = SUCCESS

  fun getErrorMessage(): String = ERROR

  fun getScannedDevices(): List<BleDevice> = scanned.toList()

  fun getConnectedDevice(): BleDevice? = connected

  fun clearScanResults() {
    scanned.clear()
    connected = null
  }

  fun startScan(ip: String, activity: Activity, listener: ScanListener) {
    // A missing adapter, disabled Bluetooth or no LE scanner each yield null, which is reported as
    // an error straight away.
    val scanner = BluetoothAdapter.getDefaultAdapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner
    if (scanner == null) {
      listener.onError(ERROR)
      return
    }
    val cb = object : ScanCallback() {
      override fun onScanResult(callbackType: Int, result: ScanResult) {
        // Reading the name can throw a SecurityException, and that case is treated as having no
        // name.
        val name = try { result.device.name } catch (e: SecurityException) { null }
        // The match ignores case. Once connected is set, later results are ignored, so only the
        // first matching device is kept.
        if (name == null || !name.contains("Remote", true) || connected != null) return
        val device = BleDevice(result.device)
        scanned.add(device)
        connected = device
        LogManager.e("UI", "${RemoteBleHidConfig.logTag()} found $name for $ip")
        activity.runOnUiThread { listener.onSuccess(SUCCESS) }
      }

      override fun onScanFailed(errorCode: Int) {
        activity.runOnUiThread { listener.onError(ERROR) }
      }
    }
    try {
      scanner.startScan(cb)
      // callback is set only after startScan returns, so after a failed start stopScan does
      // nothing.
      callback = cb
    } catch (e: SecurityException) {
      listener.onError(ERROR)
    }
  }

  fun stopScan() {
    // callback is cleared before stopping, so a second stopScan returns at once.
    val cb = callback ?: return
    callback = null
    try {
      BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(cb)
    } catch (e: SecurityException) {
      LogManager.e("UI", "${RemoteBleHidConfig.logTag()} stopScan: $e")
    }
  }
}
