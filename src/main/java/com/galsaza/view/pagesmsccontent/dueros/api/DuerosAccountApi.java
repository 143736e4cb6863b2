/*
 * Wraps the calls for a device's DuerOS account. requestAuthInfo asks the device for its
 * DuerosAuthInfo. getTokenByCode takes that DuerosAuthInfo and a sign-in code, and asks the OAuth
 * service for tokens. setToken passes tokens to the device. getLoginInfo reads the device's
 * sign-in state as a DuerosLoginInfo. Almost every failure reaches its callback with code -1. The
 * exception is a token answer with no access_token, which passes on the service's error_code when
 * it has one. A null device fails at once on the caller's thread, and the service is never called.
 */
package com.galsaza.view.pagesmsccontent.dueros.api;

import com.galsaza.action.command.CommandBuilder;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosAuthInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/** The DuerOS (Baidu voice) account of a device. */
public class DuerosAccountApi {

    /** The account state (msg "login" when signed in), or the failure with its code. */
    public interface TokenCallback {
        void onSuccess(DuerosLoginInfo info);

        void onFailed(int code, Exception e);
    }

    /** The sign-in a device offers (its DuerOS client), or the failure with its code. */
    public interface AuthInfoCallback {
        void onSuccess(DuerosAuthInfo info);

        void onFailure(int errorId, Exception error);
    }

    /** The DuerOS sign-in service (OAuth); setting dueros.oauth.base points it elsewhere. */
    static String oauthBase() {
        // The base comes from the JVM system property when it is set. Otherwise the default is
        // used, with no trailing slash, since the token path is appended directly.
        return System.getProperty("dueros.oauth.base", "https://openapi.baidu.com");
    }

    /** Asks the device for the DuerOS client it signs in with. */
    public static void requestAuthInfo(DeviceItem device, final AuthInfoCallback callback) {
        if (device == null) {
            callback.onFailure(-1, new Exception("device is null"));
            return;
        }
        // The request is a device command built by CommandBuilder and sent through the device's
        // own HttpClient.
        HttpClient.forDevice(device).executeGetAsync(CommandBuilder.build(device, "getDuerOSAuthInfo"), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                DuerosAuthInfo info;
                try {
                    // A response that isn't ResponseData, or a body Gson cannot read, throws here
                    // and is reported as -1. An empty body parses to null and fails as "no auth
                    // info".
                    info = new Gson().fromJson(((ResponseData) response).body, DuerosAuthInfo.class);
                } catch (Exception e) {
                    callback.onFailure(-1, e);
                    return;
                }
                if (info == null) {
                    callback.onFailure(-1, new Exception("no auth info"));
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(-1, e);
            }
        });
    }

    /**
     * Trades the authorization code of the sign-in page for the account's tokens at the sign-in
     * service; the answer has requestType "access_token".
     */
    public static void getTokenByCode(DuerosAuthInfo auth, String code, final TokenCallback callback) {
        String url;
        try {
            // Each value is URL-encoded, so a code of "a b" is sent as "a+b". A null auth, or a
            // null code or field, throws inside this try and is reported as onFailed(-1).
            url = oauthBase() + "/oauth/2.0/token?grant_type=authorization_code&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(auth.clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(auth.clientSecret, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(auth.redirectUri, "UTF-8");
        } catch (Exception e) {
            callback.onFailed(-1, e);
            return;
        }
        // The client is chosen from the url's scheme, so a base set to http through the property
        // uses the http client.
        HttpClient.forScheme(url.startsWith("https") ? "https" : "http").executeGetAsync(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(((ResponseData) response).body);
                    // An answer without access_token is a failure. For example,
                    // {"error":"invalid_grant"} gives onFailed(-1, "invalid_grant"), and an answer
                    // with no error fields gives -1 and "no token".
                    if (!json.has("access_token")) {
                        callback.onFailed(json.optInt("error_code", -1), new Exception(json.optString("error", "no token")));
                        return;
                    }
                    DuerosLoginInfo info = new DuerosLoginInfo();
                    // The code that was traded is kept with the tokens. A missing refresh_token
                    // becomes an empty string.
                    info.code = code;
                    info.access_token = json.getString("access_token");
                    info.refresh_token = json.optString("refresh_token");
                    info.requestType = "access_token";
                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onFailed(-1, e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed(-1, e);
            }
        });
    }

    /** Hands the account's tokens to the device, which signs in to DuerOS with them. */
    public static void setToken(DeviceItem device, String accessToken, String refreshToken, ResponseCallback callback) {
        if (device == null) {
            callback.onFailure(new Exception("device is null"));
            return;
        }
        // The command has the form setDuerOSToken:access_token=A:refresh_token=R. The caller's
        // callback gets the device's answer unchanged.
        HttpClient.forDevice(device).executeGetAsync(CommandBuilder.build(device,
                "setDuerOSToken:access_token=" + accessToken + ":refresh_token=" + refreshToken), callback);
    }

    /** Asks the device for its sign-in to the voice service named type. */
    public static void getLoginInfo(DeviceItem device, String type, final TokenCallback callback) {
        // The player service is looked up by the device's uuid. A null device, or a uuid with no
        // service, fails before any request.
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onFailed(-1, new Exception("null service provider"));
            return;
        }
        provider.getUserInfo(type, true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                // Result is read from its string form as DuerosLoginInfo. A missing Result or map
                // gives "null result".
                Object result = map == null ? null : map.get("Result");
                DuerosLoginInfo info;
                try {
                    info = result == null ? null : new Gson().fromJson(result.toString(), DuerosLoginInfo.class);
                } catch (Exception e) {
                    callback.onFailed(-1, e);
                    return;
                }
                if (info == null) {
                    callback.onFailed(-1, new Exception("null result"));
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A Throwable that isn't an Exception is wrapped, so TokenCallback always receives
                // an Exception.
                callback.onFailed(-1, error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
