/*
 * Gives the TuneIn kit the IP and uuid of the app's current device, read again on each call, and
 * "" for both while no device is current.
 */
package com.galsaza.action.tuneIn;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.zentalia.tuneIn.config.TuneInConfig;

/**
 * Answers the TuneIn kit with the app's current device.
 */
public class TuneInHandler implements TuneInConfig.DeviceHandler {
    @Override
    public String getDeviceIp() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? "" : device.IP;
    }

    @Override
    public String getDeviceUuid() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? "" : device.uuid;
    }
}
