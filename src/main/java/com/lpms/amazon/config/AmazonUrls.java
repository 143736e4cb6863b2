package com.lpms.amazon.config;

import android.net.Uri;

/**
 * Addresses of the Amazon sign-in and listing. loginHost and apiHost (or the settings
 * "amazon.login.base" and "amazon.api.base", read at each call) may point at another server.
 */
public class AmazonUrls {
    public static String loginHost = "https://www.amazon.com";
    public static String apiHost = "https://api.amazon.com";
    public static String clientId = "amzn1.application-oa2-client.wiimlight";
    public static String redirectUri = "https://login-redirect.example/amazon";

    /**
     * The authorization page; it redirects to redirectUri with an authorization code.
     */
    public static String getLoginUrl() {
        return Uri.parse(System.getProperty("amazon.login.base", loginHost) + "/ap/oa").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("scope", "profile amazon_music:access")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri)
                .build().toString();
    }

    /**
     * The token endpoint that turns the code into tokens.
     */
    public static String getTokenUrl() {
        return apiHost() + "/auth/o2/token";
    }

    /**
     * The Amazon Music home page of the listing API.
     */
    public static String getHomeUrl() {
        return apiHost() + "/music/home";
    }

    /**
     * The search page for the words.
     */
    public static String getSearchUrl(String words) {
        return Uri.parse(apiHost() + "/music/search").buildUpon().appendQueryParameter("keywords", words).build().toString();
    }

    private static String apiHost() {
        return System.getProperty("amazon.api.base", apiHost);
    }
}
