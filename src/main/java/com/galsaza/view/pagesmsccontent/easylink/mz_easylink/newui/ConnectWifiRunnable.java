/*
 * Fallback that runs on the UI thread once WifiSwitchTask gives up waiting for the phone to join
 * the router. With direct connect enabled, it asks the phone to join the chosen network, from a
 * saved profile or from one built from a scan result, and after ten seconds restarts the direct
 * device connection. Otherwise it sends the setup activity back to the device settings step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.skin.SkinResources2;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

import config.AppConfig;

class ConnectWifiRunnable implements Runnable {
    final WifiSwitchTask switchTask;

    ConnectWifiRunnable(WifiSwitchTask task) {
        switchTask = task;
    }

    @Override
    public void run() {
        if (AppConfig.directConnectEnabled) {
            WifiConfiguration matched = WifiConfigUtils.findSavedConfig(WAApplication.instance, switchTask.ssid);
            // A saved profile is reused as is, so the stored password is used only when a new
            // profile must be built.
            if (matched != null) {
                switchTask.configHelper.connectConfig(matched);
            } else {
                final ScanResult scannedWifi = switchTask.fragment.wifiConnector.findScanResult(switchTask.ssid);
                // When the network is neither saved nor seen in the scan, no join is attempted,
                // but the loading dialog and timeout still run.
                if (scannedWifi != null) {
                    final int securityType = WifiConfigUtils.getSecurityType(scannedWifi);
                    WifiConfiguration configuration = switchTask.configHelper.createConfig(switchTask.ssid, switchTask.savedPassword, securityType);
                    switchTask.configHelper.addAndConnect(configuration);
                }
            }
            //add connect 10s timeout
            WAApplication.instance.toggleLoadingDialog(switchTask.fragment.getActivity(), true, SkinResources2.getString("adddevice_Please_wait"));
            // startDirectConnect empties the handler's queue, so a call to it before these ten
            // seconds pass drops this pending ConnectDoneRunnable.
            switchTask.fragment.uiHandler.postDelayed(new ConnectDoneRunnable(this), 10000);

        } else {
            LinkDeviceAddActivity activity = (LinkDeviceAddActivity) switchTask.fragment.getActivity();
            if (activity != null) {
                activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
            }
        }
    }
}
