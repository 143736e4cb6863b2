package com.galsaza.model.tidal;

/** The Tidal account a device reports: msg is "Auto_Define" when signed in. */
public class TiDalGetUserInfoItem {
    public String msg = "";
    public String userId = "";
    public String username = "";
}
