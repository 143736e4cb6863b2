package com.galsaza.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;

/**
 * The phone's Wi-Fi addresses as dotted text: its own address, the router's and the subnet mask,
 * read from the Wi-Fi DHCP lease.
 */
public class WifiIPUtil {

    private static DhcpInfo dhcp(Context context) {
        Context ctx = context != null ? context : WAApplication.instance;
        WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getDhcpInfo();
    }

    private static String toText(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + ((address >> 24) & 0xFF);
    }

    /** The phone's address, or null without a Wi-Fi lease. */
    public static String getIpAddress(Context context) {
        DhcpInfo info = dhcp(context);
        return info == null || info.ipAddress == 0 ? null : toText(info.ipAddress);
    }

    /** The router's address (the lease's gateway). */
    public static String makeDHCPIP(Context context) {
        DhcpInfo info = dhcp(context);
        return info == null ? "0.0.0.0" : toText(info.gateway);
    }

    /** The subnet mask of the lease; 255.255.255.0 when the lease gives none. */
    public static String getSubnetMask() {
        DhcpInfo info = dhcp(null);
        return info == null || info.netmask == 0 ? "255.255.255.0" : toText(info.netmask);
    }
}
