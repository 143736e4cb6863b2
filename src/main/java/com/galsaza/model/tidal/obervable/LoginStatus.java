package com.galsaza.model.tidal.obervable;

/**
 * Whether a music service account is logged in, with the service's message.
 */
public class LoginStatus {
    public boolean loggedIn;
    public String message;

    public LoginStatus(boolean loggedIn, String message) {
        this.loggedIn = loggedIn;
        this.message = message;
    }
}
