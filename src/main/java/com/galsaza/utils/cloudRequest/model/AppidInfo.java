/*
 * Holds the id and key pair the cloud SDK is set up with, fixed by the constructor; the class has
 * no setters, so the values stay as first given.
 */
package com.galsaza.utils.cloudRequest.model;

/**
 * The app's id and its key pair for the cloud SDK (CloudManager.setAppInfo).
 */
public class AppidInfo {
    private String appid;
    private String zentalia_appKey;
    private String zentalia_appSecret;

    /**
     * The arguments map in order: appKey is stored as zentalia_appKey and appSecret as
     * zentalia_appSecret.
     */
    public AppidInfo(String appid, String appKey, String appSecret) {
        this.appid = appid;
        this.zentalia_appKey = appKey;
        this.zentalia_appSecret = appSecret;
    }

    public String getAppid() {
        return appid;
    }

    public String getZentalia_appKey() {
        return zentalia_appKey;
    }

    public String getZentalia_appSecret() {
        return zentalia_appSecret;
    }
}
