package com.galsaza.view.pagesmsccontent.outdoor;

import com.galsaza.model.DeviceItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The outdoor devices known to the app (devices the device list shows without a LAN connection), by uuid. */
public class OutdoorDeviceManager {
    private static final OutdoorDeviceManager INSTANCE = new OutdoorDeviceManager();
    private final Map<String, DeviceItem> devices = new ConcurrentHashMap<>();

    public static OutdoorDeviceManager getInstance() {
        return INSTANCE;
    }

    public void addDevice(DeviceItem item) {
        devices.put(item.uuid, item);
        OutdoorObservable.getInstance().notifyChanged();
    }

    public void removeDevice(String uuid) {
        devices.remove(uuid);
        OutdoorObservable.getInstance().notifyChanged();
    }

    public boolean hasOutdoorDevices() {
        return !devices.isEmpty();
    }
}
