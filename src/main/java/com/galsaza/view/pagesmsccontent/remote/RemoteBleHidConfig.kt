package com.galsaza.view.pagesmsccontent.remote

/** The words of the remote pairing: the log tag and the states the device reports for a remote. */
class RemoteBleHidConfig {
  companion object {
    /** The state of a paired, connected remote. */
    val connectedStatus = "connected"

    fun logTag(): String = "BLE-HID"

    /** The state after a successful pairing. */
    fun successStatus(): String = connectedStatus

    /** The state after a failed pairing. */
    fun failureStatus(): String = "failed"
  }
}
