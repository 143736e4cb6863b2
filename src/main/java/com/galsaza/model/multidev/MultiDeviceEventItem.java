package com.galsaza.model.multidev;

/** An EventBus notice that a group of devices changed; its type names the change (e.g. "volume type"). */
public class MultiDeviceEventItem {
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
