package com.beltadex.service.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.beltadex.service.TuneInManager;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PrefsUtils;

import java.util.UUID;

/**
 * The TuneIn sign-in state kept in TuneInManager's preferences: the app's device id and the
 * signed-in user's tokens.
 */
public class TuneInAccounts {
    private static final String KEY_DEVICE_ID = "tunein_device_id";
    private static final String KEY_USER = "tunein_user_info";

    /**
     * A random id made on first use and kept from then on ("" before TuneInManager.init).
     */
    public static String getDeviceId() {
        SharedPreferences prefs = TuneInManager.getInstance().getPreferences();
        String id = PrefsUtils.getString(prefs, KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id) && prefs != null) {
            id = UUID.randomUUID().toString();
            PrefsUtils.putString(prefs, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * Null when nobody is signed in.
     */
    public static LPTuneInUserInfo getUserInfo() {
        String json = PrefsUtils.getString(TuneInManager.getInstance().getPreferences(), KEY_USER);
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, LPTuneInUserInfo.class);
    }

    public static void saveUserInfo(LPTuneInUserInfo userInfo) {
        PrefsUtils.putString(TuneInManager.getInstance().getPreferences(), KEY_USER, userInfo == null ? "" : JsonUtils.toJson(userInfo));
    }

    /**
     * True for the redirect that ends a sign-in: a URL under TuneInManager's base URL.
     */
    public static boolean isAuthRedirect(String url) {
        String base = TuneInManager.getInstance().buildBaseUrl();
        return url != null && !TextUtils.isEmpty(base) && url.startsWith(base);
    }

    /**
     * Stores the user that a sign-in redirect carries (access_token, refresh_token, expires_in and
     * username query parameters). Returns false when the redirect has no access token.
     */
    public static boolean saveFromRedirect(String url) {
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("access_token");
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        LPTuneInUserInfo userInfo = new LPTuneInUserInfo();
        userInfo.setAccess_token(token);
        userInfo.setRefresh_token(uri.getQueryParameter("refresh_token"));
        userInfo.setUsername(uri.getQueryParameter("username"));
        try {
            userInfo.setExpires(Integer.parseInt(uri.getQueryParameter("expires_in")));
        } catch (NumberFormatException e) {
            userInfo.setExpires(0);
        }
        saveUserInfo(userInfo);
        return true;
    }
}
