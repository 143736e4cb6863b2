package com.galsaza.action.lpmslib.bean;

/** A pass-through message of a music source on the device: the source's name and its JSON payload. */
public class LPMSNotifyBase {
    private String source = "";
    private String payload = "";

    public String getSource() {
        return source;
    }

    public String getPayload() {
        return payload;
    }
}
