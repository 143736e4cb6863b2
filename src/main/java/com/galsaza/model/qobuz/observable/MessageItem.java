package com.galsaza.model.qobuz.observable;

/**
 * A notice between Qobuz pages: its type and its data.
 */
public class MessageItem {
    private final MessageType type;
    private final DataItem message;

    public MessageItem(MessageType type, DataItem message) {
        this.type = type;
        this.message = message;
    }

    public MessageType getType() {
        return type;
    }

    public DataItem getMessage() {
        return message;
    }
}
