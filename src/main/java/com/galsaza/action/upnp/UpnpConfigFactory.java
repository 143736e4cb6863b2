package com.galsaza.action.upnp;

import android.content.Context;
import android.os.Build;

/**
 * Builds the UPnP settings that the app hands the UPnP stack at start: the user agent its
 * requests carry (app package and version, UPnP version, Android release).
 */
public class UpnpConfigFactory {

    /** The app's UPnP settings. */
    public static class UpnpConfig {
        public final String userAgent;

        UpnpConfig(String userAgent) {
            this.userAgent = userAgent;
        }
    }

    public static UpnpConfig create(Context context) {
        String version = "1.0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown version: keep the default
        }
        return new UpnpConfig(context.getPackageName() + "/" + version + " UPnP/1.0 Android/" + Build.VERSION.RELEASE);
    }
}
