/*
 * Shows the selected device's name and firmware version as one row. When the device reports a new
 * version, the page begins an upgrade session and installs the update. Each progress report
 * rebuilds the row and sets a percentage hint, which is cleared once progress reaches 100.
 */
package com.galsaza.view.pagesdevconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FirmwareUpdateWithApp;
import com.galsaza.utils.FirmwareUpdateWithApp.UpgradeSession;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/**
 * The silent (background) upgrade page of the selected device: its name and firmware version; a
 * device that offers an update installs it, and the page shows its progress.
 */
public class FragSilenceUpgrade extends FragTabBackBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once when the view is built; with no selected device the page gets a null row list
        // and no upgrade starts.
        DeviceItem device = WAApplication.instance.selectedDevice;
        rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Silent_Upgrade"),
                device == null ? null : Collections.singletonList(device.Name + "  " + device.devStatus.firmware), null);
        // Only a device that reports a new version starts an install; otherwise the page just
        // shows the current version.
        if (device != null && device.devStatus.hasNewVersion()) {
            UpgradeSession.begin(device);
            FirmwareUpdateWithApp.install(device, progress -> {
                // The row is rebuilt on each report, so it picks up whatever devStatus.firmware
                // holds at that moment.
                FragUtils.setRows(rootView, Collections.singletonList(device.Name + "  " + device.devStatus.firmware), null);
                // Below 100 the hint reads, for example, "<label>  40%"; at 100 or more it is set
                // to null.
                FragUtils.setHint(rootView, progress < 100 ? SkinResources2.getString("setting_Silent_Upgrade") + "  " + progress + "%" : null);
            });
        }
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
