package com.galsaza.utils;

/** Where the add-device flow was started from ("1": the device list). */
public class AddDeviceSource {
    public static final AddDeviceSource instance = new AddDeviceSource();
    private String source = "";

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
