package com.galsaza.model.rightfrag_obervable;

/** A device-list message: the kind of change (its type) and its payload (a uuid, a device ...). */
public class MessageMenuRightFragObject {
    private final MessageMenuType type;
    private Object message;

    public MessageMenuRightFragObject(MessageMenuType type) {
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
