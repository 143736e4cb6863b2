package com.galsaza.action.account.login.web;

/**
 * Whether music service logins open the service's web login page (system property
 * "web.login.enabled") instead of the app's own login form.
 */
public class WebLoginConfig {
    public static boolean isEnabled() {
        return Boolean.parseBoolean(System.getProperty("web.login.enabled", "false"));
    }
}
