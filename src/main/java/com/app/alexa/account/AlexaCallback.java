package com.app.alexa.account;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * Outcome of an Alexa account change on a device.
 */
public interface AlexaCallback {
    /** Signed out, and the device offered the Alexa profile to sign in again with. */
    void onProfileLoaded(AlexaProfileInfo profile);

    /** Signed out; the device offered no profile. */
    void onSignedOut();

    void onFailure(Exception e);

    void onCancel();
}
