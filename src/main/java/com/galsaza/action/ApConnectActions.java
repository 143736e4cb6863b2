package com.galsaza.action;

import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexUtils;

import java.nio.charset.StandardCharsets;

/** Tells a device on its own network (a direct set-up) to join a router's network. */
public class ApConnectActions {

    /**
     * Sends the network (its SSID as the device listed it: hex text) with its channel, security
     * and password (hex text) to the device: "wlanConnectApEx:ssid=..:ch=..:auth=..:encry=..:pwd=..".
     */
    public static void connectAp(DeviceItem device, ApScanItem ap, String password, ResponseCallback callback) {
        String pwd = HexUtils.bytesToHex((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        DeviceActions.send(device, "wlanConnectApEx:ssid=" + ap.SSID + ":ch=" + ap.Channel + ":auth=" + ap.Auth
                + ":encry=" + ap.Encry + ":pwd=" + pwd, callback);
    }
}
