package com.galsaza.utils;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.skin.SkinResources;

import java.util.Locale;

/**
 * Device helpers: the icon of a device type, and publishing a device's refreshed info.
 */
public class DeviceUtils {
    public static final DeviceUtils instance = new DeviceUtils();

    /**
     * The icon of a device type: the skin drawable "icon_device_" + project in lower case
     * ("icon_device_wiim_mini"), else the generic "icon_device".
     */
    public int getDeviceIconRes(String project) {
        int id = SkinResources.getDrawableId("icon_device_" + String.valueOf(project).toLowerCase(Locale.ENGLISH));
        return id != 0 ? id : SkinResources.getDrawableId("icon_device");
    }

    /** Hands a device whose properties were just read to the device list. */
    public static void updateInfo(DeviceItem item) {
        if (item != null) {
            DeviceManager2.getInstance().updateDevice(item);
        }
    }
}
