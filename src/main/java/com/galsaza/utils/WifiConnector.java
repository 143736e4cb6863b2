package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

import java.util.List;

/**
 * Moves the phone onto a device's own network (its ssidName) for a direct set-up, and tells the
 * listener how it went: connected, failed, or rejected (connecting is not enabled).
 */
public class WifiConnector {

    /** How moving the phone to the device's network went. */
    public interface ConnectListener {
        void onFailed(DeviceItem device);

        void onConnected(DeviceItem device);

        void onRejected(DeviceItem device);
    }

    private final Context context;
    private final WifiConfigHelper helper;
    private ConnectListener listener;
    private boolean enabled;

    public WifiConnector(Context context) {
        this.context = context.getApplicationContext();
        helper = new WifiConfigHelper(context);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /** Connects the phone to the device's open network (a saved configuration when there is one). */
    public void connect(DeviceItem device) {
        if (listener == null) {
            return;
        }
        if (!enabled) {
            listener.onRejected(device);
            return;
        }
        WifiConfiguration saved = WifiConfigUtils.findSavedConfig(context, device.ssidName);
        boolean ok = saved != null ? helper.connectConfig(saved)
                : helper.addAndConnect(helper.createConfig(device.ssidName, "", WifiConfigUtils.SECURITY_NONE));
        if (ok) {
            listener.onConnected(device);
        } else {
            listener.onFailed(device);
        }
    }

    /** The phone's last scan result of the network, or null. */
    public ScanResult findScanResult(String ssid) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (TextUtils.equals(r.SSID, ssid)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Whether the phone is on the network now. */
    public static boolean isConnected(Context context, String ssid) {
        return WifiUtils.isWifiConnected() && TextUtils.equals(WifiUtils.getCurrentSsid(), ssid);
    }
}
