package com.galsaza.model;

/** A change of a device's play queue reported by the device: which device, what changed, and the new index. */
public class PlayQueueMessage {

    /** What changed in the queue. */
    public enum PlayQueueMessageType {
        CurrentIndex, CurretPlayListName
    }

    private final String uuid;
    private final PlayQueueMessageType type;
    private final String index;

    public PlayQueueMessage(String uuid, PlayQueueMessageType type, String index) {
        this.uuid = uuid;
        this.type = type;
        this.index = index;
    }

    public String getUuid() { return uuid; }
    public PlayQueueMessageType getType() { return type; }
    public String getIndex() { return index; }
}
