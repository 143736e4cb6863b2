package com.music.tidal.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renlatra.service.TidalManager;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PrefsUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/**
 * Keeps the signed-in Tidal user (as JSON) and the uuid of the device it signed in for, in
 * TidalManager's preferences.
 */
public class TidalUserStore {
    private static final String KEY_USER = "tidal_user_info";
    private static final String KEY_UUID = "tidal_user_uuid";

    /**
     * Null when no user is stored or TidalManager has no context yet.
     */
    public static TidalUserInfo getUserInfo() {
        String json = PrefsUtils.getString(TidalManager.getInstance().getPreferences(), KEY_USER);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, TidalUserInfo.class);
    }

    public static String getUuid() {
        return PrefsUtils.getString(TidalManager.getInstance().getPreferences(), KEY_UUID);
    }

    public static void saveUserInfo(TidalUserInfo userInfo, String uuid) {
        SharedPreferences prefs = TidalManager.getInstance().getPreferences();
        PrefsUtils.putString(prefs, KEY_USER, userInfo == null ? "" : JsonUtils.toJson(userInfo));
        PrefsUtils.putString(prefs, KEY_UUID, uuid == null ? "" : uuid);
    }
}
