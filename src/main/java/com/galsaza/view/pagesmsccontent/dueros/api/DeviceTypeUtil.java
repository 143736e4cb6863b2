package com.galsaza.view.pagesmsccontent.dueros.api;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.amazon.AlexaHelper;

/** The kind of voice device, as the voice pages tell near- from far-field ones (4). */
public class DeviceTypeUtil {

    public static int getDeviceType(DeviceItem device) {
        return AlexaHelper.getDeviceType(device);
    }
}
