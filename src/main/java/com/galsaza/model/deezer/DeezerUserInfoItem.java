package com.galsaza.model.deezer;

/**
 * The Deezer account a device reports: msg is "Auto_Define" when a user is signed in, "not login"
 * or "action timeout" otherwise.
 */
public class DeezerUserInfoItem {
    public String msg = "";
    public String user_name = "";

    @Override
    public String toString() {
        return "DeezerUserInfoItem{msg=" + msg + ", user_name=" + user_name + "}";
    }
}
