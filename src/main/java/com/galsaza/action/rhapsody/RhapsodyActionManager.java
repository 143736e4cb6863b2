package com.galsaza.action.rhapsody;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The Napster accounts the devices are signed in with, by device uuid and source ("Rhapsody",
 * "AldiLife"), as the devices report them.
 */
public class RhapsodyActionManager {
    private static final RhapsodyActionManager INSTANCE = new RhapsodyActionManager();
    private final Map<String, RhapsodyGetUserInfoItem> accounts = new HashMap<>();

    public static RhapsodyActionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveUserInfo(RhapsodyGetUserInfoItem item, String uuid, String source) {
        accounts.put(uuid + "/" + source, item);
        if (item != null && item.token != null && !item.token.isEmpty()) {
            NapsterApi.accessToken = item.token;
        }
    }

    /** The account of the device for the source; an empty item (not signed in) when none is known. */
    public synchronized RhapsodyGetUserInfoItem getUserInfo(String uuid, String source) {
        RhapsodyGetUserInfoItem item = accounts.get(uuid + "/" + source);
        return item != null ? item : new RhapsodyGetUserInfoItem();
    }

    public RhapsodyGetUserInfoItem getAccount(String uuid, String source) {
        return getUserInfo(uuid, source);
    }

    /** The current device's account for the source. */
    public RhapsodyGetUserInfoItem getUserInfo(String source) {
        DeviceItem device = WAApplication.instance.currentDevice;
        return getUserInfo(device == null ? "" : device.uuid, source);
    }

    public RhapsodyGetUserInfoItem getDefaultUserInfo(String source) {
        return getUserInfo(source);
    }
}
