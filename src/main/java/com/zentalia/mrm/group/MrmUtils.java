package com.zentalia.mrm.group;

import com.galsaza.model.DeviceItem;

/**
 * Multi-room (MRM) helpers.
 */
public class MrmUtils {
    /**
     * True for a group master: in multi-room mode its slaves are found as devices of their own, so
     * its slave list need not be read.
     */
    public static boolean isMrmDevice(DeviceItem item) {
        return item != null && "master".equals(item.pendSlave);
    }
}
