/*
 * Checks through ServiceLogin whether Amazon Music is signed in on a device, using the source
 * "Prime", and reports in one of two callback shapes.
 */
package com.galsaza.action.playlist.prime.api;

import com.common.request.callback.ResponseCallback;
import com.core.media.callback.BrowseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;

/** Amazon Music (Prime) on a device: whether it is signed in. */
public class PrimeBrowser {

    public static void browse(DeviceItem device, BrowseCallback callback) {
        // Same check as checkLogin; only the adapter differs, with a signed-out device reported
        // through onNotLoggedIn.
        ServiceLogin.check(device, "Prime", ServiceLogin.forBrowse(callback));
    }

    public static void checkLogin(DeviceItem device, ResponseCallback callback) {
        ServiceLogin.check(device, "Prime", ServiceLogin.forResponse(callback));
    }
}
