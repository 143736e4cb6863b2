/*
 * Gives the Amazon Music kit the IP and uuid of the app's current device, read again on each call.
 */
package com.galsaza.action.amazonmusic;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.zentalia.amazonmusic_library.utils.AmazonMusicSdk;

/**
 * Answers the Amazon Music kit with the app's current device.
 */
public class AmazonMusicHandler implements AmazonMusicSdk.DeviceHandler {
    @Override
    public String getDeviceIp() {
        DeviceItem device = WAApplication.instance.currentDevice;
        // Returns an empty string, not null, while no device is current.
        return device == null ? "" : device.IP;
    }

    @Override
    public String getDeviceUuid() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? "" : device.uuid;
    }
}
