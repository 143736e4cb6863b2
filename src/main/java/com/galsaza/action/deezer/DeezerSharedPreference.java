package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * The Deezer account kept on the phone, as the alarm and sleep pages read it; the account itself
 * is held by {@link AccountManager}.
 */
public class DeezerSharedPreference {
    private static final DeezerSharedPreference INSTANCE = new DeezerSharedPreference();

    public static DeezerSharedPreference getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public DeezerUserInfoItem getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }
}
