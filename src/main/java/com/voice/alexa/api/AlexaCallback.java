package com.voice.alexa.api;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * The Alexa account of a device: signed in, not signed in with no profile offered (ready
 * information), not signed in with a profile to sign in with, or a failure.
 */
public interface AlexaCallback {
    void onLoggedIn();

    void onReadyInfo();

    void onProfileLoaded(AlexaProfileInfo info);

    void onFailure(Exception e);
}
