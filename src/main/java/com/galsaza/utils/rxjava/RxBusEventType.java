package com.galsaza.utils.rxjava;

/**
 * Kinds of event carried on the RxBus.
 */
public enum RxBusEventType {
    DEVICE_ADD,
    VOLUME_UP,
    VOLUME_DOWN,
    VOLUME_SET
}
