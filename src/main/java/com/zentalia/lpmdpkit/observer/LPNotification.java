package com.zentalia.lpmdpkit.observer;

/**
 * A media-info change of a device: its type and, for passthrough messages, the message text.
 */
public class LPNotification {
    private LPNotificationType type;
    private String payload;

    public LPNotificationType getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    /** Builds an LPNotification. */
    public static class NotifiyBuilder {
        private final LPNotification notification = new LPNotification();

        public NotifiyBuilder setType(LPNotificationType type) {
            notification.type = type;
            return this;
        }

        public NotifiyBuilder setPayload(String payload) {
            notification.payload = payload;
            return this;
        }

        public LPNotification build() {
            return notification;
        }
    }
}
