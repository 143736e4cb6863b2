/*
 * Turns a Spotify Web API listing reply into one LPPlayMusicList. getLPPlayMusicList uses the
 * top-level items, next and total when items is present; otherwise it takes the first non-null
 * section among tracks, artists, albums, playlists, shows and episodes, reading it either as a
 * nested page or as a plain array. Each bean goes through toPlayItem, which unwraps saved items
 * and playlist entries, sets the item type and the API path that opens it, and builds the artist
 * and album items recursively.
 */
package com.zentalia.lpmsspotify.bean;

import android.text.TextUtils;

import com.common.spotify.session.SpotifySession;
import com.google.gson.JsonElement;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply of the Spotify Web API that lists items: a page (items, next, total), a search reply
 * (a page per kind: tracks, artists ...), or a plain array of them (an artist's top tracks).
 */
public class SpotifyRequestResult {
    public String href;
    public List<ItemBean> items;
    public String next;
    public int total;
    /**
     * Kept as raw JSON because a section can be a page object or an array.
     */
    public JsonElement tracks;
    public JsonElement artists;
    public JsonElement albums;
    public JsonElement playlists;
    public JsonElement shows;
    public JsonElement episodes;

    /**
     * The listed items under fatherItem: one list with a SpotifyHeader (title of fatherItem, next
     * page, total); null when the reply lists nothing.
     */
    public LPPlayMusicList getLPPlayMusicList(SpotifyPlayItem fatherItem) {
        // Top-level items take priority; the loop only looks at sections while beans is still
        // null.
        List<ItemBean> beans = items;
        String nextPage = next;
        int count = total;
        // The order sets priority: a search reply holding tracks and artists lists only its
        // tracks. A section that is neither array nor object is skipped.
        for (JsonElement section : new JsonElement[]{tracks, artists, albums, playlists, shows, episodes}) {
            if (beans != null || section == null || section.isJsonNull()) {
                continue;
            }
            if (section.isJsonArray()) {
                beans = new ArrayList<>();
                for (JsonElement e : section.getAsJsonArray()) {
                    beans.add(JsonUtils.fromJson(e.toString(), ItemBean.class));
                }
                // A plain array has no total, so its length is used (10 top tracks give "10");
                // nextPage keeps the top-level value.
                count = beans.size();
            } else if (section.isJsonObject()) {
                SpotifyRequestResult page = JsonUtils.fromJson(section.toString(), SpotifyRequestResult.class);
                if (page != null) {
                    // If page.items is null, beans stays null and the next section is tried,
                    // although next and total were already taken from this page.
                    beans = page.items;
                    nextPage = page.next;
                    count = page.total;
                }
            }
        }
        // Null only when no source gave a list; an empty list still gives a header and no items.
        if (beans == null) {
            return null;
        }
        SpotifyHeader header = new SpotifyHeader();
        header.setMediaSource("ZentaliaSpotify");
        header.setMediaType("SONGLIST-NETWORK");
        header.setNext(nextPage);
        // Stored as text, e.g. total 137 becomes "137", even when this page holds fewer items.
        header.setTotalTracks(String.valueOf(count));
        if (fatherItem != null) {
            header.setHeadTitle(fatherItem.getTrackName());
            header.setHeadId(fatherItem.getTrackId());
            header.setHeadType(fatherItem.getItemType());
            header.setSearchUrl(fatherItem.getPath());
            header.setImageUrl(fatherItem.getTrackImage());
        }
        List<LPPlayItem> list = new ArrayList<>();
        for (ItemBean bean : beans) {
            SpotifyPlayItem item = toPlayItem(bean, fatherItem);
            if (item != null) {
                // Positions count only kept items, so they stay consecutive: beans [a, null, b]
                // give positions 0 and 1.
                item.setPosition(list.size());
                list.add(item);
            }
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(list);
        musicList.setAccount(SpotifySession.getAccount());
        return musicList;
    }

    /** The item of a bean (a saved item or playlist entry is unwrapped); null for an empty one. */
    public static SpotifyPlayItem toPlayItem(ItemBean bean, SpotifyPlayItem fatherItem) {
        if (bean == null) {
            return null;
        }
        // Unwraps a saved track or playlist entry (track), a saved show (show), or a saved album
        // (album set with no type of its own); a track has a type, so its album field does not
        // unwrap it.
        ItemBean entry = bean.track != null ? bean.track
                : bean.show != null ? bean.show
                : bean.album != null && bean.type == null ? bean.album : bean;
        // An entry without an id yields no item and is left out of the list.
        if (entry.id == null) {
            return null;
        }
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(entry.id);
        item.setTrackName(entry.name);
        item.setHref(entry.href);
        item.setUri(entry.uri);
        item.setFatherItem(fatherItem);
        item.setItemLayoutType("Normal List");
        if (entry.images != null && !entry.images.isEmpty()) {
            item.setTrackImage(entry.images.get(0).url);
        }
        // A missing type is treated as a track.
        String type = entry.type == null ? "track" : entry.type;
        switch (type) {
            case "playlist":
                item.setItemType(SpotifyPlayItem.PLAYLIST);
                item.setPath("playlists/" + entry.id + "/tracks");
                item.setPublic(entry.publicX);
                if (entry.owner != null) {
                    item.setSubTitle(entry.owner.display_name);
                    // Marks the playlist as the user's own when the owner id equals the session's
                    // user id; false when the owner id is missing.
                    item.setMyPlaylist(entry.owner.id != null && entry.owner.id.equals(SpotifySession.getUserId()));
                }
                break;
            case "album":
                item.setItemType(SpotifyPlayItem.ALBUM);
                item.setPath("albums/" + entry.id + "/tracks");
                break;
            case "artist":
                item.setItemType(SpotifyPlayItem.ARTIST);
                item.setPath("artists/" + entry.id + "/top-tracks");
                break;
            case "show":
                item.setItemType(SpotifyPlayItem.SHOW);
                item.setPath("shows/" + entry.id + "/episodes");
                break;
            case "episode":
                item.setItemType(SpotifyPlayItem.EPISODE);
                item.setTrackUrl(entry.preview_url);
                break;
            default:
                item.setItemType(SpotifyPlayItem.TRACK);
                // Falls back to the uri when there is no preview; the duration is converted to
                // seconds, so 215000 ms becomes 215.
                item.setTrackUrl(TextUtils.isEmpty(entry.preview_url) ? entry.uri : entry.preview_url);
                item.setTrackDuration(entry.duration_ms / 1000);
                break;
        }
        if (entry.artists != null && !entry.artists.isEmpty()) {
            // Only the first artist is used. A playlist's subtitle is already the owner's name and
            // is kept.
            SpotifyPlayItem artist = toPlayItem(entry.artists.get(0), null);
            item.setArtist(artist);
            if (artist != null) {
                item.setTrackArtist(artist.getTrackName());
                item.setArtistId(artist.getTrackId());
                if (item.getSubTitle() == null) {
                    item.setSubTitle(artist.getTrackName());
                }
            }
        }
        if (entry.album != null) {
            SpotifyPlayItem album = toPlayItem(entry.album, null);
            item.setAlbum(album);
            if (album != null) {
                item.setAlbumId(album.getTrackId());
                item.setAlbumName(album.getTrackName());
                // When the entry has no images of its own, the album's cover is used.
                if (item.getTrackImage() == null) {
                    item.setTrackImage(album.getTrackImage());
                }
            }
        } else if (fatherItem != null && fatherItem.isAlbum() && item.getItemType() == SpotifyPlayItem.TRACK) {
            item.setAlbum(fatherItem);
            item.setAlbumName(fatherItem.getTrackName());
        }
        // An episode's show becomes its show item; the identity check stops an object that refers
        // to itself from recursing without end.
        if (entry.show != null && entry != entry.show) {
            item.setShow(toPlayItem(entry.show, null));
        }
        return item;
    }
}
