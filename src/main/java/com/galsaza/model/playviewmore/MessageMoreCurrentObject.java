package com.galsaza.model.playviewmore;

/**
 * A message about the current play queue: its type ("Action_Current_Change" when the queue
 * changed, "Action_index_change" when the track index did) and its payload.
 */
public class MessageMoreCurrentObject {
    private final String type;
    private final Object message;

    public MessageMoreCurrentObject(String type, Object message) {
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
