package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

/** A row of the device's settings page: title and content (hidden when empty), with their colours. */
public class SettingInfoItem {
    public String strTitle = "";
    public String strContent = "";
    public int iTitleColor;
    public int iContentColor;
}
