package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Locale;

/** The phone's own address on the Wi-Fi, where the speakers reach the app's local media server. */
public class WifiIpUtil {

    /** The phone's IPv4 address on the Wi-Fi ("0.0.0.0" when not connected). */
    public static String getDeviceIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }
}
