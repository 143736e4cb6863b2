package com.renlatra.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.music.tidal.user.TidalUserStore;
import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ResponseCallback;
import com.renlatra.service.callback.StringCallback;
import com.zentalia.lpmdpkit.utils.PrefsUtils;
import com.zentalia.lpmdpkit.utils.ThreadUtils;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.tidal.network.TidalHttpClient;
import com.zentalia.wiimlight.R;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tokens and settings of the Tidal session: the signed-in user's access token, or else an app
 * (client credentials) token from the token endpoint, and the chosen stream quality.
 */
public class TidalAuthManager {
    private static final String KEY_QUALITY = "tidal_quality";

    /**
     * Token endpoint; a setting may point it at another server.
     */
    public static String tokenUrl = "https://auth.renlatra.com/v1/oauth2/token";

    public static TidalUserInfo getUserInfo() {
        return TidalUserStore.getUserInfo();
    }

    /**
     * "" when there is no user or the user has no session.
     */
    public static String getSessionId(TidalUserInfo userInfo) {
        return userInfo == null || userInfo.getSessionId() == null ? "" : userInfo.getSessionId();
    }

    /**
     * -1 until a quality has been chosen.
     */
    public static int getQuality() {
        return PrefsUtils.getInt(TidalManager.getInstance().getPreferences(), KEY_QUALITY);
    }

    public static void setQuality(int quality) {
        PrefsUtils.putInt(TidalManager.getInstance().getPreferences(), KEY_QUALITY, quality);
    }

    /**
     * Gives the signed-in user's access token, or an app token fetched from the token endpoint.
     */
    public static void getToken(final StringCallback callback) {
        TidalUserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token())) {
            callback.onSuccess(userInfo.getAccess_token());
            return;
        }
        fetchToken(new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                try {
                    callback.onSuccess(new JSONObject(result).getString("access_token"));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Requests an app token (client credentials grant) on a worker thread; the callback gets the
     * reply body.
     */
    public static void fetchToken(final ResponseCallback callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = TidalManager.getInstance().getContext();
                    FormBody body = new FormBody.Builder()
                            .add("grant_type", "client_credentials")
                            .add("client_id", context.getString(R.string.tidal_client_id))
                            .add("client_secret", context.getString(R.string.tidal_client_secret))
                            .build();
                    Request request = new Request.Builder().url(tokenUrl).post(body).build();
                    Response response = TidalHttpClient.getInstance().getClient().newCall(request).execute();
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? "" : responseBody.string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(text, response.header("ETag"));
                    } else {
                        callback.onError(new Exception(text + " error code = " + response.code()));
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }
}
