package com.galsaza.view.pagesmsccontent.remote;

/** An EventBus notice that the remote pairing of a device (uuid) ended; msg says what changed. */
public class RemoteControlEventItem {
    private String uuid = "";
    private String msg = "";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
