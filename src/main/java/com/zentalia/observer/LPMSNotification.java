package com.zentalia.observer;

/**
 * A change that a music-service module tells the others about through NotificationCenter: the
 * module it comes from (source), what happened (type) and the item concerned (payload, JSON).
 */
public class LPMSNotification {
    private String source;
    private int type;
    private String payload;

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds an LPMSNotification; source, moduleId and tag name the same thing, as do type and code. */
    public static class Builder {
        private final LPMSNotification notification = new LPMSNotification();

        public Builder source(String source) {
            notification.source = source;
            return this;
        }

        public Builder moduleId(String source) {
            return source(source);
        }

        public Builder tag(String source) {
            return source(source);
        }

        public Builder type(int type) {
            notification.type = type;
            return this;
        }

        public Builder code(int type) {
            return type(type);
        }

        public Builder data(String payload) {
            notification.payload = payload;
            return this;
        }

        public Builder content(String payload) {
            return data(payload);
        }

        public LPMSNotification build() {
            return notification;
        }
    }
}
