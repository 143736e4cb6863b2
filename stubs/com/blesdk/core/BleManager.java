// Stand-in for the vendor BLE SDK's com.blesdk.core.BleManager (the SDK is not served): the
// phone's Bluetooth as the set-up pages see it.
package com.blesdk.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.blesdk.core.listener.BleManagerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone's Bluetooth: whether it can scan and connect now. */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final List<BleManagerListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether the phone has Bluetooth and it is switched on. */
    public boolean isReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void addListener(BleManagerListener listener) {
        listeners.add(listener);
    }
}
