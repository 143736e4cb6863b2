/*
 * Loads TIDAL editorial content through TidalManager.fetchData and turns each JSON reply into app
 * models for a listener. getFeatured reads a group's list of editorial lists into
 * TiDalMainBaseItems. getFeaturedItems and getTracks only build their URL with TidalUrls and share
 * requestItems, which reads a paged "items" reply and maps each entry through item(). All members
 * are static and keep no state between calls.
 */
package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.renlatra.service.TidalManager;
import com.renlatra.service.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of the older TIDAL pages: the editorial lists and their items, as
 * TiDalTracksBaseItems. Replies come on a worker thread.
 */
public class TidalRequest {

    /** The result of an items request: their kind, the total, and this page of them. */
    public interface TidalSearchListener {
        void onError(Throwable throwable);

        void onSearchSuccess(String trackType, int total, List<TiDalTracksBaseItem> list);
    }

    /** The editorial lists of a group. */
    public interface MainListListener {
        void onError(Throwable throwable);

        void onSuccess(List<TiDalMainBaseItem> list);
    }

    /** The editorial lists of group (e.g. "featured"). */
    public static void getFeatured(String group, final MainListListener listener) {
        TidalManager.getInstance().fetchData(TidalUrls.groupUrl(group), new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                try {
                    // The reply may be a bare array such as "[{...}]" or an object such as
                    // {"items":[...]}; an object without "items" leaves array null, and the loop
                    // below then yields an empty list.
                    JSONArray array = result.trim().startsWith("[") ? new JSONArray(result)
                            : new JSONObject(result).optJSONArray("items");
                    List<TiDalMainBaseItem> items = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        TiDalMainBaseItem item = new TiDalMainBaseItem();
                        item.name = o.optString("name");
                        item.path = o.optString("path");
                        item.hasPlaylists = o.optBoolean("hasPlaylists");
                        item.hasArtists = o.optBoolean("hasArtists");
                        item.hasAlbums = o.optBoolean("hasAlbums");
                        item.hasTracks = o.optBoolean("hasTracks");
                        items.add(item);
                    }
                    // Parsing and this call share one try, so if onSuccess itself throws, the
                    // listener is then also given onError.
                    listener.onSuccess(items);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /** A page of one kind (playlists, albums, tracks) of an editorial list's items. */
    public static void getFeaturedItems(String group, String path, final String type, String imageSize, int offset, int limit,
                                        final TidalSearchListener listener) {
        // The request's own type is passed on unchanged, so the listener learns which kind this
        // page holds.
        requestItems(TidalUrls.featuredUrl(group, path, type, offset, limit), type, listener);
    }

    /** A page of the tracks of an album or playlist ("albums" or "playlists"). */
    public static void getTracks(String type, String id, int offset, int limit, final TidalSearchListener listener) {
        // The kind reported is always "tracks", whether the tracks belong to an album or a
        // playlist.
        requestItems(TidalUrls.tracksUrl(type, id, offset, limit), "tracks", listener);
    }

    private static void requestItems(String url, final String type, final TidalSearchListener listener) {
        TidalManager.getInstance().fetchData(url, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.optJSONArray("items");
                    List<TiDalTracksBaseItem> items = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // An entry that wraps its object under "item" is unwrapped so item() sees
                        // one shape; an entry with no "item" is used as it is.
                        if (o.optJSONObject("item") != null) {
                            o = o.getJSONObject("item");
                        }
                        items.add(item(o));
                    }
                    // Without "totalNumberOfItems" the total falls back to this page's count: a
                    // reply of 20 items and no total reports 20.
                    listener.onSearchSuccess(type, json.optInt("totalNumberOfItems", items.size()), items);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    private static TiDalTracksBaseItem item(JSONObject o) {
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        // "uuid" wins whenever the key exists, and "id" is the fallback; optString gives a numeric
        // id in its string form.
        item.song_id = o.has("uuid") ? o.optString("uuid") : o.optString("id");
        item.title = o.optString("title");
        item.duration = o.optLong("duration");
        JSONObject artist = o.optJSONObject("artist");
        // A single "artist" object is preferred; otherwise the first of "artists" is used, and an
        // empty array gives null, leaving the artist fields unset.
        if (artist == null && o.optJSONArray("artists") != null) {
            artist = o.optJSONArray("artists").optJSONObject(0);
        }
        if (artist != null) {
            item.artist = artist.optString("name");
            item.artist_id = artist.optString("id");
        }
        JSONObject album = o.optJSONObject("album");
        // With no "album" object, the album fields keep their defaults.
        if (album != null) {
            item.album = album.optString("title");
            item.album_id = album.optString("id");
        }
        return item;
    }
}
