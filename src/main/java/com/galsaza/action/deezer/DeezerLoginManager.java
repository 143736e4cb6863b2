package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * The Deezer account the current device is logged in with, and the access token the Deezer
 * requests are sent with (system property "deezer.access.token" until one is set).
 */
public class DeezerLoginManager {
    private static final DeezerLoginManager INSTANCE = new DeezerLoginManager();
    private DeezerUserInfoItem userInfo;
    private String accessToken = System.getProperty("deezer.access.token", "");

    public static DeezerLoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfo(DeezerUserInfoItem userInfo) {
        this.userInfo = userInfo;
    }

    public synchronized DeezerUserInfoItem getUserInfo() {
        return userInfo;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
