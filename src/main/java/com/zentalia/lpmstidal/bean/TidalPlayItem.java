/*
 * Extends the shared play-item model with the fields a browsing and playback screen needs: audio
 * modes, mix data, layout style, flags for which related sections exist, and an API path. Besides
 * getters and setters, it derives display decisions: the Atmos badge, the radio group and the step
 * type. It can copy itself through a JSON round trip, or field by field with update. It also
 * builds album and artist navigation items from its own fields.
 */
package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.renlatra.service.TidalManager;

import java.util.List;

public class TidalPlayItem extends LPPlayItem implements Cloneable {
    private List<String> audioModes;
    private String checkedType;
    private String copyright;
    private boolean explicit;
    private boolean hasAlbums;
    private boolean hasArtists;
    private boolean hasPlaylists;
    private boolean hasTracks;
    private int imageRes;
    /**
     * getAlbumsItem and getArtistItem set "Reveal", which makes isShowRadioGroup return false.
     */
    private String layoutType = "intact";    //intact(向上) Reveal(向左)
    private boolean isArtistRadio;
    private boolean isMaster;
    private TidalMixBean mixes;
    /**
     * isMyMusicItem accepts only the codes 1, 2, 3 and 5.
     */
    private int myMusicType;
    private String path;
    private int position;
    private int realPos;
    private String releaseDate;
    private int numberOfTracks;
    private boolean isTrackRadio;
    private boolean isUserPlaylist;
    private boolean isVideo;

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public boolean isMaster() {
        return isMaster;
    }

    /**
     * False when no mix data is attached; otherwise the mix bean's own hasMix decides.
     */
    public boolean hasMixes() {
        return (this.mixes != null) && this.mixes.hasMix();
    }

    public void setMaster(boolean b) {
        isMaster = b;
    }

    public void setAudioModes(List<String> audioModes) {
        this.audioModes = audioModes;
    }

    public List<String> getAudioModes() {
        return this.audioModes;
    }

    /**
     * True only when the item lists a DOLBY_ATMOS mode, matched ignoring case, and the
     * TidalManager singleton reports Atmos support. A null or empty mode list returns false before
     * the manager is consulted.
     */
    public boolean isShowATOMS() {
        if (audioModes == null || audioModes.isEmpty()) return false;
        if (TidalManager.getInstance().hasAtmos()) {
            for (String it : audioModes) {
                if ("DOLBY_ATMOS".equalsIgnoreCase(it)) {
                    return true;
                }
            }
        }
        return false;
    }

    public TidalMixBean getMixes() {
        return this.mixes;
    }

    public void setMixes(TidalMixBean mixes) {
        this.mixes = mixes;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public boolean isTrackRadio() {
        return isTrackRadio;
    }

    public void setTrackRadio(boolean trackRadio) {
        isTrackRadio = trackRadio;
    }

    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        isUserPlaylist = userPlaylist;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public void setArtistRadio(boolean isArtistRadio) {
        this.isArtistRadio = isArtistRadio;
    }

    public boolean isArtistRadio() {
        return this.isArtistRadio;
    }

    public void setMyMusicType(int type) {
        this.myMusicType = type;
    }

    public int getMyMusicType() {
        return this.myMusicType;
    }

    public boolean isMyMusicItem() {
        return myMusicType == 2 || myMusicType == 3 || myMusicType == 5 || myMusicType == 1;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCheckedType() {
        return checkedType;
    }

    public void setCheckedType(String checkedType) {
        this.checkedType = checkedType;
    }

    public int getRealPos() {
        return realPos;
    }

    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isVideo() {
        return this.isVideo;
    }

    /**
     * Copies by serializing to JSON and parsing back, so only fields the JSON utility writes and
     * reads carry over. If parsing yields null, the same instance is returned, so the result is
     * not always a distinct object.
     */
    @Override
    public TidalPlayItem clone() {
        TidalPlayItem clone = JsonUtils.fromJson(JsonUtils.toJson(this), TidalPlayItem.class);
        return clone == null ? this : clone;
    }

    @Override
    public int getStepType() {
        // 视频单独播放，其他插入下一首
        if (isVideo()) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * Overwrites this item's fields with those of item; a null argument leaves it unchanged. The
     * audio-mode list and mix bean are assigned by reference, so both items then share them.
     * checkedType, imageRes, myMusicType and the artist and track radio flags are not copied and
     * keep their current values.
     */
    public void update(TidalPlayItem item) {
        if (item == null) return;
        setVideo(item.isVideo());
        setItemType(item.getItemType());
        setNumberOfTracks(item.getNumberOfTracks());
        setUserPlaylist(item.isUserPlaylist());
        setTrackName(item.getTrackName());
        setTrackId(item.getTrackId());
        setLayoutType(item.getLayoutType());
        setReleaseDate(item.getReleaseDate());
        setCopyright(item.getCopyright());
        setPath(item.getPath());
        setHasAlbums(item.isHasAlbums());
        setHasArtists(item.isHasArtists());
        setHasPlaylists(item.isHasPlaylists());
        setHasTracks(item.isHasTracks());
        setTrackUrl(item.getTrackUrl());
        setPosition(item.getPosition());
        setRealPos(item.getRealPos());
        setExplicit(item.isExplicit());
        setMaster(item.isMaster());
        setAudioModes(item.getAudioModes());
        setMixes(item.getMixes());
        setTrackImage(item.getTrackImage());
        setTrackArtist(item.getTrackArtist());
        setArtistId(item.getArtistId());
        setTrackDuration(item.getTrackDuration());
        setAlbumName(item.getAlbumName());
        setAlbumId(item.getAlbumId());
        setCreateTime(item.getCreateTime());
    }

    /**
     * Builds a fresh album entry from this track's album name and id, with item type 2 and the
     * "Reveal" layout. It also carries over the artist id.
     */
    public TidalPlayItem getAlbumsItem() {
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType("Reveal");
        item.setTrackName(getAlbumName());
        item.setItemType(2);
        item.setTrackId(getAlbumId());
        item.setArtistId(getArtistId());
        return item;
    }

    /**
     * Builds a fresh artist entry from this track's artist name and artist id, with item type 3
     * and the "Reveal" layout.
     */
    public TidalPlayItem getArtistItem() {
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType("Reveal");
        item.setTrackName(getTrackArtist());
        item.setItemType(3);
        item.setTrackId(getArtistId());
        return item;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    public void setHasAlbums(boolean hasAlbums) {
        this.hasAlbums = hasAlbums;
    }

    public boolean isHasArtists() {
        return hasArtists;
    }

    public void setHasArtists(boolean hasArtists) {
        this.hasArtists = hasArtists;
    }

    public boolean isHasPlaylists() {
        return hasPlaylists;
    }

    public void setHasPlaylists(boolean hasPlaylists) {
        this.hasPlaylists = hasPlaylists;
    }

    public boolean isHasTracks() {
        return hasTracks;
    }

    public void setHasTracks(boolean hasTracks) {
        this.hasTracks = hasTracks;
    }

    /**
     * Example: a default "intact" item with hasTracks true returns true. The same item after
     * setLayoutType("Reveal") returns false. Any layout with all four has-flags false also returns
     * false.
     */
    public boolean isShowRadioGroup() {
        return !"Reveal".equals(layoutType) && (hasAlbums || hasArtists || hasPlaylists || hasTracks);
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Appends path to a fixed API base; a null path gives the base followed by the text "null".
     */
    public String getBaseUrl() {
        return "https://api.renlatra.com/v1/" + path;
    }

}
