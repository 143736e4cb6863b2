package com.lp.ble.manager;

/**
 * The network a device is to join over BLE: SSID, password, security (auth, encry), whether it
 * was typed in by hand (a network the device may not list, bOtherNetwork), and the user name of
 * an enterprise network.
 */
public class ConnectBLEInfo {
    public String ssid = "";
    public String password = "";
    public String auth = "";
    public String encry = "";
    public boolean bOtherNetwork;
    public String identity = "";

    public String getIdentity() {
        return identity == null ? "" : identity;
    }
}
