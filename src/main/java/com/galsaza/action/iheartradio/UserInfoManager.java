package com.galsaza.action.iheartradio;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/** The iHeartRadio user of the current device, as kept by IHeartRadioAccountManager. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    /** Null when the current device reported no account. */
    public NIHeartRadioGetUserInfoItem getUserInfo() {
        return IHeartRadioAccountManager.getInstance().getUserInfo();
    }
}
