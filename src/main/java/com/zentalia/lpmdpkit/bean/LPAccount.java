/*
 * Carries one account's source, user, tokens and expiry as mutable fields. It is Serializable so
 * it can travel inside a Serializable LPPlayMusicList, which holds one as the account the list
 * plays with.
 */
package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;

/**
 * A music-service account as the device and the music kit pass it around.
 */
public class LPAccount implements Serializable {
    private String source;
    private String userId;
    private String userName;
    private String token;
    private String refreshToken;
    /**
     * A long that defaults to 0; LPTuneInUserInfo keeps its own expiry as an int, so copying one
     * into this field widens it without loss.
     */
    private long expiredIn;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(long expiredIn) {
        this.expiredIn = expiredIn;
    }
}
