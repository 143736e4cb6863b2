package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.wiimusoftapsdklibrary.WifiConfigUtils;

/** Moves the phone to a Wi-Fi network: a saved configuration, or one made for it. */
public class WifiConfigHelper {
    private final WifiManager wifi;

    public WifiConfigHelper(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Connects to the saved network config. */
    public boolean connectConfig(WifiConfiguration config) {
        return wifi.enableNetwork(config.networkId, true);
    }

    /** Lets the phone join the saved network config when it is in range. */
    public boolean enableConfig(WifiConfiguration config) {
        return wifi.enableNetwork(config.networkId, false);
    }

    /** A configuration of the network with its password and security (WifiConfigUtils.SECURITY_*). */
    public WifiConfiguration createConfig(String ssid, String password, int securityType) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (securityType == WifiConfigUtils.SECURITY_NONE) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (securityType == WifiConfigUtils.SECURITY_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    /** Saves the configuration and connects to it. */
    public boolean addAndConnect(WifiConfiguration config) {
        int id = wifi.addNetwork(config);
        return id != -1 && wifi.enableNetwork(id, true);
    }
}
