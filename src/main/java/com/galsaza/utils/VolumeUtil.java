package com.galsaza.utils;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceCacheService;

import java.util.List;

/** Volume of a group of devices. */
public class VolumeUtil {

    /** The mean volume of a master and its slaves; the master's own volume when it has none. */
    public static int getGroupVolume(DeviceItem master) {
        if (master == null) {
            return 0;
        }
        int sum = master.devInfoExt.getDlnaCurrentVolume();
        int count = 1;
        List<DeviceItem> slaves = DeviceCacheService.getInstance().getSlaveDevices(master.uuid);
        if (slaves != null) {
            for (DeviceItem slave : slaves) {
                sum += slave.devInfoExt.getDlnaCurrentVolume();
                count++;
            }
        }
        return sum / count;
    }
}
