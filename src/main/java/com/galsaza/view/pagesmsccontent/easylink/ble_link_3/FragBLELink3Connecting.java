/*
 * Runs the join once for each page. connect goes straight to join when the BLE link is already up,
 * and otherwise connects first. join sends the network's settings, and one listener then takes
 * every result: a start, then a success or a refusal. Every move to the next page goes through
 * showPage, which puts the new page in place of this one without a back-stack entry.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blesdk.core.device.BleDeviceItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.presenter.autotrack.AppEventTracker;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEConnectionFailed;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEDHCPTimeout;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEFailToConnectToYourNetwork;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEIPConflict;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BLEConnectApResult;
import com.lp.ble.manager.BleConnectListener;
import com.lp.ble.manager.BleWifiProvisioner;
import com.lp.ble.manager.ConnectBLEInfo;
import com.lp.ble.manager.ConnectResultListener;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.json.JSONObject;

/**
 * Step of a BLE set-up: hands the device the network's name and password over BLE and follows
 * its join. Joined, the success page follows (the device's address and uuid in hand, and
 * discovery asked to look for it); a refused join shows the failure page of its result: a wrong
 * password or no answer from the network FragBLELink3ConnectFailed, no address from the network
 * the DHCP page, an address in use the IP conflict page, any other the page for a network the
 * device could not join; a lost BLE link the Bluetooth failure page.
 */
public class FragBLELink3Connecting extends FragBLELink3Base {
    private BleDeviceItem device;
    private String ssid = "";
    private String password = "";
    /**
     * Read for the join request and the page's text; must be set before the page is shown.
     */
    private ApItem apItem;
    private boolean hiddenSsid;
    /**
     * onCreateView can run more than once on one instance; started keeps the join to the first
     * run.
     */
    private boolean started;
    private long startTime;

    public void setDevice(BleDeviceItem device) {
        this.device = device;
    }

    /** The network's SSID (as the set-up protocol sends it) and password. */
    public void setWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public void setApItem(ApItem apItem) {
        this.apItem = apItem;
    }

    /** Whether the network was typed in by hand (the device may not list it). */
    public void setHiddenSsid(boolean hiddenSsid) {
        this.hiddenSsid = hiddenSsid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_CONNECTING"));
        // With back, close and both buttons hidden, the page can only be left by a result page
        // that showPage puts in its place.
        setBackVisible(rootView, false);
        setCloseVisible(rootView, false);
        setProgressVisible(rootView, true);
        showText(rootView, R.id.tv_label1, SkinResources2.getString("adddevice_Connecting___"));
        showText(rootView, R.id.tv_label2, String.format(SkinResources2.getString("adddevice_The_speaker_is_connecting_to_network_________"),
                apItem.getDisplaySSID()));
        rootView.findViewById(R.id.btn_next).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        if (!started) {
            started = true;
            connect();
        }
        return rootView;
    }

    private void connect() {
        startTime = System.currentTimeMillis();
        // A link left open by the list page is reused, so the device is not connected twice.
        if (device.isConnected()) {
            join();
            return;
        }
        // Only a failure or an error moves on, to the BLE failure page; a dropped link reported
        // through onDisconnected is not acted on here.
        BleWifiProvisioner.getInstance().connect(device, new BleConnectListener() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(int status, String errorInfo) {
                showPage(new FragBLELInk3BLEConnectionFailed());
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                join();
            }

            @Override
            public void onDisconnected(boolean result, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onError(Exception error) {
                showPage(new FragBLELInk3BLEConnectionFailed());
            }
        });
    }

