package com.galsaza.action.playlist.tidal;

import android.text.TextUtils;

import com.common.net.callback.RequestCallback;
import com.common.request.callback.ResponseCallback;
import com.core.media.callback.BrowseCallback;
import com.galsaza.action.playlist.ServiceLogin;
import com.galsaza.model.DeviceItem;
import com.music.tidal.user.TidalUserStore;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.tidal.network.TidalUrls;

import org.json.JSONObject;

/** Tidal on a device: its sign-in, and which Tidal features the device's firmware offers. */
public class TidalBrowser {

    public static void browse(DeviceItem device, BrowseCallback callback) {
        ServiceLogin.check(device, "Tidal", ServiceLogin.forBrowse(callback));
    }

    /**
     * The device's TIDAL account: signed in, its session is kept (TidalUserStore) and the callback
     * gets the account; signed out, the callback gets the address of TIDAL's sign-in page for the
     * device's client (clientId, redirectUrl of its reply).
     */
    public static void getUserInfo(final DeviceItem device, final ResponseCallback callback) {
        ServiceLogin.check(device, "Tidal", new ServiceLogin.Result() {
            @Override
            public void onSignedIn(String json) {
                TidalUserInfo user = JsonUtils.fromJson(json, TidalUserInfo.class);
                if (user != null && !TextUtils.isEmpty(user.getAccess_token())) {
                    TidalUserStore.saveUserInfo(user, device.uuid);
                }
                callback.onSuccess(json);
            }

            @Override
            public void onNotSignedIn(String json) {
                JSONObject info;
                try {
                    info = new JSONObject(json);
                } catch (Exception e) {
                    info = new JSONObject();
                }
                callback.onLoginRequired(TidalUrls.loginUrl(info.optString("clientId"), info.optString("redirectUrl")));
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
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
