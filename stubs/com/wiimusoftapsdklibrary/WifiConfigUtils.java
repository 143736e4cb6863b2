// Stand-in for the vendor soft-AP SDK's com.wiimusoftapsdklibrary.WifiConfigUtils (not served):
// the phone's saved Wi-Fi configurations and the security of a scanned network.
package com.wiimusoftapsdklibrary;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/** Looks up the phone's saved Wi-Fi configurations. */
public class WifiConfigUtils {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /** The phone's saved configuration of the network, or null. */
    public static WifiConfiguration findSavedConfig(Context context, String ssid) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wm == null ? null : wm.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration c : configs) {
                if (c.SSID != null && (c.SSID.equals(ssid) || c.SSID.equals("\"" + ssid + "\""))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The security of a scanned network, from its capabilities ("[WPA2-PSK-CCMP]" ...). */
    public static int getSecurityType(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP")) {
            return SECURITY_WEP;
        }
        if (caps.contains("PSK") || caps.contains("SAE")) {
            return SECURITY_PSK;
        }
        if (caps.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }
}
