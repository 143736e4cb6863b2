/*
 * Builds an alert for an offline device with the device name as title and a Repair button. Repair
 * stores the device in WAApplication.instance.selectedDevice and starts LinkDeviceAddActivity. The
 * Cancel button is added only when showCancel is true, which is the default. Set the device and
 * the cancel choice before showDialog, because the dialog reads them when it is built.
 */
package com.galsaza.view.pagesmsccontent.devicerepair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinResources2;

/**
 * Tells that a device is offline and offers to repair it: "repair" selects the device and opens
 * the device set-up (LinkDeviceAddActivity) to bring it back onto the network.
 */
public class DeviceRepairDialog {
    private final Activity activity;
    private DeviceItem device;
    private boolean showCancel = true;

    public DeviceRepairDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void showDialog() {
        // Without an activity, no dialog is built.
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(device == null ? "" : device.Name)
                .setMessage(SkinResources2.getString("devicelist_Device_offline"))
                .setPositiveButton(SkinResources2.getString("devicelist_Repair"), (d, w) -> {
                    // The device goes into the app-wide selectedDevice before the activity starts.
                    // A null device is stored as it is.
                    WAApplication.instance.selectedDevice = device;
                    activity.startActivity(new Intent(activity, LinkDeviceAddActivity.class));
                });
        // With no Cancel button, an AlertDialog still closes on back or an outside tap, since it
        // stays cancelable by default.
        if (showCancel) {
            builder.setNegativeButton(SkinResources2.getString("devicelist_Cancel"), null);
        }
        builder.show();
    }
}
