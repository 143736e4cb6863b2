package com.galsaza.action.iheartradio;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/** The iHeartRadio account each device is signed in with, by device uuid, as the devices report them. */
public class IHeartRadioAccountManager {
    private static final IHeartRadioAccountManager INSTANCE = new IHeartRadioAccountManager();
    private final Map<String, NIHeartRadioGetUserInfoItem> accounts = new HashMap<>();

    public static IHeartRadioAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveUserInfo(NIHeartRadioGetUserInfoItem item, String uuid) {
        accounts.put(uuid, item);
    }

    /** The account of the device with this uuid; an empty item (not signed in) when none is known. */
    public synchronized NIHeartRadioGetUserInfoItem getAccount(String uuid) {
        NIHeartRadioGetUserInfoItem item = accounts.get(uuid);
        return item != null ? item : new NIHeartRadioGetUserInfoItem();
    }

    /** The account of the current device, or null. */
    public synchronized NIHeartRadioGetUserInfoItem getUserInfo() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? null : accounts.get(device.uuid);
    }
}
