package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/** The Deezer account of the current device, for the audio-pro menu (through DeezerUserInfoApi). */
public class DeezerAccountLoader {
    private static final DeezerAccountLoader INSTANCE = new DeezerAccountLoader();

    /** The device's Deezer account, or why it could not be read. */
    public interface Listener {
        void onSuccess(DeezerUserInfoItem item);

        void onError(Throwable e);
    }

    public static DeezerAccountLoader getInstance() {
        return INSTANCE;
    }

    public void loadUserInfo(String source, final Listener listener) {
        DeezerUserInfoApi.getInstance().getUserInfo(source, new DeezerUserInfoApi.UserInfoCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem item) {
                listener.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }
}
