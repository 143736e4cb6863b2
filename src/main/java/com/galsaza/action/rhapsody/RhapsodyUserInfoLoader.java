/*
 * Finds the device's player service by uuid, asks it for the account of the given source, and
 * parses the reply's "Result" entry with Gson into a RhapsodyGetUserInfoItem. Every path inside
 * this code ends in one call on the caller's callback: a missing service, a parse error or an
 * empty result go to onFailure.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.google.gson.Gson;

import java.util.Map;

/** Asks a device (by uuid) which Napster account it is signed in with, for "Rhapsody" or "AldiLife". */
public class RhapsodyUserInfoLoader {
    private static final RhapsodyUserInfoLoader INSTANCE = new RhapsodyUserInfoLoader();

    /** The device's Napster account (msg "Auto_Define" when signed in). */
    public interface UserInfoCallback {
        void onSuccess(RhapsodyGetUserInfoItem info);

        void onFailure(Throwable t);
    }

    public static RhapsodyUserInfoLoader getInstance() {
        return INSTANCE;
    }

    public void getUserInfo(String uuid, String source, final UserInfoCallback callback) {
        // A null uuid skips the lookup and is handled as a device with no service.
        PlayerService provider = uuid == null ? null : DeviceManager.getInstance().getServiceProvider(uuid);
        if (provider == null) {
            callback.onFailure(new Exception("null service provider"));
            return;
        }
        provider.getUserInfo(source, true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                // A null map or a missing "Result" leaves item null, which is reported below as
                // "null result".
                Object result = map == null ? null : map.get("Result");
                RhapsodyGetUserInfoItem item = null;
                try {
                    item = result == null ? null : new Gson().fromJson(result.toString(), RhapsodyGetUserInfoItem.class);
                } catch (Exception e) {
                    callback.onFailure(e);
                    // Returning here keeps the callback from also receiving the "null result"
                    // failure.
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
