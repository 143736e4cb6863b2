package com.galsaza.model.event_bus;

/**
 * Posted on the EventBus some time after a device has been registered from its status.
 */
public class DeviceReadyEvent {
    private final String uuid;

    public DeviceReadyEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
