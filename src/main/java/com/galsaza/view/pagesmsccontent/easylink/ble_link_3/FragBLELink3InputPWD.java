/*
 * Keeps two lists in step, the networks and the row titles shown for them, so that a checked row
 * index picks the network that Next sends. onCreateView builds the page and calls loadNetworks.
 * loadNetworks reuses or opens the BLE link, then fetchNetworks asks the device for its list. A
 * failure at any of these steps puts the BLE failure page in place of this one.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blesdk.core.device.BleDeviceItem;
import com.galsaza.presenter.autotrack.AppEventTracker;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.SetupRowAdapter;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEConnectionFailed;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.ApListCallback;
import com.lp.ble.manager.BleConnectListener;
import com.lp.ble.manager.BleWifiProvisioner;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Step of a BLE set-up: connects to the device over BLE if it is not yet, lists the networks the
 * device sees (the one chosen before, else the phone's own, marked), and takes the password of the
 * one chosen; Next hands both to FragBLELink3Connecting. A network the device does not list is
 * typed in on FragBLELink3OtherNetwork.
 */
public class FragBLELink3InputPWD extends FragBLELink3Base {
    private BleDeviceItem device;
    /**
     * networks[i] is the network shown as rows[i]; both are refilled together.
     */
    private final List<ApItem> networks = new ArrayList<>();
    /**
     * The adapter is built on this list, and the setChecked call after each refill redraws it.
     */
    private final List<String> rows = new ArrayList<>();
    private SetupRowAdapter adapter;
    private EditText passwordInput;

    /** The device to set up. */
    public void setConnectCallback(BleDeviceItem device) {
        this.device = device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_SELECT_NETWORK"));
        showText(rootView, R.id.tv_label1, String.format(SkinResources2.getString("setup_choose_network"), device.getName()));
        showText(rootView, R.id.tv_label2, SkinResources2.getString("adddevice_Please_enter_a_password_for_this_network"));
        RecyclerView list = rootView.findViewById(R.id.recycleView);
        list.setVisibility(View.VISIBLE);
        adapter = new SetupRowAdapter(rows);
        // A tap marks that row and unmarks the one before; nothing else follows until Next.
        adapter.setOnItemClickListener((a, v, position) -> adapter.setChecked(position));
        list.setAdapter(adapter);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.setVisibility(View.VISIBLE);
        passwordInput.setHint(SkinResources2.getString("adddevice_Please_enter_Wi_Fi_password"));
        showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Next")).setOnClickListener(v -> onNext());
        // Kept on the back stack, so back returns to this list.
        showText(rootView, R.id.btn_cancel, SkinResources2.getString("setup_other_network")).setOnClickListener(v -> {
            FragBLELink3OtherNetwork other = new FragBLELink3OtherNetwork();
            other.setDevice(device);
            ((LinkDeviceAddActivity) getActivity()).showFragment(other, true);
        });
        loadNetworks();
        return rootView;
    }

    private void loadNetworks() {
        // The progress stays until a list arrives; on a failure this page is replaced instead.
        setProgressVisible(rootView, true);
        // A link that is already open is reused.
        if (device.isConnected()) {
            fetchNetworks();
            return;
        }
        BleWifiProvisioner.getInstance().connect(device, new BleConnectListener() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(int status, String errorInfo) {
                showConnectionFailed();
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                // Reported with the device's uuid, or empty when the device has no info yet.
                AppEventTracker.INSTANCE.reportBleConnectSuccess(device.getDeviceInfo() == null ? ""
                        : device.getDeviceInfo().getCommonInfo().getUuid());
                fetchNetworks();
            }

            @Override
            public void onDisconnected(boolean result, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onError(Exception error) {
                showConnectionFailed();
            }
        });
    }

    private void fetchNetworks() {
        BleWifiProvisioner.getInstance().fetchApList(new ApListCallback() {
            @Override
            public void onSuccess(List<ApItem> apItems) {
                // The list can arrive after the view is gone; then nothing is updated.
                if (getView() == null) {
                    return;
                }
                setProgressVisible(rootView, false);
                networks.clear();
                rows.clear();
                ApItem chosen = LinkDeviceAddActivity.selectedBleAp;
                // The row to mark: the network chosen earlier in the set-up, else the one the
                // phone is on. With the phone on Home and the device listing Office, Home, checked
                // ends at 1; with no match it stays -1 and no row is marked.
                String wanted = chosen != null ? chosen.getDisplaySSID() : WifiUtils.getCurrentSsid();
                int checked = -1;
                // A null list counts as empty. If the name appears twice, the later row is marked.
                for (ApItem ap : apItems == null ? new ArrayList<ApItem>() : apItems) {
                    if (TextUtils.equals(ap.getDisplaySSID(), wanted)) {
                        checked = networks.size();
                    }
                    networks.add(ap);
                    rows.add(ap.getDisplaySSID());
                }
                adapter.setChecked(checked);
            }

            @Override
            public void onFailure(Exception error) {
                showConnectionFailed();
            }
        });
    }

    private void onNext() {
        int checked = adapter.getChecked();
        // Nothing happens until a row is marked.
        if (checked < 0 || checked >= networks.size()) {
            return;
        }
        ApItem ap = networks.get(checked);
        FragBLELink3Connecting connecting = new FragBLELink3Connecting();
        connecting.setDevice(device);
        // The device is sent the network's SSID in its protocol form, while the rows show its
        // display name; the password goes as typed, empty included.
        connecting.setWifiInfo(ap.getSsid(), passwordInput.getText().toString());
        connecting.setApItem(ap);
        ((LinkDeviceAddActivity) getActivity()).showFragment(connecting, false);
    }

    private void showConnectionFailed() {
        // Does nothing once the page has left the activity, as a late BLE callback may come then.
        if (getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) getActivity()).showFragment(new FragBLELInk3BLEConnectionFailed(), false);
        }
    }
}
