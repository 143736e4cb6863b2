/*
 * Holds one list entry's identity, names, links, artwork and duration as plain mutable fields.
 * Services subclass it (TuneInPlayItem, AmazonPlayItem) to add their own fields, and
 * LPPlayMusicList keeps items of any such subclass in one list.
 */
package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;

/**
 * One item of a play list: a track, or an album, artist or list to open (itemType).
 */
public class LPPlayItem implements Serializable {
    /**
     * Defaults to 0; nothing here maps a value to a kind, so the meaning of each number rests with
     * the code that sets and reads it.
     */
    private int itemType;
    private String trackId;
    private String trackName;
    /**
     * For TuneIn items this is the Play link when the entry has one, else its Browse link, else
     * empty, so it may point to a listing rather than a stream.
     */
    private String trackUrl;
    private String trackImage;
    /**
     * TuneInResult fills this with a TuneIn entry's subtitle, so for TuneIn items it holds that
     * text rather than a name looked up separately.
     */
    private String trackArtist;
    private String artistId;
    private String albumName;
    private String albumId;
    /**
     * A long that defaults to 0, so an item whose length was never set reads as zero long.
     */
    private long trackDuration;
    /**
     * Kept as text; nothing here parses it.
     */
    private String createTime;
    private boolean likedSongs;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(long trackDuration) {
        this.trackDuration = trackDuration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isLikedSongs() {
        return likedSongs;
    }

    public void setLikedSongs(boolean likedSongs) {
        this.likedSongs = likedSongs;
    }

    /** How the item joins the queue: 2 (after the current track) unless a kind says otherwise. */
    public int getStepType() {
        // Returns the constant 2 whatever the fields hold; a subclass can change it only by
        // overriding this method.
        return 2;
    }
}
