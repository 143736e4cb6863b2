package com.galsaza.utils.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.lp.ble.manager.BleWifiProvisioner;
import com.zentalia.wiimlight.R;

/**
 * Tells the user about Bluetooth trouble during device set-up: a toast when Bluetooth is switched
 * off, and one dialog per set-up attempt when a BLE scan fails (reset starts a new attempt).
 * Registering with the app also readies the BLE set-up (BleWifiProvisioner).
 */
public class BleStateNotifier {
    private static final BleStateNotifier instance = new BleStateNotifier();

    private Application application;
    private AlertDialog dialog;
    private boolean scanErrorShown;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                Toast.makeText(context, R.string.maincore_ble_off, Toast.LENGTH_LONG).show();
            }
        }
    };

    public static BleStateNotifier getInstance() {
        return instance;
    }

    public synchronized void register(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        BleWifiProvisioner.getInstance().init(app);
        app.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public synchronized void unregister() {
        if (application != null) {
            application.unregisterReceiver(stateReceiver);
            application = null;
        }
        dismiss();
    }

    /** Shows the scan failure once per set-up attempt. */
    public void showScanError(final Activity activity, final int errorCode) {
        if (activity == null || scanErrorShown) {
            return;
        }
        scanErrorShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                dismiss();
                dialog = new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.maincore_ble_scan_error, errorCode))
                        .setPositiveButton(R.string.maincore_ok, null)
                        .show();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** Starts a new set-up attempt: the scan failure may be shown again. */
    public void reset() {
        dismiss();
        scanErrorShown = false;
    }
}
