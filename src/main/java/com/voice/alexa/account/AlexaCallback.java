package com.voice.alexa.account;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * The Alexa state of a device after a set-up or a rename. AlexaAccountManager.authorize answers
 * with onAuthorized / onDenied / onProfileLoaded, checkAlexaStatus with onShowSwitch /
 * onProfileInfo / onComplete; both can fail (onFailure). A page overrides the answers it asks for.
 */
public interface AlexaCallback {
    /** The device is signed in to Alexa. */
    default void onAuthorized() {
    }

    /** The device is not signed in and offers no profile. */
    default void onDenied() {
    }

    /** The device is not signed in; info is the profile to sign in with. */
    default void onProfileLoaded(AlexaProfileInfo info) {
    }

    /** The device is signed in: its Alexa switch can be shown. */
    default void onShowSwitch() {
    }

    /** The device is not signed in; info is the profile to sign in with. */
    default void onProfileInfo(AlexaProfileInfo info) {
    }

    /** The device is not signed in and offers no profile. */
    default void onComplete() {
    }

    void onFailure(Exception e);
}
