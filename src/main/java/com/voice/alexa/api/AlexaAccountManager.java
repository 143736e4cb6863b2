package com.voice.alexa.api;

import android.text.TextUtils;

import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.utils.http.ResponseCallback;

/** The Alexa account of a device for the audio-pro menu. */
public class AlexaAccountManager {

    /**
     * Asks the device whether it is signed in to Alexa; when not, for the profile to sign in with:
     * a complete profile goes to onProfileLoaded, none to onReadyInfo.
     */
    public static void loadAccount(final DeviceItem device, final AlexaCallback callback) {
        AlexaActions.getAlexaStatus(device, "ALEXA", new AlexaActions.StatusCallback() {
            @Override
            public void onSuccess(AlexaStatus status) {
                if ("login".equals(status.state)) {
                    callback.onLoggedIn();
                    return;
                }
                AlexaActions.fetchAlexaProfile(device, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        AlexaProfileInfo profile = o instanceof AlexaProfileInfo ? (AlexaProfileInfo) o : null;
                        if (profile != null && !TextUtils.isEmpty(profile.client_id) && !TextUtils.isEmpty(profile.url)) {
                            callback.onProfileLoaded(profile);
                        } else {
                            callback.onReadyInfo();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onReadyInfo();
                    }
                });
            }

            @Override
            public void onFailed(int error, Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
