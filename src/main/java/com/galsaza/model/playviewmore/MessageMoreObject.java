package com.galsaza.model.playviewmore;

/**
 * A request from the player's "more" menu to the main screen: a type such as
 * "Action_Show_Artist", "Action_Show_Album", "Action_Show_PlayList" or
 * "ACTION_Show_Qobuze_quatily", and its message (the track source).
 */
public class MessageMoreObject {
    private final String type;
    private final Object message;

    public MessageMoreObject(String type, Object message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
