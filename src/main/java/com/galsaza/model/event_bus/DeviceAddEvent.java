package com.galsaza.model.event_bus;

/** An EventBus notice that a device (uuid) was added to the device list. */
public class DeviceAddEvent {
    public String uuid;

    public DeviceAddEvent(String uuid) {
        this.uuid = uuid;
    }
}
