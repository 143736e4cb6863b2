package com.galsaza.model;

/**
 * A Wi-Fi network that a device found in its scan (wlanGetApListEx): name, access point address,
 * signal, channel, authentication and encryption.
 */
public class ApScanItem {
    public String SSID;
    public String BSSID;
    public int RSSI;
    public int Channel;
    public String Auth;
    public String Encry;
}
