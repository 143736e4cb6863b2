package com.galsaza.action.playlist.pandora.api;

import com.common.request.callback.ResponseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;

/** Pandora on a device: whether it is signed in. */
public class PandoraAuthChecker {

    public static void fetchLoginState(DeviceItem device, ResponseCallback callback) {
        ServiceLogin.check(device, "Pandora", ServiceLogin.forResponse(callback));
    }
}
