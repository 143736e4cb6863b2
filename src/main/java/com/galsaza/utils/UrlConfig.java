package com.galsaza.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Web pages the app opens by name (terms, privacy policies ...). A system property "url.NAME"
 * points a page elsewhere.
 */
public class UrlConfig {
    public static final UrlConfig instance = new UrlConfig();

    private final Map<String, String> urls = new HashMap<>();

    private UrlConfig() {
        urls.put("google_terms_service_url", "https://policies.google.com/terms");
        urls.put("google_privacy_policy_url", "https://policies.google.com/privacy");
    }

    /** The page's address, or null for an unknown name. */
    public String getUrl(String name) {
        return System.getProperty("url." + name, urls.get(name));
    }
}
