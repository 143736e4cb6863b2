/*
 * Asks a device's service provider for the account of the named service and parses the reply's
 * "Result" value into an NIHeartRadioGetUserInfoItem. Unlike IHeartUserInfoLoader, it uses the
 * provider's two-argument getUserInfo. It also hands an absent result to Gson as an empty string
 * instead of checking for it first.
 */
package com.galsaza.action.iheartradio;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;

import java.util.Map;

/** Asks a device for the iHeartRadio account it is signed in with. */
public class IHeartRadioRequest {
    private static final IHeartRadioRequest INSTANCE = new IHeartRadioRequest();

    /** The account the device reports (msg "Auto_Define" when signed in), or the failure. */
    public interface UserInfoCallback {
        void onSuccess(NIHeartRadioGetUserInfoItem item);

        void onFailure(Throwable error);
    }

    public static IHeartRadioRequest getInstance() {
        return INSTANCE;
    }

    /** The account of the service named serviceName on the device (its GetUserInfo answer). */
    public void getUserInfo(DeviceItem device, String serviceName, final UserInfoCallback callback) {
        // A null device, or a device with no provider, fails at once on the caller's thread,
        // before any request is sent.
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onFailure(new Exception("null service provider"));
            return;
        }
        provider.getUserInfo(serviceName, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                try {
                    // Parsing and both callback calls share one try, so an exception thrown inside
                    // the caller's onSuccess is also reported to its onFailure.
                    NIHeartRadioGetUserInfoItem item = new Gson().fromJson(result == null ? "" : result.toString(),
                            NIHeartRadioGetUserInfoItem.class);
                    // A parse that yields no object is reported as "null result".
                    if (item == null) {
                        callback.onFailure(new Exception("null result"));
                    } else {
                        callback.onSuccess(item);
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }
}
