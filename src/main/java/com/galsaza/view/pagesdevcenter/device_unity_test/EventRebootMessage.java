package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * EventBus message of the reboot unit test: a device at an address changed to a status.
 */
public class EventRebootMessage {
    private final String ip;
    private final int status;
    private String upnp_uuid;

    public EventRebootMessage(String ip, int status) {
        this.ip = ip;
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public int getStatus() {
        return status;
    }

    public String getUpnp_uuid() {
        return upnp_uuid;
    }

    public void setUpnp_uuid(String upnp_uuid) {
        this.upnp_uuid = upnp_uuid;
    }
}
