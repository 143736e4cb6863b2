package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * A SoundCloud track, playlist or library entry: its URN, the API path that lists or plays it, and
 * whether it stands for the user's library playlists or albums.
 */
public class SoundCloudPlayItem extends LPPlayItem {
    private String urn;
    private String path;
    private boolean libraryPlaylists;
    private boolean libraryAlbums;
    private boolean liked;
    private boolean myPlaylist;
    private int position;
    private SoundCloudPlayItem artist;

    public String getUrn() {
        return urn;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLibraryPlaylists() {
        return libraryPlaylists;
    }

    public void setLibraryPlaylists(boolean libraryPlaylists) {
        this.libraryPlaylists = libraryPlaylists;
    }

    public boolean isLibraryAlbums() {
        return libraryAlbums;
    }

    public void setLibraryAlbums(boolean libraryAlbums) {
        this.libraryAlbums = libraryAlbums;
    }

    /** Whether the path lists an explore or trending page rather than the user's own items. */
    public boolean isExploreOrTrending() {
        return path != null && (path.contains("explore") || path.contains("trending"));
    }

    /** Whether the signed-in user likes the item. */
    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /** Whether the item is a playlist that the signed-in user made. */
    public boolean isMyPlaylist() {
        return myPlaylist;
    }

    public void setMyPlaylist(boolean myPlaylist) {
        this.myPlaylist = myPlaylist;
    }

    /** The item's place in the list it came in. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The user who posted the item (item type 3); null when unknown. */
    public SoundCloudPlayItem getArtist() {
        return artist;
    }

    public void setArtist(SoundCloudPlayItem artist) {
        this.artist = artist;
    }

    /** A copy of this item (through JSON), so that changing it leaves this one alone. */
    public SoundCloudPlayItem cloneItem() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), SoundCloudPlayItem.class);
    }
}
