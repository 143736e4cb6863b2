package com.galsaza.service.delayvolume;

/** Receives the throttled events of a volume bar driven by DelayVolumeSeekListener. */
public interface DelayVolumeCallback {
    /** The user moved the bar. */
    void onTouchDown();

    void onTrackingStart();

    void onTrackingStop();

    /** A volume value to send to the device. */
    void onVolumeChanged(int volume);
}
