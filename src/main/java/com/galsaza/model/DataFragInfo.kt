package com.galsaza.model

import java.io.Serializable

/**
 * What a page opened in a container works on: the device, the container's view id, and the flow
 * it was opened from (type): the set-up flow that goes on to Alexa (alexaType) or the device's
 * settings (chromecastType, the default).
 */
class DataFragInfo : Serializable {
  var deviceItem: DeviceItem? = null
  var frameId: Int = 0
  var type: Int = defaultType

  companion object {
    private const val ALEXA = 1
    private const val CHROMECAST = 2

    /** The flow of a page opened without a source. */
    val defaultType: Int = CHROMECAST

    /** The source the device set-up passes on. */
    val setupSource: Int = ALEXA

    /** The source of pages opened from the device's settings. */
    val deviceSettingType: Int = CHROMECAST

    @JvmStatic
    fun alexaType(): Int = ALEXA

    @JvmStatic
    fun chromecastType(): Int = CHROMECAST
  }
}
