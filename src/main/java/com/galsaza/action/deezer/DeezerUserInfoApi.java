/*
 * Asks the current device, through its service provider, which Deezer account it is signed in
 * with, and turns the provider's reply into a DeezerUserInfoItem. getUserInfo fails at once when
 * no device is chosen or the device has no service provider. Otherwise the item is parsed from the
 * reply map's "Result" value, and a missing result is passed on as a failure.
 */
package com.galsaza.action.deezer;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Asks the current device which Deezer account it is logged in with. The reply's msg is
 * "Auto_Define" when one is, "not login" when none is.
 */
public class DeezerUserInfoApi {
    private static final DeezerUserInfoApi INSTANCE = new DeezerUserInfoApi();

    /** The device's Deezer account. */
    public interface UserInfoCallback {
        void onSuccess(DeezerUserInfoItem item);

        void onFailure(Throwable throwable);
    }

    public static DeezerUserInfoApi getInstance() {
        return INSTANCE;
    }

    public void getUserInfo(String source, final UserInfoCallback callback) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // The device is checked before its uuid is read; a failure here is reported synchronously,
        // on the caller's thread.
        if (device == null || DeviceManager.getInstance().getServiceProvider(device.uuid) == null) {
            callback.onFailure(new Exception("null service provider"));
            return;
        }
        DeviceManager.getInstance().getServiceProvider(device.uuid).getUserInfo(source, true, new QueueCallback() {
            @Override
            public void onSuccess(Map datamap) {
                Object result = datamap == null ? null : datamap.get("Result");
                DeezerUserInfoItem item = result == null ? null
                        : new Gson().fromJson(result.toString(), DeezerUserInfoItem.class);
                if (item == null) {
                    // Goes through this anonymous callback's own onFailure, which forwards to the
                    // caller's callback.
                    onFailure(new Exception("null result"));
                } else {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }
}
