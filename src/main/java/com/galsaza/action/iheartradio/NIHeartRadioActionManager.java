package com.galsaza.action.iheartradio;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/** iHeartRadio state the play queue page reads: the current device's account. */
public class NIHeartRadioActionManager {
    private static final NIHeartRadioActionManager INSTANCE = new NIHeartRadioActionManager();

    public static NIHeartRadioActionManager getInstance() {
        return INSTANCE;
    }

    public NIHeartRadioGetUserInfoItem getUserInfo() {
        return IHeartRadioAccountManager.getInstance().getUserInfo();
    }
}
