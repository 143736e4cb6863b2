/*
 * Describes a play list as a whole as plain mutable fields with getters and setters.
 * LPPlayMusicList holds one as its header, and TuneInHeader extends it with TuneIn's own fields.
 * TuneInResult fills mediaSource, mediaType, headTitle and headType for each section it builds.
 */
package com.zentalia.lpmdpkit.bean;

import java.io.Serializable;

/**
 * The header of a play list: what it is (type, title, id, image, creator), where it comes from (media source and type) and its paging.
 */
public class LPPlayHeader implements Serializable {
    /**
     * Defaults to 0; TuneInResult sets 3 for an artists section and 4 for a stations section and
     * leaves 0 for every other section, including shows and episodes, which are marked by
     * TuneInHeader flags instead.
     */
    private int headType;
    private String headId;
    private String headTitle;
    private String imageUrl;
    private String creator;
    private String mediaSource;
    private String mediaType;
    private String searchUrl;
    private String quality;
    /**
     * Integer rather than int, so a list without paging can leave currentPage and totalPage null;
     * a caller that unboxes them must check for null first.
     */
    private Integer currentPage;
    private Integer totalPage;
    /**
     * Kept as text, so a caller must parse it before doing any arithmetic with it.
     */
    private String totalTracks;

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    /** How many items the whole list holds (as the service counts them), as text. */
    public String getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.totalTracks = totalTracks;
    }
}
