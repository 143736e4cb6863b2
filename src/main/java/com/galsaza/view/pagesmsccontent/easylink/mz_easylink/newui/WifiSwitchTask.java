/*
 * Polls every few seconds after the device has been told to join the router, waiting for the phone
 * itself to be on that network. After about 45 seconds a tick gives up and falls back to
 * ConnectWifiRunnable. Once the phone is on the network and the device is found by uuid, a tick
 * posts DirectDeviceRunnable; in between, each tick pushes the phone toward the network. The
 * caller owns the timer, which is cancelled on timeout here or by DirectDeviceRunnable.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiConnector;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

import java.util.Timer;
import java.util.TimerTask;

class WifiSwitchTask extends TimerTask {

    final long startTime;
    final Timer timer;
    final String ssid;
    final WifiConfigHelper configHelper;
    final String savedPassword;
    final String uuid;
    final FragEasyLinkNewConnectNetwork fragment;

    WifiSwitchTask(FragEasyLinkNewConnectNetwork network, long time, Timer timer, String ssid, WifiConfigHelper configHelper, String password, String uuid) {
        fragment = network;
        startTime = time;
        this.timer = timer;
        this.ssid = ssid;
        this.configHelper = configHelper;
        savedPassword = password;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // startTime is taken when waitForWifiSwitch schedules the task. With ticks every 3 s from
        // 3 s, the check first passes at about the 45 s or 48 s tick.
        if (System.currentTimeMillis() - startTime > 45000L) {
            timer.cancel();
            WAApplication.instance.toggleLoadingDialog(fragment.getActivity(), false, null);
            WAApplication.instance.showToast(fragment.getActivity(), true, SkinResources2.getString("wifi_switch_forbidden"));
            fragment.uiHandler.post(new ConnectWifiRunnable(this));
            return;
        }
        if (WifiConnector.isConnected(WAApplication.instance, ssid)) {
            DeviceItem device = DeviceManager2.getInstance().getDeviceByUuid(uuid);
            // The timer is not cancelled here, so every tick that sees the connection posts
            // another DirectDeviceRunnable until one of them cancels it.
            if (device != null) {
                WAApplication.instance.selectedDevice = device;
                fragment.uiHandler.postDelayed(new DirectDeviceRunnable(this, device), 1000);
            }
        } else {
            WifiConfiguration matched = WifiConfigUtils.findSavedConfig(WAApplication.instance, ssid);
            // A known profile is only enabled. A new one is built from the scan's security type
            // and the password only when the network is not saved, and nothing happens if it is
            // not in the scan either.
            if (matched != null) {
                configHelper.enableConfig(matched);
            } else {
                final ScanResult scannedWifi = fragment.wifiConnector.findScanResult(ssid);
                if (scannedWifi != null) {
                    final int securityType = WifiConfigUtils.getSecurityType(scannedWifi);
                    Logger2.e("EZLINK", "FragEasyLinkNewConnectNetwork direct wconfig == null security: " + securityType);
                    WifiConfiguration configuration = configHelper.createConfig(ssid, savedPassword, securityType);
                    configHelper.addAndConnect(configuration);
                }
            }
        }
    }
}
