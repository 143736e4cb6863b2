package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.helper;

/**
 * The network name that a form for a network typed in by hand starts with: the network the phone
 * was on when the direct set-up began.
 */
public class DefaultSsidProvider {
    private static String defaultSsid = "";

    public static String getDefaultSsid() {
        return defaultSsid;
    }

    public static void setDefaultSsid(String ssid) {
        defaultSsid = ssid == null ? "" : ssid;
    }
}
