package com.galsaza.action.playlist.qobuz.config;

import android.text.TextUtils;

import com.galsaza.action.account.login.web.WebLoginConfig;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.model.DeviceItem;

/**
 * Which Qobuz features this build offers.
 */
public class QobuzFeatureConfig {

    /** Log in through Qobuz's web page rather than the app's own form. */
    public static boolean useWebLogin() {
        return WebLoginConfig.isEnabled();
    }

    /** "Play next" inserts into the device queue, which every supported device has. */
    public static boolean isPlayNextSupported() {
        return true;
    }

    /**
     * The catalogue URL a device stores with an alarm: a URL relative to the Qobuz API is made
     * absolute, so the device can fetch it later without the app.
     */
    public static String buildSearchUrl(DeviceItem device, String searchUrl) {
        if (TextUtils.isEmpty(searchUrl) || searchUrl.startsWith("http")) {
            return searchUrl == null ? "" : searchUrl;
        }
        return QobuzDataActions.baseUrl() + searchUrl;
    }
}
