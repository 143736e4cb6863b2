/*
 * String tags for alarm-light updates: LightUpdater puts one into a new instance's currentType for
 * each message, and observers read it back to tell the events apart.
 */
package com.galsaza.model.alarmlight

class LightUpdateType {
    var currentType = ""

    companion object {
        const val Light_ALARM_CHANGE = "Light_ALARM_CHANGE"
        const val LIGHT_ALARM_RING = "LIGHT_ALARM_RING"
        const val LIGHT_ALARM_SNOOZE = "Light_ALARM_SNOOZE"
        const val LIGHT_ALARM_GET_ALL = "Light_ALARM_Get_ALL"
        const val LIGHT_ALARM_RING_DLG = "LIGHT_ALARM_RING_DLG"
        const val LIGHT_CHANGE_ALARM_REPEAT = "LIGHT_CHANGE_ALARM_REPEAT"
        const val LIGHT_CURRENT_ALARM_STOP = "LIGHT_CURRENT_ALARM_STOP"
        const val LIGHT_NO_RINGING = "LIGHT_NO_RINGING"
    }
}
