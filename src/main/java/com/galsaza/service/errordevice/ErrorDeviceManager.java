/*
 * Keeps a singleton registry of failing devices keyed by normalized uuid. addDevice starts an
 * ErrorDeviceInfo check unless the uuid is ignored or already tracked. getErrorDevices and
 * hasErrorDevices report only entries whose check flagged them. removeDevice stops an entry's
 * check, drops the entry and notifies observers. Every public method except getInstance is
 * synchronized on the instance.
 */
package com.galsaza.service.errordevice;

import android.text.TextUtils;

import com.galsaza.action.log.LogManager;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.utils.uuid.DeviceUuidMatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.teleal.cling.protocol.l;

public class ErrorDeviceManager {

    private static ErrorDeviceManager instance = new ErrorDeviceManager();

    private ErrorDeviceManager() {}

    public static ErrorDeviceManager getInstance() {
        return instance;
    }

    /**
     * Insertion order is kept, so getErrorDevices lists devices in the order they were added.
     */
    private LinkedHashMap<String, ErrorDeviceInfo> errorDevices = new LinkedHashMap<>();
    /**
     * Maps a normalized uuid to the uuid as passed in; this class never removes entries.
     */
    private LinkedHashMap<String, String> ignoredDevices = new LinkedHashMap<>();

    /**
     * Different spellings of one uuid share a key after normalizeUuid, so a repeat add does
     * nothing and does not restart the check. The item must be non-null, and it is marked not
     * online before the check starts.
     */
    public synchronized void addDevice(String uuid, DeviceItem item) {
        String normalizeUuid = DeviceUuidMatcher.getInstance().normalizeUuid(uuid);
        // 如果 ignoredDevices 为null，则初始化它
        if (ignoredDevices == null) {
            ignoredDevices = new LinkedHashMap<>();
        }
        // 如果已经被忽略了，则不再添加到错误设备列表中
        if (ignoredDevices.containsKey(normalizeUuid)) {
            return;
        }

        if (!errorDevices.containsKey(normalizeUuid)) {
            LogManager.e("MUZO-UI", "ErrorDeviceManager.add:" + uuid);
            ErrorDeviceInfo info = new ErrorDeviceInfo();
            if(TextUtils.isEmpty(item.Name)){
                item.Name = l.e().h(uuid);
            }
            item.bOnlineDevice = false;
            info.deviceItem = item;

            errorDevices.put(normalizeUuid, info);

            info.execute();
        }
    }

    /**
     * Only blocks later adds; an entry that is already tracked stays in errorDevices.
     */
    public synchronized void ignoreDevice(String uuid) {
        String normalizeUuid = DeviceUuidMatcher.getInstance().normalizeUuid(uuid);
        if (ignoredDevices == null) {
            ignoredDevices = new LinkedHashMap<>();
        }

        if (!ignoredDevices.containsKey(normalizeUuid)) {
            ignoredDevices.put(normalizeUuid, uuid);
            LogManager.e("MUZO-UI", "ErrorDeviceManager.addRemoveDevice:" + uuid);
        }
    }

    /**
     * Returns a new list; devices whose 15-second check has not yet flagged them are left out.
     */
    public synchronized List<DeviceItem> getErrorDevices() {
        List<DeviceItem> devices = new ArrayList<>();
        for (ErrorDeviceInfo info : errorDevices.values()) {
            if (info.isShowErrorDev) {
                devices.add(info.deviceItem);
            }
        }
        return devices;
    }

    public synchronized boolean hasErrorDevices() {
        if (errorDevices == null && errorDevices.size() <= 0) {
            return false;
        }

        for (ErrorDeviceInfo info : errorDevices.values()) {
            if (info.isShowErrorDev) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing for an unknown uuid; observers get the uuid as passed, not the normalized key.
     */
    public synchronized void removeDevice(String uuid) {
        String normalizeUuid = DeviceUuidMatcher.getInstance().normalizeUuid(uuid);
        if (errorDevices.containsKey(normalizeUuid)) {
            ErrorDeviceInfo info = errorDevices.remove(normalizeUuid);
            LogManager.e("MUZO-UI", "ErrorDeviceManager.remove:" + uuid);
            info.stop();
            l.e().r(uuid);
            DeviceChangeObservable.getInstance().notifyDeviceRemoved(uuid);
        }
    }
}
