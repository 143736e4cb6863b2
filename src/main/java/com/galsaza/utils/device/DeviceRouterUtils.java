package com.galsaza.utils.device;

import com.blankj.utilcode.util.NetworkUtils;
import com.galsaza.utils.WiFiUtils;
import com.google.gson.JsonObject;

/**
 * Describes the router the phone is connected to, for statistics reports and set-up hints.
 */
public class DeviceRouterUtils {
    public static final DeviceRouterUtils instance = new DeviceRouterUtils();

    /** Prefix of the network names that BT Smart Hub routers ship with. */
    private static final String BT_SMART_HUB_PREFIX = "BT-";

    private DeviceRouterUtils() {
    }

    /** The name of the current Wi-Fi network, "" without one. */
    public String getRouterName() {
        String ssid = WiFiUtils.getCurrentSsid();
        return ssid == null ? "" : ssid;
    }

    /** The router's network name, BSSID and gateway address as a JSON object. */
    public Object routerInfo() {
        JsonObject json = new JsonObject();
        json.addProperty("ssid", getRouterName());
        json.addProperty("bssid", WiFiUtils.getCurrentBssid());
        json.addProperty("gateway", NetworkUtils.getGatewayByWifi());
        return json;
    }

    /** True when the phone's network carries a BT Smart Hub default name. */
    public boolean hasBtSmartHub() {
        return getRouterName().startsWith(BT_SMART_HUB_PREFIX);
    }
}
