package com.galsaza.view.iotaccountcontrol;

import android.content.Context;

import com.galsaza.model.DeviceItem;

/**
 * A device to register with (or update in) the IoT cloud: the device, the name it had before a
 * rename, the context, and whether a dialog shows the progress.
 */
public class IOTRegistDeviceParam {
    public Context cxt;
    public DeviceItem deviceItem;
    public String oldDeviceName = "";
    public boolean bShowDlg;
}
