package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalGetUserInfoItem;

/** Tidal state the play queue page reads: the current device's account. */
public class TiDalActionManager {
    private static final TiDalActionManager INSTANCE = new TiDalActionManager();

    public static TiDalActionManager getInstance() {
        return INSTANCE;
    }

    public TiDalGetUserInfoItem getUserInfo() {
        return TidalAccountManager.getInstance().getUserInfo();
    }
}
