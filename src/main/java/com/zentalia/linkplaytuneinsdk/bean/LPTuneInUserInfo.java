/*
 * Holds the signed-in TuneIn user's tokens, their lifetime and the user name as plain mutable
 * fields with getters and setters; nothing here checks or derives any value.
 */
package com.zentalia.linkplaytuneinsdk.bean;

/**
 * The signed-in TuneIn user: tokens, their lifetime in seconds and the user name.
 */
public class LPTuneInUserInfo {
    private String access_token;
    private String refresh_token;
    /**
     * An int that reads 0 until set; nothing here turns it into a moment of expiry.
     */
    private int expires;
    private String username;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
