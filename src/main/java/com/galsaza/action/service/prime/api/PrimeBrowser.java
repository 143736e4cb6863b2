package com.galsaza.action.service.prime.api;

import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;

/** Amazon Music features of the player. */
public class PrimeBrowser {

    /** Whether the device's firmware offers the Amazon Music station controls (ratings). */
    public static boolean isPrimeAvailable(DeviceItem device) {
        return ServiceLogin.hasStreamCapabilities(device);
    }
}
