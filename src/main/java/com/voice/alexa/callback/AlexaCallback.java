package com.voice.alexa.callback;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * The Alexa state of a device for the source menu, as AlexaAccountManager.loadAccount answers it:
 * signed in (onAlexaLogout: the page to sign out), not signed in with no profile offered
 * (onAlexaAuthorized: the ready information), a profile to sign in with, or a failure.
 */
public interface AlexaCallback extends com.voice.alexa.api.AlexaCallback {
    void onAlexaLogout();

    void onAlexaAuthorized();

    void onAlexaProfileLoaded(AlexaProfileInfo info);

    void onFailure(Exception e);

    @Override
    default void onLoggedIn() {
        onAlexaLogout();
    }

    @Override
    default void onReadyInfo() {
        onAlexaAuthorized();
    }

    @Override
    default void onProfileLoaded(AlexaProfileInfo info) {
        onAlexaProfileLoaded(info);
    }
}
