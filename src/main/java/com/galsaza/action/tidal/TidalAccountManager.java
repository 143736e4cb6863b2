package com.galsaza.action.tidal;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.music.tidal.user.TidalUserStore;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/** The Tidal account a device is signed in with, read from TidalUserStore. */
public class TidalAccountManager {
    private static final TidalAccountManager INSTANCE = new TidalAccountManager();

    public static TidalAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The account of the device with this uuid: msg "Auto_Define" with the user's id and name
     * when the stored user signed in for that device, otherwise "not login".
     */
    public TiDalGetUserInfoItem getAccount(String uuid) {
        TiDalGetUserInfoItem item = new TiDalGetUserInfoItem();
        TidalUserInfo user = TidalUserStore.getUserInfo();
        if (user != null && user.getUser() != null && TextUtils.equals(uuid, TidalUserStore.getUuid())) {
            item.msg = "Auto_Define";
            item.userId = String.valueOf(user.getUser().getUserId());
            item.username = user.getUser().getUsername();
        } else {
            item.msg = "not login";
        }
        return item;
    }

    /** The account of the current device, or null without one. */
    public TiDalGetUserInfoItem getUserInfo() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? null : getAccount(device.uuid);
    }
}
