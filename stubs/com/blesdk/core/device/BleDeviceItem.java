// Stand-in for the vendor BLE SDK's com.blesdk.core.device.BleDeviceItem (not served): a device
// found by a BLE scan. Here its radio address is the address of a stand-in device (see BleScanner).
package com.blesdk.core.device;

import com.blesdk.core.BleConnector;
import com.lp.ble.manager.LPBLEDeviceInfo;

import org.json.JSONObject;

/** A BLE device that advertises the set-up service, with what it told of itself once connected. */
public class BleDeviceItem {
    private final String name;
    private final String address;
    private final boolean configured;
    private LPBLEDeviceInfo deviceInfo;
    private volatile boolean connected;

    public BleDeviceItem(String name, String address, boolean configured) {
        this.name = name;
        this.address = address;
        this.configured = configured;
    }

    /** The device at address when it advertises (it is in set-up mode), else null. */
    public static BleDeviceItem advertisedBy(String address) {
        try {
            JSONObject status = new JSONObject(BleConnector.request(address, "getStatusEx"));
            if (status.optInt("netstat") == 2) {
                return null;
            }
            return new BleDeviceItem(status.optString("DeviceName"), address, false);
        } catch (Exception e) {
            return null;
        }
    }

    /** The advertised name. */
    public String getName() {
        return name;
    }

    /** The radio address. */
    public String getAddress() {
        return address;
    }

    /** The radio-level device (the stand-in has no separate one: the item itself). */
    public BleDeviceItem getBleDevice() {
        return this;
    }

    public LPBLEDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(LPBLEDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** Version 2 of the set-up protocol: JSON commands (all stand-in devices speak it). */
    public boolean isProtocolV2() {
        return true;
    }

    /** Whether the phone has bonded with the device (set-up needs no bond). */
    public boolean isPaired() {
        return false;
    }

    /** Whether the device already has a network. */
    public boolean isConfigured() {
        return configured;
    }

    public boolean isReconfigurable() {
        return !configured;
    }

    /** Whether the app should ask the device to keep the network it joins (it keeps it itself). */
    public boolean shouldSaveWifi() {
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
