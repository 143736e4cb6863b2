package com.galsaza.action.playlist.tunein.api;

import com.common.request.callback.ResponseCallback;
import com.core.media.callback.BrowseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;

import config.AppConfig;

/** The new TuneIn ("newTuneIn") on a device: whether it is signed in, and whether the app offers it. */
public class TuneInBrowser {

    public static void browse(DeviceItem device, BrowseCallback callback) {
        ServiceLogin.check(device, "newTuneIn", ServiceLogin.forBrowse(callback));
    }

    public static void checkLogin(DeviceItem device, ResponseCallback callback) {
        ServiceLogin.check(device, "newTuneIn", ServiceLogin.forResponse(callback));
    }

    /** Whether this build offers the new TuneIn. */
    public static boolean isEnabled() {
        return AppConfig.newTuneInEnabled;
    }
}
