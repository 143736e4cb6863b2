package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

/** The Qobuz user of the current device, as kept by QobuzDataManager. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Null when the current device reported no account. */
    public QobuzGetUserInfoItem getUserInfo() {
        return QobuzDataManager.getInstance().getCurrentUserInfo();
    }

    /** The stream quality asked of the device (Qobuz format id). */
    public int getStreamQuality() {
        return QobuzConfig.getInstance().getQuality();
    }
}
