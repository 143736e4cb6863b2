package com.app.alexa.account;

import android.text.TextUtils;

import com.galsaza.action.alexa.AlexaActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.http.ResponseCallback;

/**
 * The Alexa account of a device.
 */
public class AlexaAccountManager {

    /**
     * Signs the device out of Alexa, then asks it for the profile to sign in again with: a
     * complete profile goes to onProfileLoaded, none to onSignedOut.
     */
    public static void signOut(final DeviceItem device, final AlexaCallback callback) {
        AlexaActions.logout(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                AlexaActions.fetchAlexaProfile(device, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        AlexaProfileInfo profile = o instanceof AlexaProfileInfo ? (AlexaProfileInfo) o : null;
                        if (profile != null && !TextUtils.isEmpty(profile.client_id) && !TextUtils.isEmpty(profile.url)) {
                            callback.onProfileLoaded(profile);
                        } else {
                            callback.onSignedOut();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onSignedOut();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
