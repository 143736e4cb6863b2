package com.galsaza.action.iheart;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/** The iHeartRadio account of a device, for the audio-pro menu (through IHeartUserInfoLoader). */
public class IHeartManager {
    private static final IHeartManager INSTANCE = new IHeartManager();

    /** The device's iHeartRadio account, or why it could not be read. */
    public interface Listener {
        void onSuccess(NIHeartRadioGetUserInfoItem item);

        void onError(Throwable e);
    }

    public static IHeartManager getInstance() {
        return INSTANCE;
    }

    public void fetchUserInfo(DeviceItem device, String source, final Listener listener) {
        IHeartUserInfoLoader.getInstance().getUserInfo(device, source, new IHeartUserInfoLoader.UserInfoCallback() {
            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onError(t);
            }
        });
    }
}
