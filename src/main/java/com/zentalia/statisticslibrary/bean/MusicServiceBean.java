/*
 * Exposes five String fields through getters only, with no setters or constructor. isLogin is held
 * as a String, not a boolean.
 */
package com.zentalia.statisticslibrary.bean;

/**
 * What is reported when music from a service starts playing.
 */
public class MusicServiceBean {
    private String isLogin;
    private String deviceUid;
    private String userId;
    private String version;
    private String source;

    public String getIsLogin() {
        return isLogin;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }
}
