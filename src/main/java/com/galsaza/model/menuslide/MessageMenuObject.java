package com.galsaza.model.menuslide;

/** A source-menu message: its type and its payload (a menu list, a flag, a key ...). */
public class MessageMenuObject {
    private final MessageMenuType type;
    private Object message;

    public MessageMenuObject(MessageMenuType type) {
        this.type = type;
    }

    public MessageMenuType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
