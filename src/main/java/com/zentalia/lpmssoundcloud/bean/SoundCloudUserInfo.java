package com.zentalia.lpmssoundcloud.bean;

/**
 * The SoundCloud account the device reports: the user (empty userId when nobody is signed in) and
 * the client settings the sign-in page needs, and the user's API token.
 */
public class SoundCloudUserInfo {
    public String userId;
    public String userName;
    public String clientId;
    public String redirectUrl;
    public String token;
}
