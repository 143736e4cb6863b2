package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A SoundCloud track, playlist or library entry: its URN, the API path that lists or plays it, and
 * whether it stands for the user's library playlists or albums.
 */
public class SoundCloudPlayItem extends LPPlayItem {
    private String urn;
    private String path;
    private boolean libraryPlaylists;
    private boolean libraryAlbums;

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
}
