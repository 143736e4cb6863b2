package com.galsaza.action.qobuz;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Qobuz state of the app: the account each device is logged in with (by device uuid),
 * the genre list and the genres the user picked for filtering.
 */
public class QobuzDataManager {
    private static final QobuzDataManager INSTANCE = new QobuzDataManager();

    private final Map<String, QobuzGetUserInfoItem> userInfos = new HashMap<>();
    private List<QobuzBaseItem> genres = new ArrayList<>();
    private String selectedGenreKeys = "";

    public static QobuzDataManager getInstance() {
        return INSTANCE;
    }

    private static String currentUuid() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null || device.devInfoExt == null ? "" : device.devInfoExt.getDeviceUUID();
    }

    /** Stores the account of the current device; null forgets it. */
    public synchronized void setUserInfo(QobuzGetUserInfoItem item) {
        if (item == null) {
            userInfos.remove(currentUuid());
        } else {
            userInfos.put(currentUuid(), item);
        }
    }

    /** The account of the device with this uuid; an empty item when none is known. */
    public synchronized QobuzGetUserInfoItem getUserInfo(String uuid) {
        QobuzGetUserInfoItem item = userInfos.get(uuid);
        return item != null ? item : new QobuzGetUserInfoItem();
    }

    /** The account of the current device, or null. */
    public synchronized QobuzGetUserInfoItem getCurrentUserInfo() {
        return userInfos.get(currentUuid());
    }

    public List<QobuzBaseItem> getGenres() {
        return genres;
    }

    public void setGenres(List<QobuzBaseItem> genres) {
        this.genres = genres == null ? new ArrayList<>() : genres;
    }

    /** Ids of the picked genres, comma separated. */
    public String getSelectedGenreKeys() {
        return selectedGenreKeys;
    }

    public void setSelectedGenreKeys(String keys) {
        this.selectedGenreKeys = keys == null ? "" : keys;
    }
}
