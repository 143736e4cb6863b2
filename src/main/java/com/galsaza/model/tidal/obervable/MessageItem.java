package com.galsaza.model.tidal.obervable;

/**
 * An account notice: its type and the login status it reports.
 */
public class MessageItem {
    private final MessageType type;
    private final LoginStatus message;

    public MessageItem(MessageType type, LoginStatus message) {
        this.type = type;
        this.message = message;
    }

    public MessageType getType() {
        return type;
    }

    public LoginStatus getMessage() {
        return message;
    }
}
