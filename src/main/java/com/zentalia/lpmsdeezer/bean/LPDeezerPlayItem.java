package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * A Deezer item as a play item: a track (item type 2, 5 in one of the user's playlists), album (1),
 * artist (3) or playlist (6), with its position in its list, its artist and album, and the actions
 * on it as items of their own: their name and the path (url) that carries them out; the
 * collection (favourite) action's status tells that the item is a favourite.
 */
public class LPDeezerPlayItem extends LPPlayItem {
    private int position;
    private String path;
    private boolean status;
    private LPDeezerPlayItem artist;
    private LPDeezerPlayItem album;
    private LPDeezerPlayItem collection;
    private LPDeezerPlayItem playlistInsert;
    private LPDeezerPlayItem playlistRemove;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public LPDeezerPlayItem getArtist() {
        return artist;
    }

    public void setArtist(LPDeezerPlayItem artist) {
        this.artist = artist;
    }

    public LPDeezerPlayItem getAlbum() {
        return album;
    }

    public void setAlbum(LPDeezerPlayItem album) {
        this.album = album;
    }

    public LPDeezerPlayItem getCollection() {
        return collection;
    }

    public void setCollection(LPDeezerPlayItem collection) {
        this.collection = collection;
    }

    public LPDeezerPlayItem getPlaylistInsert() {
        return playlistInsert;
    }

    public void setPlaylistInsert(LPDeezerPlayItem playlistInsert) {
        this.playlistInsert = playlistInsert;
    }

    public LPDeezerPlayItem getPlaylistRemove() {
        return playlistRemove;
    }

    public void setPlaylistRemove(LPDeezerPlayItem playlistRemove) {
        this.playlistRemove = playlistRemove;
    }

    /** A copy that can be changed without changing this item. */
    public LPDeezerPlayItem cloneItem() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), LPDeezerPlayItem.class);
    }
}
