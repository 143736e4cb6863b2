package com.galsaza.presenter.autotrack;

import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;

/**
 * A device's identity plus the results of a network check (control request, TCP test, cloud
 * state), as sent in statistics reports.
 */
public class CustomDeviceInfo {
    public String ssid;
    public String uuid;
    public String ip;
    public String release;
    public String project;
    public int rssi;
    public CloudDeviceStates cloudInfo;
    private HttpCodeItem httpcode;
    private TCP8819Item tcp8819;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public HttpCodeItem getHttpcode() {
        return httpcode;
    }

    public void setHttpcode(HttpCodeItem httpcode) {
        this.httpcode = httpcode;
    }

    public TCP8819Item getTcp8819() {
        return tcp8819;
    }

    public void setTcp8819(TCP8819Item tcp8819) {
        this.tcp8819 = tcp8819;
    }
}
