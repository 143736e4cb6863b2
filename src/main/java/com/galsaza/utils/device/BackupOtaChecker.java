package com.galsaza.utils.device;

import com.galsaza.model.DeviceItem;

/** Whether a device is updated through its backup firmware (it runs its backup build). */
public class BackupOtaChecker {

    public static boolean isSupported(DeviceItem item) {
        return item != null && item.devStatus != null && item.devStatus.isBuildBackup();
    }
}
