package com.galsaza.view.pagesmsccontent.dueros.api;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.google.gson.Gson;

import java.util.Map;

/** The DuerOS (Baidu voice) account of a device. */
public class DuerosAccountApi {

    /** The account state (msg "login" when signed in), or the failure with its code. */
    public interface TokenCallback {
        void onSuccess(DuerosLoginInfo info);

        void onFailed(int code, Exception e);
    }

    /** Asks the device for its sign-in to the voice service named type. */
    public static void getLoginInfo(DeviceItem device, String type, final TokenCallback callback) {
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onFailed(-1, new Exception("null service provider"));
            return;
        }
        provider.getUserInfo(type, true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                DuerosLoginInfo info;
                try {
                    info = result == null ? null : new Gson().fromJson(result.toString(), DuerosLoginInfo.class);
                } catch (Exception e) {
                    callback.onFailed(-1, e);
                    return;
                }
                if (info == null) {
                    callback.onFailed(-1, new Exception("null result"));
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailed(-1, error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
