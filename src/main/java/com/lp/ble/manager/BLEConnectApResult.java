package com.lp.ble.manager;

/** How a device's attempt to join a network went (see BleUtil.toConnectApResult). */
public enum BLEConnectApResult {
    /** The device started to join. */
    LP_CONNECT_AP_START,
    LP_CONNECT_AP_SUCCESS,
    LP_CONNECT_AP_PASSWORD_ERROR,
    /** The network is not in range. */
    LP_CONNECT_AP_NOT_FOUND,
    /** The network gave the device no address. */
    LP_CONNECT_AP_DHCP_TIMEOUT,
    /** Another device on the network has the device's address. */
    LP_CONNECT_AP_IP_CONFLICT,
    /** The network did not answer in time. */
    LP_CONNECT_AP_WIFI_TIMEOUT,
    LP_CONNECT_AP_FAILED
}
