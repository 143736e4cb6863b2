package com.lp.ble.manager;

/** How a BLE set-up sends the credentials: always encoded, and whether the country goes first. */
public class BleSetupConfig {
    public boolean forceEncrypt;
    public boolean needCountryCode;
}
