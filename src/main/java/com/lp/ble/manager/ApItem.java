package com.lp.ble.manager;

import java.io.Serializable;

/**
 * A Wi-Fi network as a device reports it over BLE: the SSID encoded as the set-up protocol sends
 * it (CodecUtil), its readable name (displaySSID), security (auth, encry), signal and channel,
 * and the user name of an enterprise network (identity).
 */
public class ApItem implements Serializable {
    private String ssid = "";
    private String displaySSID = "";
    private String auth = "";
    private String encry = "";
    private int rssi;
    private int channel;
    private String identity = "";

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDisplaySSID() {
        return displaySSID;
    }

    public void setDisplaySSID(String displaySSID) {
        this.displaySSID = displaySSID;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEncry() {
        return encry;
    }

    public void setEncry(String encry) {
        this.encry = encry;
    }

    public int getRssi() {
        return rssi;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
