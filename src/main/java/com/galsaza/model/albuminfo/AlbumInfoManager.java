package com.galsaza.model.albuminfo;

import java.util.Observable;

/**
 * Tells the play views, the device list and the menus of changes to what a device plays (track,
 * status, position, volume, cover, sleep timer, queue), each as an AlbumInfoEvent.
 */
public class AlbumInfoManager extends Observable {

    private static final AlbumInfoManager INSTANCE = new AlbumInfoManager();

    public static AlbumInfoManager getInstance() {
        return INSTANCE;
    }

    /** Posts one event to every observer. */
    public void notify(MessageAlbumType type, String uuid, Object data) {
        setChanged();
        notifyObservers(new AlbumInfoEvent(type, uuid, data));
    }

    public void notifyAlbumInfo(String uuid) {
        notify(MessageAlbumType.TYPE_UPDATE_ALBUMINFO, uuid, null);
    }

    /** The data is an array whose element 0 is the blurred cover bitmap, or null. */
    public void notifyBlurBackground(String uuid, Object[] data) {
        notify(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG, uuid, data);
    }

    public void updateAlbumArt(String uuid, Object[] data) {
        notify(MessageAlbumType.TYPE_UPDATE_COVER, uuid, data);
    }

    public void notifyAlbumBitmap(Object[] data) {
        notify(MessageAlbumType.TYPE_UPDATE_COVER, null, data);
    }

    /** The sleep timer was set or cleared. */
    public void refresh() {
        notify(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE, null, null);
    }

    /** The current queue was read again. */
    public void notifyChanged() {
        notify(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED, null, null);
    }

    public void notifyAlarmChanged() {
        notify(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, null, null);
    }

    /** A set-up flow ended: the main screen goes to the device list. */
    public void reset() {
        notify(MessageAlbumType.TYPE_SLIDE_TO_DEVICELIST, null, null);
    }

    public void clear() {
        deleteObservers();
    }
}
