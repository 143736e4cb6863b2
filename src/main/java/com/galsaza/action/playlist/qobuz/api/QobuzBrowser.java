package com.galsaza.action.playlist.qobuz.api;

import com.common.request.callback.ResponseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.action.playlist.qobuz.config.QobuzFeatureConfig;
import com.galsaza.model.DeviceItem;

/** Qobuz on a device: whether it is signed in, and how the sign-in is done. */
public class QobuzBrowser {

    /** Asks the device whether Qobuz is signed in. */
    public static void login(DeviceItem device, ResponseCallback callback) {
        ServiceLogin.check(device, "Qobuz", ServiceLogin.forResponse(callback));
    }

    /** Whether the sign-in goes through Qobuz's web page rather than the app's own form. */
    public static boolean isWebLoginEnabled() {
        return QobuzFeatureConfig.useWebLogin();
    }
}
