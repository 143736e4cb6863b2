package com.galsaza.model.newiheartradio;

/**
 * The iHeartRadio account a device reports: msg is "Auto_Define" when a user is signed in,
 * "not login" or "action timeout" otherwise; customRadio "1" allows custom stations.
 */
public class NIHeartRadioGetUserInfoItem {
    public String msg = "";
    public String name = "";
    public String profileId = "";
    public String customRadio = "0";
}
