/*
 * Turns one page of a parsed SoundCloud listing into the single section the list pages show.
 * getLPPlayMusicList builds a SoundCloudHeader holding the next-page link and the request path,
 * then calls getSoundCloudPlayItem for each index of collection and drops the nulls it returns.
 * getSoundCloudPlayItem unwraps a like to its track or playlist, chooses the item type and the
 * path to open from kind, and attaches the uploader as an artist item.
 */
package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a SoundCloud API listing: the entries (tracks, playlists, albums or users) and the
 * link to the next page.
 */
public class SoundCloudRequestResult {
    /**
     * May be null or hold null entries; both give fewer rows rather than an error.
     */
    public List<ItemBean> collection;
    /**
     * Copied onto the header by getLPPlayMusicList, so the page showing the list keeps the link to
     * the following page.
     */
    public String next_href;

    /**
     * One section under fatherItem's title: the entries as SoundCloudPlayItems (item type 5
     * track, 1 playlist, 2 album, 3 user) and the next-page link on the header.
     */
    public List<LPPlayMusicList> getLPPlayMusicList(SoundCloudPlayItem fatherItem, String path) {
        SoundCloudHeader header = new SoundCloudHeader();
        header.setMediaSource("SoundCloud");
        header.setMediaType("SONGLIST-NETWORK");
        header.setFatherItem(fatherItem);
        header.setNext(next_href);
        header.setSearchUrl(path);
        // Without a father item the header gets no title and keeps its default head type.
        if (fatherItem != null) {
            header.setHeadTitle(fatherItem.getTrackName());
            header.setHeadType(fatherItem.getItemType());
        }
        List<LPPlayItem> items = new ArrayList<>();
        if (collection != null) {
            for (int i = 0; i < collection.size(); i++) {
                // this is passed as the result, so index is checked against this collection; a
                // null entry yields null and is skipped, so with entries [track, null, track] the
                // section has two items at positions 0 and 2.
                SoundCloudPlayItem item = getSoundCloudPlayItem(i, path, this);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(items);
        // Callers always get a list holding exactly one section, even when it has no items.
        List<LPPlayMusicList> lists = new ArrayList<>();
        lists.add(musicList);
        return lists;
    }

    /**
     * The entry at index of result; null when there is none.
     */
    public SoundCloudPlayItem getSoundCloudPlayItem(int index, String path, SoundCloudRequestResult result) {
        if (result == null || result.collection == null || index < 0 || index >= result.collection.size()) {
            return null;
        }
        ItemBean bean = result.collection.get(index);
        if (bean == null) {
            return null;
        }
        // A like has track or playlist set and is replaced by it, track winning when both are set;
        // any other entry is used as it is, so its fields below come from the inner object.
        ItemBean entry = bean.track != null ? bean.track : bean.playlist != null ? bean.playlist : bean;
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setUrn(entry.urn);
        item.setTrackId(entry.urn);
        // Any kind other than "user" or "playlist", null included, falls to the track branch.
        if ("user".equals(entry.kind)) {
            item.setItemType(3);
            item.setTrackName(entry.username);
            item.setTrackImage(entry.avatar_url);
            // User and playlist items get a path that lists their tracks, so opening one requests
            // e.g. "users/<urn>/tracks"; a track keeps the path of the page it was listed on.
            item.setPath("users/" + entry.urn + "/tracks");
        } else if ("playlist".equals(entry.kind)) {
            // playlist_type "album" gives type 2; any other value, null included, gives 1.
            item.setItemType("album".equals(entry.playlist_type) ? 2 : 1);
            item.setTrackName(entry.title);
            item.setTrackImage(entry.artwork_url);
            item.setPath("playlists/" + entry.urn + "/tracks");
        } else {
            item.setItemType(5);
            item.setTrackName(entry.title);
            item.setTrackImage(entry.artwork_url);
            item.setTrackUrl(entry.stream_url);
            item.setTrackDuration(entry.duration);
            item.setPath(path);
        }
        // Without a user, the artist, track artist and myPlaylist stay unset.
        if (entry.user != null) {
            item.setTrackArtist(entry.user.username);
            SoundCloudPlayItem artist = new SoundCloudPlayItem();
            artist.setItemType(3);
            artist.setUrn(entry.user.urn);
            artist.setTrackId(entry.user.urn);
            artist.setTrackName(entry.user.username);
            artist.setTrackImage(entry.user.avatar_url);
            artist.setPath("users/" + entry.user.urn + "/tracks");
            item.setArtist(artist);
            SoundCloudUserInfo me = LPSoundCloudTokenManager.INSTANCE.getUserInfo();
            // A playlist counts as the signed-in user's own only when the uploader's urn equals
            // the stored userId; false when no user info is stored or the urn is null.
            item.setMyPlaylist("playlist".equals(entry.kind) && me != null && entry.user.urn != null
                    && entry.user.urn.equals(me.userId));
        }
        item.setLiked(entry.user_favorite);
        // The index in collection, counting skipped entries.
        item.setPosition(index);
        return item;
    }

    /**
     * One entry as the API gives it; a "like" wraps its track or playlist.
     */
    public static class ItemBean {
        public String kind;
        public String urn;
        public String title;
        public String username;
        public String artwork_url;
        public String avatar_url;
        public String stream_url;
        public String playlist_type;
        public long duration;
        /** Whether the signed-in user likes it (given on a single track or playlist). */
        public boolean user_favorite;
        public ItemBean user;
        public ItemBean track;
        public ItemBean playlist;
    }
}
