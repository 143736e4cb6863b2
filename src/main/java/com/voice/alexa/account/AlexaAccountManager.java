/*
 * authorize and checkAlexaStatus share check. It asks the device for its Alexa status and, if the
 * device is not signed in, fetches the sign-in profile; the setup flag chooses which callback
 * methods answer. getLoginInfo reads the Amazon tokens from the device's player service through a
 * different route. Every answer comes back asynchronously through the callback passed in, and
 * every failure reaches onFailure.
 */
package com.voice.alexa.account;

import android.text.TextUtils;

import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.http.ResponseCallback;

import org.json.JSONObject;

import java.util.Map;

/** The Alexa account of a device: whether it is signed in, and the sign-in it holds. */
public class AlexaAccountManager {

    /** The tokens of the Amazon account the device is signed in with. */
    public interface LoginCallback {
        void onSuccess(String accessToken, String refreshToken, boolean isCN);

        void onFailure(int errorCode, Exception error);
    }

    /** Signed in: onAuthorized; else a profile to sign in with: onProfileLoaded; else onDenied. */
    public static void authorize(DeviceItem device, final AlexaCallback callback) {
        // setup false selects the onAuthorized, onProfileLoaded and onDenied answers.
        check(device, callback, false);
    }

    /** Signed in: onShowSwitch; else a profile to sign in with: onProfileInfo; else onComplete. */
    public static void checkAlexaStatus(DeviceItem device, final AlexaCallback callback) {
        // setup true selects the onShowSwitch, onProfileInfo and onComplete answers.
        check(device, callback, true);
    }

    private static void check(final DeviceItem device, final AlexaCallback callback, final boolean setup) {
        AlexaActions.getAlexaStatus(device, "ALEXA", new AlexaActions.StatusCallback() {
            @Override
            public void onSuccess(AlexaStatus status) {
                // Only the state "login" counts as signed in. Any other value, null included, goes
                // on to fetch the profile.
                if ("login".equals(status.state)) {
                    if (setup) {
                        callback.onShowSwitch();
                    } else {
                        callback.onAuthorized();
                    }
                    return;
                }
                AlexaActions.fetchAlexaProfile(device, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // A result that is not an AlexaProfileInfo is treated like a missing
                        // profile.
                        AlexaProfileInfo profile = o instanceof AlexaProfileInfo ? (AlexaProfileInfo) o : null;
                        // A profile counts only with both client_id and url non-empty. For
                        // example, a profile without a url leads to onDenied, or to onComplete
                        // during setup.
                        boolean complete = profile != null && !TextUtils.isEmpty(profile.client_id) && !TextUtils.isEmpty(profile.url);
                        if (complete && setup) {
                            callback.onProfileInfo(profile);
                        } else if (complete) {
                            callback.onProfileLoaded(profile);
                        } else if (setup) {
                            callback.onComplete();
                        } else {
                            callback.onDenied();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Both error paths drop the error code and pass only the exception.
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailed(int error, Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The Amazon sign-in the device holds ("access_token", "refresh_token" and its "region", "CN"
     * for the Chinese service).
     */
    public static void getLoginInfo(DeviceItem device, final LoginCallback callback) {
        // A null device, or a device with no service provider, fails at once with code -1 before
        // any request is made.
        PlayerService provider = device == null ? null : DeviceManager.getInstance().getServiceProvider(device.uuid);
        if (provider == null) {
            callback.onFailure(-1, new Exception("null service provider"));
            return;
        }
        provider.getUserInfo("Alexa", true, new QueueCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                try {
                    // A missing Result becomes "", which JSONObject rejects; the catch below then
                    // reports it with code -1.
                    JSONObject json = new JSONObject(result == null ? "" : result.toString());
                    String accessToken = json.optString("access_token");
                    // An empty or missing access token means the device holds no sign-in.
                    if (TextUtils.isEmpty(accessToken)) {
                        callback.onFailure(-1, new Exception("not signed in"));
                        return;
                    }
                    // optString returns "" for a missing refresh token, which is passed on as is.
                    // The region test ignores case, so "cn" also counts as the Chinese service.
                    callback.onSuccess(accessToken, json.optString("refresh_token"),
                            "CN".equalsIgnoreCase(json.optString("region")));
                } catch (Exception e) {
                    callback.onFailure(-1, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A Throwable that is not an Exception is wrapped, so LoginCallback always
                // receives an Exception.
                callback.onFailure(-1, error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
