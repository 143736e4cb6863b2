/*
 * Carries the Tidal token reply: access and refresh tokens, token type, lifetime in expires_in, a
 * session id, and a nested UserBean with the account's id, name and country code. Only the access
 * token has a setter, so it is the one field that can be replaced after the object is built;
 * everything else is read as given.
 */
package com.zentalia.lpmstidal.bean;

/**
 * The signed-in Tidal user as the token reply gives it: tokens, session and the user's account.
 */
public class TidalUserInfo {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private int expires_in;
    private String sessionId;
    private UserBean user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The Tidal account behind the tokens.
     */
    public static class UserBean {
        private long userId;
        private String username;
        private String countryCode;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