    private void join() {
        ConnectBLEInfo info = new ConnectBLEInfo();
        info.ssid = ssid;
        info.password = password;
        info.auth = apItem.getAuth();
        info.encry = apItem.getEncry();
        // True when the network was typed by hand, telling the device to join one it may not have
        // listed.
        info.bOtherNetwork = hiddenSsid;
        info.identity = apItem.getIdentity();
        // Reported with the uuid from the device's BLE info, or an empty one when that info is
        // missing.
        AppEventTracker.INSTANCE.reportBleConnectWiFiStart(uuid());
        BleWifiProvisioner.getInstance().connectDevice(info, new ConnectResultListener() {
            @Override
            public void onResult(BLEConnectApResult result, String data) {
                // The listener may be called more than once: the start result only relabels the
                // page and keeps waiting, success hands the reply to onJoined, and every other
                // result goes to onRefused.
                if (result == BLEConnectApResult.LP_CONNECT_AP_START) {
                    showText(rootView, R.id.tv_label1, SkinResources2.getString("setup_joining"));
                } else if (result == BLEConnectApResult.LP_CONNECT_AP_SUCCESS) {
                    onJoined(data);
                } else {
                    onRefused(result);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // An exception from the provisioner is treated like a lost link.
                showPage(new FragBLELInk3BLEConnectionFailed());
            }
        });
    }

    private void onJoined(String data) {
        JSONObject result;
        // A reply that is not JSON becomes an empty object, so UUID and IP read as empty text and
        // the success page still follows.
        try {
            result = new JSONObject(data);
        } catch (Exception e) {
            result = new JSONObject();
        }
        String uuid = result.optString("UUID");
        AppEventTracker.INSTANCE.reportBleConnectWiFiSuccess(uuid);
        // The joined device is built from the reply (address, uuid) and the BLE name, and handed
        // to the activity as the device being set up.
        if (getActivity() instanceof LinkDeviceAddActivity) {
            DeviceItem joined = new DeviceItem();
            joined.IP = result.optString("IP");
            joined.uuid = uuid;
            joined.Name = device.getName();
            ((LinkDeviceAddActivity) getActivity()).setDeviceItem(joined);
        }
        // Searches at once instead of waiting for the activity's five-second timer, so the device
        // can be found sooner.
        if (WAApplication.instance.upnpDiscovery != null) {
            WAApplication.instance.upnpDiscovery.search();
        }
        FragBLELink3ConnectSuccess success = new FragBLELink3ConnectSuccess();
        // Firmware comes from the BLE device info (empty when missing); project and hardware are
        // not known here and go empty.
        String firmware = device.getDeviceInfo() != null && device.getDeviceInfo().getCommonInfo() != null
                ? device.getDeviceInfo().getCommonInfo().getFirmware() : "";
        success.setDeviceInfo(device.getName(), uuid, "", firmware, "");
        success.setApItem(apItem);
        success.setCallback(device);
        success.startTime = startTime;
        showPage(success);
    }

    private void onRefused(BLEConnectApResult result) {
        // Only FragBLELink3ConnectFailed gets the result, as it stands for two of them (wrong
        // password, network timeout); the IP conflict page gets neither the device nor the
        // network, the other pages both.
        switch (result) {
            case LP_CONNECT_AP_PASSWORD_ERROR:
            case LP_CONNECT_AP_WIFI_TIMEOUT:
                FragBLELink3ConnectFailed failed = new FragBLELink3ConnectFailed();
                failed.setConnectResult(result);
                failed.setApItem(apItem);
                failed.setConnectCallback(device);
                showPage(failed);
                break;
            case LP_CONNECT_AP_DHCP_TIMEOUT:
                FragBLELInk3BLEDHCPTimeout dhcp = new FragBLELInk3BLEDHCPTimeout();
                dhcp.setCallback(device);
                dhcp.setApItem(apItem);
                showPage(dhcp);
                break;
            case LP_CONNECT_AP_IP_CONFLICT:
                showPage(new FragBLELInk3BLEIPConflict());
                break;
            default:
                FragBLELInk3BLEFailToConnectToYourNetwork network = new FragBLELInk3BLEFailToConnectToYourNetwork();
                network.setCallback(device);
                network.setApItem(apItem);
                showPage(network);
                break;
        }
    }

    /**
     * Empty when the device has not reported its info over BLE.
     */
    private String uuid() {
        return device.getDeviceInfo() != null && device.getDeviceInfo().getCommonInfo() != null
                ? device.getDeviceInfo().getCommonInfo().getUuid() : "";
    }

    /**
     * Back does not return here from the page shown; once this page is detached, getActivity is
     * null, so a late callback changes nothing.
     */
    private void showPage(Fragment page) {
        if (getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) getActivity()).showFragment(page, false);
        }
    }
}
