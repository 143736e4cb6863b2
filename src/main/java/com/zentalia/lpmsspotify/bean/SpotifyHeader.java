package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a Spotify list: the link to its next page, and whether it holds search results.
 */
public class SpotifyHeader extends LPPlayHeader {
    private String next;
    private boolean searchResult;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isSearchResult() {
        return searchResult;
    }

    public void setSearchResult(boolean searchResult) {
        this.searchResult = searchResult;
    }
}
