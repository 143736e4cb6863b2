package com.galsaza.utils.ble;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blesdk.core.device.BleDeviceItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.BleDeviceSetupDialog;
import com.galsaza.view.dlg.extenddlg.BaseConnectDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.lp.ble.manager.BleScanListener;
import com.lp.ble.manager.BleWifiProvisioner;
import com.zentalia.wiimu.common.view.dialog.DialogUtils;

/**
 * The "device nearby" prompt: a BLE scan for devices in set-up mode, and the prompt
 * (BleDeviceSetupDialog) over the page on top for the first one found. Its button sets the device
 * up: from the main screen the prompt opens LinkDeviceAddActivity, which starts with the device's
 * network (getDevice); over a set-up page the set-up goes on there. The manager is showing from
 * the scan until the prompt is gone; the listener hears the prompt shown and the manager done.
 */
public class BleDialogManager {
    public static final BleDialogManager instance = new BleDialogManager();

    private BleDeviceSetupDialog dialog;
    private DialogUtils.DialogListener listener;
    private BleDeviceItem device;
    private boolean showing;

    /** Scans (scan) or offers the device found before, and prompts for it. */
    public void show(boolean scan, DialogUtils.DialogListener listener) {
        dismiss();
        this.listener = listener;
        showing = true;
        if (!scan && device != null) {
            prompt(device);
            return;
        }
        device = null;
        BleWifiProvisioner.getInstance().startScan(new BleScanListener() {
            @Override
            public void onDeviceFound(BleDeviceItem found) {
                if (showing && dialog == null) {
                    BleWifiProvisioner.getInstance().stopScan();
                    prompt(found);
                }
            }

            @Override
            public void onScanStopped() {
                if (dialog == null) {
                    dismiss();
                }
            }

            @Override
            public void onScanError(int errorCode) {
                dismiss();
            }
        });
    }

    private void prompt(BleDeviceItem found) {
        final Activity host = ActivityUtils.getTopActivity();
        if (host == null || host.isFinishing()) {
            dismiss();
            return;
        }
        device = found;
        DeviceItem item = new DeviceItem();
        item.Name = found.getName();
        dialog = new BleDeviceSetupDialog();
        dialog.setDeviceItem(item);
        dialog.setListener(new BaseConnectDialog.Listener() {
            @Override
            public void onConfirm(String text) {
                dialog = null;
                dismiss();
                if (host instanceof LinkDeviceAddActivity) {
                    ((LinkDeviceAddActivity) host).setUpBleDevice(found);
                }
            }

            @Override
            public void onCancel() {
                dialog = null;
                dismiss();
            }
        });
        dialog.show(host);
        if (listener != null) {
            listener.onShow();
        }
    }

    /** The device that the prompt offered last (null: none yet). */
    public BleDeviceItem getDevice() {
        return device;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Ends the scan and the prompt. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
        if (showing) {
            showing = false;
            BleWifiProvisioner.getInstance().stopScan();
            if (listener != null) {
                DialogUtils.DialogListener done = listener;
                listener = null;
                done.onDismiss();
            }
        }
    }
}
