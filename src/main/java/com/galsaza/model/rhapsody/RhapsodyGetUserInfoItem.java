package com.galsaza.model.rhapsody;

/**
 * The Napster (Rhapsody) account a device reports: msg is "Auto_Define" when signed in; state
 * and isSuspended describe the subscription; token is the account's access token.
 */
public class RhapsodyGetUserInfoItem {
    public String msg = "";
    public String username = "";
    public String state = "";
    public boolean isSuspended;
    /** The access token the device holds for the account, for the app's own Napster requests. */
    public String token = "";
}
