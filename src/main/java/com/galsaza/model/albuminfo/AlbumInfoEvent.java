package com.galsaza.model.albuminfo;

/** One AlbumInfoManager message: its type, the uuid of the device it is about, and a payload. */
public class AlbumInfoEvent {
    private final MessageAlbumType type;
    private final String uuid;
    private final Object data;

    public AlbumInfoEvent(MessageAlbumType type, String uuid, Object data) {
        this.type = type;
        this.uuid = uuid;
        this.data = data;
    }

    public MessageAlbumType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public Object getData() {
        return data;
    }
}
