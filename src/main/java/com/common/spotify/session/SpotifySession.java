package com.common.spotify.session;

import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The Spotify account the app is signed in with: the user's name and id and the access token of
 * the Web API, or null while no one is signed in.
 */
public class SpotifySession {
    private static volatile String currentUser;
    private static volatile String userId;
    private static volatile String token;

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String user) {
        currentUser = user;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String accessToken) {
        token = accessToken;
    }

    /** The signed-in account (source "ZentaliaSpotify"). */
    public static LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("ZentaliaSpotify");
        account.setUserId(userId);
        account.setUserName(currentUser);
        account.setToken(token);
        return account;
    }
}
