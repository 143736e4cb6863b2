package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * EventBus message of the on/offline unit test: a device's address, uuid and status.
 */
public class EventDevOnlineMessage {
    private String devIP;
    private String uuid;
    private int status;

    public String getDevIP() {
        return devIP;
    }

    public void setDevIP(String devIP) {
        this.devIP = devIP;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
