package com.galsaza.model;

/**
 * Tells other screens that a setting of a device changed on the device: which device and what.
 */
public class DeviceUpdateEventMsgItem {

    /** The kinds of change. */
    public enum EventType {
        VolumeControl
    }

    public String uuid;
    public EventType type;
}
