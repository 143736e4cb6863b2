package com.galsaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.skin.SkinResources2;

/**
 * Facts about the phone's Wi-Fi: on or off, connected, and whether it is on a device's own
 * access point (the device answers at the gateway of its access point: setting device.ap.ip).
 */
public class WifiUtils {
    /** The address of a device on its own access point (setting device.ap.ip, else 10.10.10.254). */
    public static String deviceApIp() {
        return System.getProperty("device.ap.ip", "10.10.10.254");
    }

    private static WifiManager wifiManager() {
        return (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifiEnabled() {
        WifiManager wm = wifiManager();
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isWifiOn() {
        return isWifiEnabled();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiLinked() {
        return isWifiConnected();
    }

    public static boolean isWifiUnavailable() {
        return !isWifiEnabled() || !isWifiConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static WifiInfo getConnectionInfo() {
        WifiManager wm = wifiManager();
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static WifiInfo getWifiInfo() {
        return getConnectionInfo();
    }

    /** The current network name without quotes, "" without one. */
    public static String getCurrentSsid() {
        WifiInfo info = getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : StringUtils.normalizeSsid(ssid);
    }

    /** Whether the phone is on a device's own access point. */
    public static boolean isDeviceApConnected() {
        return isWifiConnected() && deviceApIp().equals(NetworkUtils.getGatewayByWifi());
    }

    public static boolean isApConnected() {
        return isDeviceApConnected();
    }

    public static boolean isApMode() {
        return isDeviceApConnected();
    }

    public static boolean isDirectConnection() {
        return isDeviceApConnected();
    }

    /** Whether the phone's own hotspot is on. */
    public static boolean isApEnabled() {
        WifiManager wm = wifiManager();
        if (wm == null) {
            return false;
        }
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAndroidOOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** A scan entry without a usable BSSID (none, all zeros, or Android's hidden 02:00:00:00:00:00). */
    public static boolean isFilteredBssid(String bssid) {
        return TextUtils.isEmpty(bssid) || "00:00:00:00:00:00".equals(bssid) || "02:00:00:00:00:00".equals(bssid);
    }

    /** Signal strength 0..100 from an RSSI in dBm (-100 or less is 0, -50 or more is 100). */
    public static int rssiToPercent(String rssi) {
        int dbm = StringUtils.parseInt(rssi);
        if (dbm > 0) {
            return Math.min(dbm, 100);
        }
        return Math.max(0, Math.min(100, 2 * (dbm + 100)));
    }

    /**
     * Shows the strength as a word in label (template holds %s), and the weak-signal hint in
     * desc only when the signal is weak.
     */
    public static void showSignalStrength(String rssi, String template, TextView label, TextView desc) {
        int percent = rssiToPercent(rssi);
        String word = percent >= 70 ? SkinResources2.getString("Strong")
                : percent >= 40 ? SkinResources2.getString("Good") : SkinResources2.getString("Weak");
        if (label != null) {
            label.setText(String.format(template, word));
        }
        if (desc != null) {
            desc.setVisibility(percent < 40 ? View.VISIBLE : View.GONE);
        }
    }
}
