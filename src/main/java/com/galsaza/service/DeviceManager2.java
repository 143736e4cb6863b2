package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.uuid.DeviceUuidMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the devices found on the LAN that are not slaves of a group (slaves are kept by
 * DeviceCacheService), by uuid. Lookups by uuid accept any form of the id (DeviceUuidMatcher).
 */
public class DeviceManager2 {

    private static final DeviceManager2 INSTANCE = new DeviceManager2();

    /** Devices seen by SSDP whose status is still being read, by uuid. */
    public static final Map<String, DeviceItem> deviceMap = new ConcurrentHashMap<>();
    /** Uuids of devices whose status read has not finished. */
    public static final Map<String, DeviceItem> pendingMap = new ConcurrentHashMap<>();
    /** The last known IP of each registered device, by uuid. */
    public static final Map<String, String> ipMap = new ConcurrentHashMap<>();
    /** True while a status read is under way. */
    public static volatile boolean loading;
    /** True while the list is being rebuilt; the device list is not redrawn meanwhile. */
    public static volatile boolean isRefreshing;

    private final Map<String, DeviceItem> devices = new ConcurrentHashMap<>();

    public static DeviceManager2 getInstance() {
        return INSTANCE;
    }

    public void addDevice(String uuid, DeviceItem item) {
        if (uuid == null || item == null) {
            return;
        }
        devices.put(uuid, item);
        ipMap.put(uuid, item.IP);
    }

    /** Replaces the registered item with the same uuid, or adds it. */
    public void updateDevice(DeviceItem item) {
        if (item == null) {
            return;
        }
        String key = keyOf(item.uuid);
        addDevice(key != null ? key : item.uuid, item);
    }

    public void deleteDevice(String uuid) {
        String key = keyOf(uuid);
        if (key != null) {
            devices.remove(key);
            ipMap.remove(key);
        }
    }

    public void removeDevice(String uuid) {
        deleteDevice(uuid);
    }

    public void clear() {
        devices.clear();
        ipMap.clear();
        deviceMap.clear();
        pendingMap.clear();
    }

    public void shutdown() {
        clear();
        loading = false;
        isRefreshing = false;
    }

    private String keyOf(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (devices.containsKey(uuid)) {
            return uuid;
        }
        for (String key : devices.keySet()) {
            if (DeviceUuidMatcher.getInstance().matches(key, uuid)) {
                return key;
            }
        }
        return null;
    }

    /** The registered device with this uuid, or null. */
    public DeviceItem getDevice(String uuid) {
        String key = keyOf(uuid);
        return key == null ? null : devices.get(key);
    }

    public DeviceItem findDevice(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem getDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem getDeviceItem(String uuid) {
        return getDevice(uuid);
    }

    /** The master a slave names as its Router. */
    public DeviceItem findMaster(String router) {
        return getDevice(router);
    }

    public DeviceItem getDeviceByRouter(String router) {
        return getDevice(router);
    }

    /** The device with this alias or network name. */
    public DeviceItem findByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (DeviceItem item : devices.values()) {
            if (name.equals(item.Name) || name.equals(item.ssidName)) {
                return item;
            }
        }
        return null;
    }

    public DeviceItem getDeviceByIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        for (DeviceItem item : devices.values()) {
            if (ip.equals(item.IP)) {
                return item;
            }
        }
        return null;
    }

    public DeviceItem getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        for (DeviceItem item : devices.values()) {
            if (item.devStatus != null && mac.equalsIgnoreCase(item.devStatus.mac)) {
                return item;
            }
        }
        return null;
    }

    /** A copy of the registered devices. */
    public List<DeviceItem> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public List<DeviceItem> getAllDevices() {
        return getDevices();
    }

    public List<DeviceItem> getDeviceList() {
        return getDevices();
    }

    /** The registered devices that master a group or play alone. */
    public List<DeviceItem> getMasterList() {
        List<DeviceItem> masters = new ArrayList<>();
        for (DeviceItem item : devices.values()) {
            if (!"slave".equals(item.pendSlave)) {
                masters.add(item);
            }
        }
        return masters;
    }

    public List<DeviceItem> getMasterDevices() {
        return getMasterList();
    }

    public int getCount() {
        return devices.size();
    }

    public boolean hasDevices() {
        return !devices.isEmpty();
    }

    public boolean hasDevice() {
        return hasDevices();
    }

    /** True when a registered device is not marked offline. */
    public boolean hasOnlineDevice() {
        for (DeviceItem item : devices.values()) {
            if (!item.bOfflineDevice) {
                return true;
            }
        }
        return false;
    }
}
