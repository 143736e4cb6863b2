/*
 * Builds a one-button AlertDialog from the device item's status. Set the device item and the
 * outside-tap option before calling showDialog, because showDialog reads them. isShowingDialog
 * reports on the dialog made by the latest showDialog call.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.app.AlertDialog;
import android.content.Context;

import com.galsaza.model.DeviceItem;
import com.skin.SkinResources2;

/**
 * Shows the mesh access point a device is joined to: the network name, the access point's
 * address (BSSID) and the signal strength.
 */
public class MeshApDialog {
    private final Context context;
    private DeviceItem deviceItem;
    /**
     * Applied to each new dialog when it is shown, so a change after showDialog only affects the
     * next dialog.
     */
    private boolean canceledOnOutside = true;
    private AlertDialog dialog;

    public MeshApDialog(Context context) {
        this.context = context;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setCanceledOnOutside(boolean canceledOnOutside) {
        this.canceledOnOutside = canceledOnOutside;
    }

    public boolean isShowingDialog() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        StringBuilder message = new StringBuilder();
        // Without a device item or status the message stays empty, and the dialog shows only its
        // title and OK; an rssi of -55 gives the line "RSSI: -55 dBm".
        if (deviceItem != null && deviceItem.devStatus != null) {
            message.append(SkinResources2.getString("devicelist_Network")).append(": ").append(deviceItem.devStatus.essid)
                    .append("\nBSSID: ").append(deviceItem.devStatus.bssid)
                    .append("\nRSSI: ").append(deviceItem.devStatus.rssi).append(" dBm");
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(SkinResources2.getString("devicelist_Mesh_Wi_Fi"))
                .setMessage(message.toString())
                .setPositiveButton(SkinResources2.getString("devicelist_OK"), null)
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnOutside);
        dialog.show();
    }
}
