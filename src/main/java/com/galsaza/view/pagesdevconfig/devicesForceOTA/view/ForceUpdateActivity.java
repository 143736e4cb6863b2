/*
 * Lists, by name, the devices that OTAUtil reports as needing an update. A tap makes that device
 * WAApplication's selected device and starts DeviceUpgradeActivity.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.ota.view.DeviceUpgradeActivity;

import java.util.ArrayList;
import java.util.List;

/** The devices that need a forced update; a tap selects one and opens its firmware page. */
public class ForceUpdateActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once in onCreate into a final list, so the tap handler maps a position to the same
        // device whose name was shown there.
        final List<DeviceItem> devices = OTAUtil.Companion.getForceUpdateDevices();
        List<String> names = new ArrayList<>();
        for (DeviceItem item : devices) {
            names.add(item.Name);
        }
        FragUtils.simplePage(this, SkinResources2.getString("setting_Firmware_Update"), names,
                (parent, view, position, id) -> {
                    // Set before the next activity starts, so the selected device is already in
                    // place when it opens.
                    WAApplication.instance.selectedDevice = devices.get(position);
                    startActivity(new Intent(this, DeviceUpgradeActivity.class));
                });
    }
}
