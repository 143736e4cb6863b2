/*
 * A process-wide observable that broadcasts alarm-light events. Each notify method marks the
 * object changed and builds a fresh LightUpdateType tag. It wraps that tag and the given alarm (or
 * null) in a MessageLightUpdater and pushes it synchronously to every registered
 * java.util.Observer. Callers reach it through sInstance, so all notifiers and observers share one
 * instance.
 */
package com.galsaza.model.alarmlight

import java.util.Observable

class LightUpdater : Observable() {

    fun notifyAlarmChanged(notifyAlarm: NotifyAlarm) {
        // This must come before notifyObservers, because Observable skips delivery unless the
        // changed flag is set and clears the flag after notifying.
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.Light_ALARM_CHANGE
        this.notifyObservers(MessageLightUpdater(type, notifyAlarm))
    }

    fun notifyCurrentDeviceStop(alarm: NotifyAlarm?) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_CURRENT_ALARM_STOP
        this.notifyObservers(MessageLightUpdater(type, alarm))
    }

    fun notifynoRinging(stopAlarm: NotifyAlarm?) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_NO_RINGING
        this.notifyObservers(MessageLightUpdater(type, stopAlarm))
    }

    fun notifyAlarmGetAll(notifyAlarm: NotifyAlarm) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_ALARM_GET_ALL
        this.notifyObservers(MessageLightUpdater(type, notifyAlarm))
    }

    fun notifyshowRing(notifyAlarm: NotifyAlarm) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_ALARM_RING
        this.notifyObservers(MessageLightUpdater(type, notifyAlarm))
    }

    fun notifyshowRingDlg(notifyAlarm: NotifyAlarm) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_ALARM_RING_DLG
        this.notifyObservers(MessageLightUpdater(type, notifyAlarm))
    }

    fun notifyshowSnooze(notifyAlarm: NotifyAlarm) {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_ALARM_SNOOZE
        this.notifyObservers(MessageLightUpdater(type, notifyAlarm))
    }

    fun notifyAlarmRepeatChange() {
        this.setChanged()
        val type = LightUpdateType()
        type.currentType = LightUpdateType.LIGHT_CHANGE_ALARM_REPEAT
        // Repeat changes carry no payload, so observers get a null message for this type.
        this.notifyObservers(MessageLightUpdater(type, null))
    }

    companion object {
        /**
         * The instance is created on first access without locking, so two threads touching it
         * first at the same time could each build one.
         */
        val sInstance: LightUpdater by lazy(LazyThreadSafetyMode.NONE) {
            LightUpdater()
        }
    }
}
