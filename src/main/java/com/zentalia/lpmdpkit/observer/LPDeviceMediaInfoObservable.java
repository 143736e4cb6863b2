package com.zentalia.lpmdpkit.observer;

/**
 * A page that follows what the current device plays: it is told when the queue, the track source
 * or the track's metadata changes.
 */
public interface LPDeviceMediaInfoObservable {
    void updateMediaInfo(LPNotification notification);
}
