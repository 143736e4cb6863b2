// Stand-in for the vendor BLE SDK's com.blesdk.core.util.BleUtil (not served).
package com.blesdk.core.util;

import com.lp.ble.manager.BLEConnectApResult;

import java.util.Locale;

/** The set-up protocol's helpers: the protocol 1 credentials command, country, result codes. */
public class BleUtil {

    /** The protocol 1 command that hands a device the network's name and password. */
    public static String buildLegacyCommand(String ssid, String password) {
        return "LP0.1:WIFI:" + CodecUtil.encode(ssid) + ":" + CodecUtil.encode(password);
    }

    /** The phone's country, which the device may need to pick its Wi-Fi channels. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The result of a device's join code: 1 wrong password, 2 network not found, 3 no address
     * from the network (DHCP), 4 address in use, 5 no answer from the network in time.
     */
    public static BLEConnectApResult toConnectApResult(int code) {
        switch (code) {
            case 0:
                return BLEConnectApResult.LP_CONNECT_AP_SUCCESS;
            case 1:
                return BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR;
            case 2:
                return BLEConnectApResult.LP_CONNECT_AP_NOT_FOUND;
            case 3:
                return BLEConnectApResult.LP_CONNECT_AP_DHCP_TIMEOUT;
            case 4:
                return BLEConnectApResult.LP_CONNECT_AP_IP_CONFLICT;
            case 5:
                return BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT;
            default:
                return BLEConnectApResult.LP_CONNECT_AP_FAILED;
        }
    }
}
