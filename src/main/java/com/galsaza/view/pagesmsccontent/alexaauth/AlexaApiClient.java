package com.galsaza.view.pagesmsccontent.alexaauth;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;

/**
 * Hands the Login with Amazon result to the device that signs in to Alexa, as its
 * setTokenParams command; the device fetches its tokens itself and answers "OK".
 */
class AlexaApiClient {

    /**
     * Holds the one client.
     */
    static class Holder {
        private static final AlexaApiClient INSTANCE = new AlexaApiClient();

        static AlexaApiClient get() {
            return INSTANCE;
        }
    }

    /**
     * Sends authCode with the rest of tokenParams to the device of the latest AlexaAuthManager
     * login. Errors when there is no such device.
     */
    void sendAuthCode(String authCode, TokenParams tokenParams, ResponseCallback callback) {
        DeviceItem device = AlexaAuthManager.currentDevice();
        if (device == null) {
            callback.onError(new Exception("no device to sign in"));
            return;
        }
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        tokenParams.setCode(authCode);
        HttpClient.forDevice(device).executeGet(TokenParamsFormatter.describeTokenParams(param, tokenParams), callback);
    }
}
