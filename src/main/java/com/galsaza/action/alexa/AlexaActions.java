package com.galsaza.action.alexa;

import com.galsaza.action.command.CommandBuilder;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.google.gson.Gson;

import java.net.URLEncoder;

/**
 * The Alexa settings of a device, read and written through its HTTP API. Replies reach the
 * ResponseCallback as a ResponseData whose body is the device's answer text.
 */
public class AlexaActions {

    /** The Alexa state of a device. */
    public interface StatusCallback {
        void onSuccess(AlexaStatus status);

        void onFailed(int error, Exception e);
    }

    private static void send(DeviceItem device, String command, ResponseCallback callback) {
        if (device == null) {
            callback.onFailure(new Exception("device is null"));
            return;
        }
        HttpClient.forDevice(device).executeGetAsync(CommandBuilder.build(device, command), callback);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The languages the device's Alexa supports, as a JSON array of locale codes. */
    public static void getAlexaLanguage(DeviceItem device, ResponseCallback callback) {
        send(device, "getAlexaSupportLanguages", callback);
    }

    /** The locale code of the device's current Alexa language, e.g. "en-US". */
    public static void getAlexaLan(DeviceItem device, ResponseCallback callback) {
        send(device, "getAlexaLanguage", callback);
    }

    public static void setAlexaLanguage(DeviceItem device, String language, ResponseCallback callback) {
        send(device, "setAlexaLanguage:" + encode(language), callback);
    }

    /** The country code of the device's Alexa account. */
    public static void getAlexaCountry(DeviceItem device, ResponseCallback callback) {
        send(device, "getAlexaCountry", callback);
    }

    public static void setAlexaCountry(DeviceItem device, String country, ResponseCallback callback) {
        send(device, "setAlexaCountry:" + encode(country), callback);
    }

    /** The sound settings as JSON, e.g. {"hands_free":1,"have_prompt":0}. */
    public static void getDeviceAlexaSound(DeviceItem device, ResponseCallback callback) {
        send(device, "getAlexaSound", callback);
    }

    /** Turns the request sound off (0) or on (1). */
    public static void setRequestSoundPrompt(DeviceItem device, int prompt, ResponseCallback callback) {
        send(device, "setAlexaPrompt:" + prompt, callback);
    }

    /** The state of the named voice service on the device ("login" when signed in). */
    public static void getAlexaStatus(DeviceItem device, String service, final StatusCallback callback) {
        send(device, "getVoiceStatus:" + service, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AlexaStatus status = null;
                try {
                    status = new Gson().fromJson(((ResponseData) response).body, AlexaStatus.class);
                } catch (Exception e) {
                    callback.onFailed(-1, e);
                    return;
                }
                if (status == null) {
                    callback.onFailed(-1, new Exception("empty status"));
                } else {
                    callback.onSuccess(status);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed(-1, e);
            }
        });
    }

    /** The device's Alexa profile (product name, client id and secret, login url). */
    public static void fetchAlexaProfile(DeviceItem device, ResponseCallback callback) {
        sendProfile(device, "getAlexaProfile", callback);
    }

    /** The device's Alexa profile, in the newer command of later firmware. */
    public static void fetchAlexaProfileV2(DeviceItem device, ResponseCallback callback) {
        sendProfile(device, "getAlexaProfileV2", callback);
    }

    private static void sendProfile(DeviceItem device, String command, final ResponseCallback callback) {
        send(device, command, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AlexaProfileInfo profile;
                try {
                    profile = new Gson().fromJson(((ResponseData) response).body, AlexaProfileInfo.class);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(profile);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Signs the device out of Alexa. */
    public static void logout(DeviceItem device, ResponseCallback callback) {
        send(device, "alexaLogout", callback);
    }
}
