package com.galsaza.action.iheartradio;

import com.galsaza.action.iheart.IHeartUserInfoLoader;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/** Asks a device for its iHeartRadio account (IHeartUserInfoLoader), for the play view. */
public class IHeartRadioClient {

    /** The account, or why it could not be had; on the loader's thread. */
    public interface UserInfoListener {
        void onError(Throwable e);

        void onUserInfo(NIHeartRadioGetUserInfoItem userInfo);
    }

    public static void getUserInfo(DeviceItem device, final UserInfoListener listener) {
        IHeartUserInfoLoader.getInstance().getUserInfo(device, "iHeartRadio", new IHeartUserInfoLoader.UserInfoCallback() {
            @Override
            public void onFailure(Throwable t) {
                listener.onError(t);
            }

            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                listener.onUserInfo(info);
            }
        });
    }
}
