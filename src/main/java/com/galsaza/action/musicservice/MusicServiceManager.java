/*
 * Signs a device out of a music service through the device's player service and reports the
 * outcome to a LogoutCallback.
 */
package com.galsaza.action.musicservice;

import com.galsaza.action.musicservice.callback.LogoutCallback;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;

import java.util.Map;

/**
 * The music service accounts of the devices.
 */
public class MusicServiceManager {

    /** Signs the device out of the music service (such as "SoundCloud"). */
    public static void logout(DeviceItem device, String serviceName, final LogoutCallback callback) {
        // A null device, or a device with no service provider, fails at once on the caller's
        // thread.
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onError(new Exception("null service provider"));
            return;
        }
        provider.logout(serviceName, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // The player service's result map is not passed on.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                // Throwables that are not Exceptions are wrapped, so the callback always gets an
                // Exception.
                callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
