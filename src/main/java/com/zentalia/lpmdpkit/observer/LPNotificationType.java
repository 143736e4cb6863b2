package com.zentalia.lpmdpkit.observer;

/**
 * What changed on a device, as told to media-info observers.
 */
public enum LPNotificationType {
    CURRENT_QUEUE_CHANGED,
    TRACK_SOURCE_CHANGED,
    META_DATA_CHANGED,
    PASSTHROUGH_MESSAGE_CHANGED
}
