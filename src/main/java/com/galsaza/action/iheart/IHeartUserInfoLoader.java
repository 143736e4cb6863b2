/*
 * Asks a device's service provider for the account of a named source and turns the reply into an
 * NIHeartRadioGetUserInfoItem. The account JSON is read from the reply map's "Result" value. A
 * missing device or provider, a missing or unparsable result and a provider failure are each
 * reported through the callback's onFailure.
 */
package com.galsaza.action.iheart;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;

import java.util.Map;

/** Asks a device which iHeartRadio account it is signed in with. */
public class IHeartUserInfoLoader {
    private static final IHeartUserInfoLoader INSTANCE = new IHeartUserInfoLoader();

    /** The device's iHeartRadio account (msg "Auto_Define" when signed in). */
    public interface UserInfoCallback {
        void onSuccess(NIHeartRadioGetUserInfoItem info);

        void onFailure(Throwable t);
    }

    public static IHeartUserInfoLoader getInstance() {
        return INSTANCE;
    }

    public void getUserInfo(DeviceItem device, String source, final UserInfoCallback callback) {
        // A null device short-circuits before the lookup, so device.uuid is never read on null.
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onFailure(new Exception("null service provider"));
            return;
        }
        // Passes the source through as given, so the same loader serves any source name, such as
        // "iHeartRadio" from the play view.
        provider.getUserInfo(source, true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                NIHeartRadioGetUserInfoItem item = null;
                try {
                    item = result == null ? null : new Gson().fromJson(result.toString(), NIHeartRadioGetUserInfoItem.class);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                if (item == null) {
                    callback.onFailure(new Exception("null result"));
                } else {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }
}
