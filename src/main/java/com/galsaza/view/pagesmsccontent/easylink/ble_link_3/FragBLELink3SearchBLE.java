/*
 * Starts a fresh BLE scan on every resume and stops it on pause or when a row is tapped. Results
 * fill two lists that share positions: the adapter shows rows, and the tap reads the device at the
 * same index. scan empties both lists and resets BleStateNotifier first, so Try Again starts from
 * an empty list. Both flags must be set before onCreateView, which reads openBluetoothCancel once.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blesdk.core.device.BleDeviceItem;
import com.galsaza.utils.ble.BleStateNotifier;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.SetupRowAdapter;
import com.lp.ble.manager.BleScanListener;
import com.lp.ble.manager.BleWifiProvisioner;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Step of a BLE set-up: scans for devices in set-up mode nearby and lists them; a tap goes on to
 * the device's network (FragBLELink3InputPWD), Try Again scans anew. With notifyBTStatus a failed
 * scan (Bluetooth off) is told in BleStateNotifier's dialog; with openBluetoothCancel the page
 * offers Cancel, which ends the set-up.
 */
public class FragBLELink3SearchBLE extends FragBLELink3Base {
    /**
     * Read only in onCreateView, so changing it later does not affect an existing page.
     */
    private boolean openBluetoothCancel;
    /**
     * Read each time a scan fails, so a change takes effect on the next error.
     */
    private boolean notifyBTStatus;
    /**
     * Index-aligned with rows: entry i is the device whose name is row i, and both are changed
     * only together.
     */
    private final List<BleDeviceItem> devices = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Created in onCreateView; scan uses it, which works because onResume runs after the view
     * exists.
     */
    private SetupRowAdapter adapter;

    public void setOpenBluetoothCancel(boolean openBluetoothCancel) {
        this.openBluetoothCancel = openBluetoothCancel;
    }

    public void setNotifyBTStatus(boolean notifyBTStatus) {
        this.notifyBTStatus = notifyBTStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("setup_nearby_devices"));
        showText(rootView, R.id.tv_label1, String.format(SkinResources2.getString("newadddevice_Searching_for______"),
                SkinResources2.getString("title_dev_add")));
        showText(rootView, R.id.tv_label2, null);
        RecyclerView list = rootView.findViewById(R.id.recycleView);
        list.setVisibility(View.VISIBLE);
        adapter = new SetupRowAdapter(rows);
        adapter.setOnItemClickListener((a, v, position) -> {
            // The scan is stopped first, so no more results are added to the lists while the next
            // step starts.
            BleWifiProvisioner.getInstance().stopScan();
            ((LinkDeviceAddActivity) getActivity()).setUpBleDevice(devices.get(position));
        });
        list.setAdapter(adapter);
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Try_Again")).setOnClickListener(v -> scan());
        showText(rootView, R.id.btn_cancel, openBluetoothCancel ? SkinResources2.getString("adddevice_Cancel") : null)
                .setOnClickListener(v -> onCancelClick());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        scan();
    }

    @Override
    public void onPause() {
        super.onPause();
        BleWifiProvisioner.getInstance().stopScan();
    }

    private void scan() {
        // Both lists are cleared and the list redrawn together, so an old row can never point at a
        // new device.
        devices.clear();
        rows.clear();
        adapter.notifyDataSetChanged();
        setProgressVisible(rootView, true);
        BleStateNotifier.getInstance().reset();
        BleWifiProvisioner.getInstance().startScan(new BleScanListener() {
            @Override
            public void onDeviceFound(BleDeviceItem device) {
                // Appended to both lists in the same order to keep indexes matched; a device
                // reported twice gets two rows.
                devices.add(device);
                rows.add(device.getName());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onScanStopped() {
                // Both the normal stop and an error hide the progress, so the spinner never
                // outlives the scan.
                setProgressVisible(rootView, false);
            }

            @Override
            public void onScanError(int errorCode) {
                setProgressVisible(rootView, false);
                // Every error code shows the same Bluetooth hint; the code itself only reaches
                // BleStateNotifier's dialog.
                showText(rootView, R.id.tv_label2, SkinResources2.getString("setup_turn_on_bluetooth"));
                if (notifyBTStatus) {
                    BleStateNotifier.getInstance().showScanError(getActivity(), errorCode);
                }
            }
        });
    }
}
