package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceCacheService;

/**
 * Keeps a device as it now is (e.g. under its new name) in the app's device cache, by uuid, so
 * the lists and name checks see the change.
 */
public class DeviceStore {

    public void put(String uuid, DeviceItem device) {
        DeviceCacheService.getInstance().put(uuid, device);
    }

    public void save(String uuid, DeviceItem device) {
        put(uuid, device);
    }
}
