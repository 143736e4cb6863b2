package com.zentalia.lpmsdbkit.bean;

/**
 * A music list saved in the library: its source, title, artist, image and kind (from the list's
 * header), its place in the directory, and the whole list as JSON (content).
 */
public class ContentBean {
    private String source;
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String trackImage;
    private int headerType;
    private int index;
    private String content;

    public String getSource() {
        return source;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public int getHeaderType() {
        return headerType;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
