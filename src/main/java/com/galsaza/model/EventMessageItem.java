package com.galsaza.model;

/** An EventBus notice of a system event, by type (e.g. Bluetooth switched on or off). */
public class EventMessageItem {
    /** The kinds of event. */
    public enum MessageType {
        BlueTooth_Type
    }

    private MessageType type;

    public EventMessageItem(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }
}
