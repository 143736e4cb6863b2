package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/** The Deezer account the current device is signed in with, as the device last reported it. */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private DeezerUserInfoItem userInfo;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveUserInfo(DeezerUserInfoItem item) {
        userInfo = item;
    }

    /** Null until a device reported a signed-in account. */
    public synchronized DeezerUserInfoItem getUserInfo() {
        return userInfo;
    }
}
