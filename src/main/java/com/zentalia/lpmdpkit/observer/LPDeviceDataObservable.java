package com.zentalia.lpmdpkit.observer;

/** A page told of the device's pass-through data (messages of a source such as SoundMachine). */
public interface LPDeviceDataObservable {
    void updateData(LPNotification notification);
}
