package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

/** The Napster account of a device, for the audio-pro menu (through RhapsodyUserInfoLoader). */
public class RhapsodyAccountLoader {
    private static final RhapsodyAccountLoader INSTANCE = new RhapsodyAccountLoader();

    /** The device's Napster account, or why it could not be read. */
    public interface Listener {
        void onSuccess(RhapsodyGetUserInfoItem item);

        void onError(Throwable e);
    }

    public static RhapsodyAccountLoader getInstance() {
        return INSTANCE;
    }

    public void loadUserInfo(String uuid, String source, final Listener listener) {
        RhapsodyUserInfoLoader.getInstance().getUserInfo(uuid, source, new RhapsodyUserInfoLoader.UserInfoCallback() {
            @Override
            public void onSuccess(RhapsodyGetUserInfoItem info) {
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable t) {
                listener.onError(t);
            }
        });
    }
}
