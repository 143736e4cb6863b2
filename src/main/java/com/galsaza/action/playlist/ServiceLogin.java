package com.galsaza.action.playlist;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks a device whether a music service is signed in on it: the device's user info for the
 * service has msg "Auto_Define" while an account is signed in.
 */
public class ServiceLogin {

    /** The three outcomes of the check; json is the device's user info. */
    public interface Result {
        void onSignedIn(String json);

        void onNotSignedIn(String json);

        void onFailure(Exception e);
    }

    public static void check(DeviceItem device, String source, final Result result) {
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            result.onFailure(new Exception("no device"));
            return;
        }
        provider.getUserInfo(source, true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                Object info = map == null ? null : map.get("Result");
                String json = info == null ? "" : info.toString();
                String msg = "";
                try {
                    msg = TextUtils.isEmpty(json) ? "" : new JSONObject(json).optString("msg");
                } catch (Exception e) {
                    result.onFailure(e);
                    return;
                }
                if ("Auto_Define".equals(msg)) {
                    result.onSignedIn(json);
                } else {
                    result.onNotSignedIn(json);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                result.onFailure(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }

    /** Whether the device runs firmware that reports its stream capabilities (the newer service APIs). */
    public static boolean hasStreamCapabilities(DeviceItem device) {
        return device != null && device.devStatus != null && !TextUtils.isEmpty(device.devStatus.streams_version);
    }

    /** Hands a check's outcome to a BrowseCallback. */
    public static Result forBrowse(final com.core.media.callback.BrowseCallback callback) {
        return new Result() {
            @Override
            public void onSignedIn(String json) {
                callback.onSuccess(json);
            }

            @Override
            public void onNotSignedIn(String json) {
                callback.onNotLoggedIn(json);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        };
    }

    /** Hands a check's outcome to a ResponseCallback. */
    public static Result forResponse(final com.common.request.callback.ResponseCallback callback) {
        return new Result() {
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
                callback.onError(e);
            }
        };
    }
}
