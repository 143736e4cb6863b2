package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

/**
 * The Qobuz session of the current device: its login and the stream quality to request.
 */
public class QobuzSession {
    private static final QobuzSession INSTANCE = new QobuzSession();

    public static QobuzSession getInstance() {
        return INSTANCE;
    }

    /** The account the current device is logged in with, or null. */
    public QobuzGetUserInfoItem getLoginInfo() {
        return QobuzDataManager.getInstance().getCurrentUserInfo();
    }

    public int getQuality() {
        return QobuzConfig.getInstance().getQuality();
    }
}
