package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A Spotify item of a list: a track (item type 5), playlist (1), album (2), artist (3), show (7)
 * or episode (8). path is the API path that lists what it holds, href the link to the item itself.
 */
public class SpotifyPlayItem extends LPPlayItem {
    public static final int PLAYLIST = 1;
    public static final int ALBUM = 2;
    public static final int ARTIST = 3;
    public static final int TRACK = 5;
    public static final int SHOW = 7;
    public static final int EPISODE = 8;

    private String path;
    private String href;
    private String uri;
    private String subTitle;
    private String itemLayoutType;
    private int icon;
    private int position;
    private boolean myPlaylist;
    private boolean isPublic;
    private boolean recentlyPlayed;
    private SpotifyPlayItem fatherItem;
    private SpotifyPlayItem artist;
    private SpotifyPlayItem album;
    private SpotifyPlayItem show;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getItemLayoutType() {
        return itemLayoutType;
    }

    public void setItemLayoutType(String itemLayoutType) {
        this.itemLayoutType = itemLayoutType;
    }

    /** A drawable shown in place of the cover (the Liked Songs row); 0 for none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMyPlaylist() {
        return myPlaylist;
    }

    public void setMyPlaylist(boolean myPlaylist) {
        this.myPlaylist = myPlaylist;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isRecentlyPlayed() {
        return recentlyPlayed;
    }

    public void setRecentlyPlayed(boolean recentlyPlayed) {
        this.recentlyPlayed = recentlyPlayed;
    }

    /** The list item this one was listed under. */
    public SpotifyPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(SpotifyPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public SpotifyPlayItem getArtist() {
        return artist;
    }

    public void setArtist(SpotifyPlayItem artist) {
        this.artist = artist;
    }

    public SpotifyPlayItem getAlbum() {
        return album;
    }

    public void setAlbum(SpotifyPlayItem album) {
        this.album = album;
    }

    public SpotifyPlayItem getShow() {
        return show;
    }

    public void setShow(SpotifyPlayItem show) {
        this.show = show;
    }

    public boolean isArtist() {
        return getItemType() == ARTIST;
    }

    public boolean isAlbum() {
        return getItemType() == ALBUM;
    }

    public boolean isPodcastShow() {
        return getItemType() == SHOW;
    }

    /** Whether this item is the user's library of playlists (the My Playlists page). */
    public boolean isYourLibraryPlaylists() {
        return path != null && path.startsWith("me/playlists");
    }
}
