package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

/** The Qobuz account of the current device, as kept by QobuzDataManager. */
public class QobuzAccountManager {
    private static final QobuzAccountManager INSTANCE = new QobuzAccountManager();

    public static QobuzAccountManager getInstance() {
        return INSTANCE;
    }

    /** Null when the current device reported no account. */
    public QobuzGetUserInfoItem getUserInfo() {
        return QobuzDataManager.getInstance().getCurrentUserInfo();
    }
}
