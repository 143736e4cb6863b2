package com.zentalia.lpmsspotify.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One object of the Spotify Web API as it comes: a track, album, artist, playlist, show or
 * episode; a saved item or playlist entry wraps it (track, album, show).
 */
public class ItemBean {
    public String id;
    public String name;
    public String type;
    public String uri;
    public String href;
    public String preview_url;
    public long duration_ms;
    public List<Image> images;
    public List<ItemBean> artists;
    public ItemBean album;
    public ItemBean track;
    public ItemBean show;
    public Owner owner;
    public Tracks tracks;
    @SerializedName("public")
    public boolean publicX;

    /** Whether the playlist is public. */
    public boolean isPublicX() {
        return publicX;
    }

    /** An image of the item. */
    public static class Image {
        public String url;
    }

    /** Who made a playlist. */
    public static class Owner {
        public String id;
        public String display_name;
    }

    /** The tracks of a playlist: their link and count. */
    public static class Tracks {
        public String href;
        public int total;
    }
}
