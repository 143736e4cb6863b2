package com.galsaza.action.playlist.tidal;

import com.common.net.callback.RequestCallback;
import com.common.request.callback.ResponseCallback;
import com.core.media.callback.BrowseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;

/** Tidal on a device: its sign-in, and which Tidal features the device's firmware offers. */
public class TidalBrowser {

    public static void browse(DeviceItem device, BrowseCallback callback) {
        ServiceLogin.check(device, "Tidal", ServiceLogin.forBrowse(callback));
    }

    public static void getUserInfo(DeviceItem device, ResponseCallback callback) {
        ServiceLogin.check(device, "Tidal", ServiceLogin.forResponse(callback));
    }

    public static void getUserInfo(DeviceItem device, final RequestCallback callback) {
        ServiceLogin.check(device, "Tidal", new ServiceLogin.Result() {
            @Override
            public void onSignedIn(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onNotSignedIn(String json) {
                callback.onLoginRequired(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Whether the device uses the newer Tidal sign-in; without a device, the given default. */
    public static boolean isNewTidal(DeviceItem device, boolean defaultValue) {
        return device == null ? defaultValue : ServiceLogin.hasStreamCapabilities(device);
    }

    /** Whether the streaming quality can be chosen on the device; without a device, the given default. */
    public static boolean isQualityEnabled(DeviceItem device, boolean defaultValue) {
        return isNewTidal(device, defaultValue);
    }

    /** Whether the device reports the quality it actually streams rather than the one requested. */
    public static boolean isActualQualityMode(DeviceItem device) {
        return ServiceLogin.hasStreamCapabilities(device);
    }
}
