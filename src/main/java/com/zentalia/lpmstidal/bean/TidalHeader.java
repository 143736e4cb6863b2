package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.List;

/**
 * Header of a Tidal list: the item it was opened from (father), the API path of that item, paging
 * (page size, next offset, total), the layout the page uses, an artist's biography, the tracks
 * waiting to be added to a playlist and the items of a fast play.
 */
public class TidalHeader extends LPPlayHeader implements Cloneable {
    private TidalPlayItem fatherPlayItem;
    private String fatherPath;
    private String headLessTitle;
    private String layoutType;
    private int perPage;
    private int nextPageOffset;
    private boolean searchData;
    private String artistBio;
    private String addToPlaylistTrackIds;
    private List<TidalPlayItem> fastPlayItems;

    public TidalPlayItem getFatherPlayItem() {
        return fatherPlayItem;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    /** The API path the list was loaded from, such as "users/1/favorites/tracks". */
    public String getFatherPath() {
        return fatherPath;
    }

    public void setFatherPath(String fatherPath) {
        this.fatherPath = fatherPath;
    }

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getNextPageOffset() {
        return nextPageOffset;
    }

    public void setNextPageOffset(int nextPageOffset) {
        this.nextPageOffset = nextPageOffset;
    }

    /** True for a list that came from a search, which the track rows show without details. */
    public boolean isSearchData() {
        return searchData;
    }

    public void setSearchData(boolean searchData) {
        this.searchData = searchData;
    }

    public String getArtistBio() {
        return artistBio;
    }

    public void setArtistBio(String artistBio) {
        this.artistBio = artistBio;
    }

    public String getAddToPlaylistTrackIds() {
        return addToPlaylistTrackIds;
    }

    public void setAddToPlaylistTrackIds(String addToPlaylistTrackIds) {
        this.addToPlaylistTrackIds = addToPlaylistTrackIds;
    }

    public List<TidalPlayItem> getFastPlayItems() {
        return fastPlayItems;
    }

    public void setFastPlayItems(List<TidalPlayItem> fastPlayItems) {
        this.fastPlayItems = fastPlayItems;
    }

    /** True when the list is one of the user's own playlists. */
    public boolean isMyPlaylists() {
        return fatherPlayItem != null && fatherPlayItem.isUserPlaylist();
    }

    /** The id of the user's playlist the list shows (the father item's id). */
    public String getMyPlayListId() {
        return fatherPlayItem == null ? null : fatherPlayItem.getTrackId();
    }

    /** A copy of this header (through JSON), so that changing it leaves this one alone. */
    @Override
    public TidalHeader clone() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), TidalHeader.class);
    }
}
