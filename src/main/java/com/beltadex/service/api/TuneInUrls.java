package com.beltadex.service.api;

import android.text.TextUtils;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.auth.TuneInAccounts;

import java.net.URLEncoder;

/**
 * URLs of the TuneIn API and sign-in pages. The hosts are settings (system properties
 * tunein.api.host, tunein.account.host, tunein.web.host): pointing them elsewhere (e.g. a local
 * server) moves every request, including the full URLs that
 * TuneInManager writes out, through {@link #resolve(String)}.
 */
public class TuneInUrls {
    public static final String API_HOST = "https://api.radiotime.com";
    public static final String ACCOUNT_HOST = "https://account.core-api.beltadex.com";
    public static final String WEB_HOST = "https://beltadex.com";

    public static String apiHost = System.getProperty("tunein.api.host", API_HOST);
    public static String accountHost = System.getProperty("tunein.account.host", ACCOUNT_HOST);
    public static String webHost = System.getProperty("tunein.web.host", WEB_HOST);

    /**
     * The TuneIn web player page.
     */
    public static String WEB_URL = WEB_HOST + "/";

    /**
     * Swaps a built-in host at the start of url for the configured one.
     */
    public static String resolve(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(API_HOST)) {
            return apiHost + url.substring(API_HOST.length());
        }
        if (url.startsWith(ACCOUNT_HOST)) {
            return accountHost + url.substring(ACCOUNT_HOST.length());
        }
        if (url.startsWith(WEB_HOST)) {
            return webHost + url.substring(WEB_HOST.length());
        }
        return url;
    }

    /**
     * Query parameters every API call carries: partner, device serial (when withSerial), JSON
     * rendering, and the signed-in user's name once there is one.
     */
    public static String commonParams(boolean withSerial) {
        TuneInManager manager = TuneInManager.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("partnerId=").append(encode(manager.getPartnerId()));
        if (withSerial) {
            sb.append("&serial=").append(encode(manager.getSerial()));
        }
        sb.append("&render=json&formats=mp3,aac,ogg,hls&itemUrlScheme=secure");
        if (TuneInAccounts.getUserInfo() != null && !TextUtils.isEmpty(TuneInAccounts.getUserInfo().getUsername())) {
            sb.append("&username=").append(encode(TuneInAccounts.getUserInfo().getUsername()));
        }
        return sb.toString();
    }

    /**
     * The sign-in page; it redirects to TuneInManager's base URL with the tokens.
     */
    public static String authUrl(String serial, String deviceId) {
        return webHost + "/auth/authorize?partnerId=" + encode(TuneInManager.getInstance().getPartnerId())
                + "&serial=" + encode(serial) + "&deviceId=" + encode(deviceId)
                + "&redirect_uri=" + encode(TuneInManager.getInstance().buildBaseUrl());
    }

    public static String favoritesUrl() {
        return apiHost + "/profiles/me/follows?filter=favorites&" + commonParams(true);
    }

    public static String sleepRadioLocalUrl() {
        return apiHost + "/categories/local?" + commonParams(true);
    }

    public static String sleepRadioBrowseUrl() {
        return apiHost + "/categories?" + commonParams(true);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
