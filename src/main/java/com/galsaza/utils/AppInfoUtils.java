package com.galsaza.utils;

import android.content.Context;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;
import com.galsaza.utils.cloudRequest.model.AppidInfo;

/**
 * The app's identity for the cloud: its app id (string app_id, else the package name) and, when
 * the build carries them (strings app_key and app_secret), its key pair.
 */
public class AppInfoUtils {

    private static String string(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : res.getString(id);
    }

    public static String getAppId(Context context) {
        String appId = string(context, "app_id");
        return appId.isEmpty() ? context.getPackageName() : appId;
    }

    /** The app id with its key pair, or null when the build has no key. */
    public static AppidInfo getAppidInfo() {
        Context context = Utils.getApp();
        String key = string(context, "app_key");
        if (key.isEmpty()) {
            return null;
        }
        return new AppidInfo(getAppId(context), key, string(context, "app_secret"));
    }
}
