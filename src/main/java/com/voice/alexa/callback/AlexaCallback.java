package com.voice.alexa.callback;

import com.galsaza.model.amazon.AlexaProfileInfo;

/** The Alexa state of a device for the source menu: signed out, authorized, a profile to sign in with, or a failure. */
public interface AlexaCallback {
    void onAlexaLogout();

    void onAlexaAuthorized();

    void onAlexaProfileLoaded(AlexaProfileInfo info);

    void onFailure(Exception e);
}
