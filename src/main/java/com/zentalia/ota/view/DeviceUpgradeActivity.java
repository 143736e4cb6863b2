package com.zentalia.ota.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FirmwareUpdateWithApp;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;

import java.util.Collections;

/**
 * The firmware page of the selected device: its name and current firmware version; opened for the
 * upgrade session's device, it has the device install its update and shows its progress. Opened at the
 * end of a set-up ("ZENTALIA_OTA_FROM_SETUP"), leaving it goes on to the main screen.
 */
public class DeviceUpgradeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceItem device = WAApplication.instance.selectedDevice;
        View page = FragUtils.simplePage(this, device == null ? SkinResources2.getString("setting_Firmware_Update") : device.Name,
                device == null ? null : Collections.singletonList(
                        SkinResources2.getString("setting_Firmware_Version") + "  " + device.devStatus.firmware), null);
        FirmwareUpdateWithApp.install(device, progress -> {
            FragUtils.setRows(page, Collections.singletonList(
                    SkinResources2.getString("setting_Firmware_Version") + "  " + device.devStatus.firmware), null);
            FragUtils.setHint(page, progress < 100 ? SkinResources2.getString("setting_Firmware_Update") + "  " + progress + "%" : null);
        });
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("ZENTALIA_OTA_FROM_SETUP", false)) {
            startActivity(new Intent(this, MusicContentPagersActivity.class));
        }
        super.finish();
    }
}
