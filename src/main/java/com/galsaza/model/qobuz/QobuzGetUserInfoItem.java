package com.galsaza.model.qobuz;

/**
 * The Qobuz account the device is logged in with, as the device reports it. msg is
 * "Auto_Define" when the device logged in by itself.
 */
public class QobuzGetUserInfoItem {
    public String username = "";
    public String msg;
    public String user_id;
    public String user_auth_token;
}
