package com.galsaza.model.rhapsody;

/**
 * The Napster (Rhapsody) account a device reports: msg is "Auto_Define" when signed in; state
 * and isSuspended describe the subscription.
 */
public class RhapsodyGetUserInfoItem {
    public String msg = "";
    public String username = "";
    public String state = "";
    public boolean isSuspended;
}
