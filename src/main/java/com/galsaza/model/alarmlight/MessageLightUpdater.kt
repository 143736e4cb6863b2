/*
 * The message handed to observers: an update-type tag plus an optional payload.
 */
package com.galsaza.model.alarmlight

import java.io.Serializable

class MessageLightUpdater(lightUpdateType: LightUpdateType, var message: Any?) :
    Serializable {
    public var type: LightUpdateType = lightUpdateType

}
