/*
 * Wraps a music-streaming web API behind one process-wide instance, turning its JSON replies into
 * LPPlayMusicList objects for browsing and editing a user's library. init supplies the Context.
 * Setters record account capabilities (Atmos and hi-res tags, streaming restriction,
 * subscription), which later limit the playback quality and filter the lists that are built. Every
 * network call goes through fetchData, postRequest or deleteRequest. Each of these first obtains a
 * bearer token from TidalAuthManager, then runs a blocking OkHttp call on ThreadUtils' executor
 * and answers through a ResponseCallback with the body text and the ETag header. The browse
 * loaders start several fetches at once and hand each parsed list, or null on failure, to a shared
 * result object keyed by a numeric type or position.
 */
package com.renlatra.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.core.media.BrowseDispatcher;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CommonUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.ThreadUtils;
import com.zentalia.lpmstidal.bean.TidalAlbumDetailResult;
import com.zentalia.lpmstidal.bean.TidalArtistBio;
import com.zentalia.lpmstidal.bean.TidalArtistDetailResult;
import com.zentalia.lpmstidal.bean.TidalFavoriteResult;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalMultipleData;
import com.zentalia.lpmstidal.bean.TidalMyMusicResult;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidal.bean.TidalSearchResult;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.renlatra.service.auth.TidalAuthManager;
import com.renlatra.service.callback.ListCallback;
import com.renlatra.service.callback.MyMusicCallback;
import com.renlatra.service.callback.PlayListCallback;
import com.renlatra.service.callback.ResponseCallback;
import com.renlatra.service.callback.StringCallback;
import com.zentalia.tidal.network.TidalHttpClient;
import com.zentalia.tidal.network.TidalUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds no lock around its mutable fields. Setters and readers act on plain fields, so values
 * written on one thread are not guaranteed to be seen by callbacks running on executor threads.
 */
public class TidalManager {

    /**
     * Tag used by the LogUtils calls here; some calls pass the same literal directly instead of
     * this constant.
     */
    private static final String TAG = "LPMSTidal";

    /**
     * Set only by init. getStringByName falls back to it, decrypt passes it on, and getPreferences
     * returns null while it is unset.
     */
    private Context context;

    private boolean cacheEnabled;
    /**
     * Capability tags checked by hasAtmos. Null and an empty list are both treated as "no Atmos".
     */
    private List<String> atmosTags;
    /**
     * Capability tags that matter in two places. hasHiRes decides whether getCurrentQuality may
     * return 3. Whether the list is non-empty also switches getQualityName between names and bare
     * numbers.
     */
    private List<String> hiResTags;
    /**
     * When true, parseListResult keeps only entries whose isAllowStreaming is true. When false,
     * every entry is kept.
     */
    private boolean streamingRestricted;
    /**
     * Raw subscription label, compared case-insensitively by isPremiumSubscription. It stays null
     * until setSubscription is called.
     */
    private String subscription;
    /**
     * Dispatcher stored by init and returned by getCallback.
     */
    private BrowseDispatcher callback;

    /**
     * The static instance keeps whatever Context is passed to init alive for the life of the
     * process, which is what this lint suppression silences.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TidalManager instance;

    /**
     * Private so that getInstance is the only way to create an instance. Lists start null and
     * flags start false until the setters run.
     */
    private TidalManager() {

    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists. The volatile field guarantees that a second thread sees a fully constructed object
     * rather than a partly built one.
     */
    public static TidalManager getInstance() {
        if (instance == null) {
            synchronized (TidalManager.class) {
                if (instance == null) {
                    instance = new TidalManager();
                }
            }
        }
        return instance;
    }

    // Looks up a string resource by its name; falls back to the name itself.
    private String getStringByName(Context resContext, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException. If both contexts are null, the dereference throws
        // NullPointerException. Either way the catch returns the name unchanged. For example,
        // "new_tidal_ALBUMS" comes back as that literal text when the resource is absent.
        try {
            if (null == resContext) {
                resContext = context;
            }

            return resContext.getString(resContext.getResources().getIdentifier(name, "string", resContext.getPackageName()));
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * Only the first 16 characters of key are passed to CommonUtils.decrypt. A key shorter than 16
     * characters throws StringIndexOutOfBoundsException, and a null key throws
     * NullPointerException, straight to the caller.
     */
    public String decrypt(String text, String key) {
        return CommonUtils.decrypt(text, key.substring(0, 16), context);
    }


    /**
     * Call this before any method that needs a Context. Calling it again replaces both stored
     * references.
     */
    public void init(Context context, BrowseDispatcher callback) {
        this.context = context;
        this.callback = callback;
    }




    /**
     * Linear, case-insensitive scan for the exact tag "ATMOS". For example, ["dolby", "atmos"]
     * gives true, while ["ATMOS_V2"] gives false because the match must be exact.
     */
    public boolean hasAtmos() {
        if (atmosTags != null && !atmosTags.isEmpty()) {
            for (String tag : atmosTags) {
                if ("ATMOS".equalsIgnoreCase(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same exact, case-insensitive match, for "HI_RES". A false result makes getCurrentQuality cap
     * a stored quality of 3 or more down to 2.
     */
    public boolean hasHiRes() {
        if (hiResTags != null && !hiResTags.isEmpty()) {
            for (String tag : hiResTags) {
                if ("HI_RES".equalsIgnoreCase(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStreamingRestricted() {
        return streamingRestricted;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Calls getSubscription twice, so a single check can log twice. A null subscription gives
     * false because equalsIgnoreCase(null) is false. "hifi" and "Premium" both give true.
     */
    public boolean isPremiumSubscription() {
        return "HiFi".equalsIgnoreCase(getSubscription())
                || "PREMIUM".equalsIgnoreCase(getSubscription());
    }

    /**
     * type is matched case-insensitively against artists, albums, playlists and tracks. A value
     * matching none of them still reaches onSuccess, with an empty list. A match produces a list
     * of exactly one LPPlayMusicList.
     */
    public void search(String query, String type, int offset, int limit, ListCallback callback) {
        String url = TidalUrls.searchUrl(query,type,offset,limit);
        fetchData(url, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                // fromJson may yield null on an unparseable body. That case also ends in onSuccess
                // with an empty list rather than in onError.
                TidalSearchResult tidalSearchResult = JsonUtils.fromJson(result, TidalSearchResult.class);
                List<LPPlayMusicList> list = new ArrayList<>();
                LPPlayMusicList musicList = null;
                if (tidalSearchResult != null) {
                    // One parent item describes the whole result section. Its trackUrl is the
                    // search URL itself and its path is the section name, which getLPPlayMusicList
                    // receives together with the "intact" layout.
                    TidalPlayItem playItem = new TidalPlayItem();
                    if ("artists".equalsIgnoreCase(type)) {
                        playItem.setTrackName("Artists");
                        playItem.setTrackId("TIDAL SEARCH Artists");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Artists");
                        // Unlike searchByType, the section field is used without a null check.
                        musicList = tidalSearchResult.artists.getLPPlayMusicList(playItem, "intact", url);
                    }

                    if ("albums".equalsIgnoreCase(type)) {
                        playItem.setTrackName("Albums");
                        playItem.setTrackId("TIDAL SEARCH Albums");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Albums");
                        musicList = tidalSearchResult.albums.getLPPlayMusicList(playItem, "intact", url);
                    }

                    if ("playlists".equalsIgnoreCase(type)) {
                        playItem.setTrackName("Playlists");
                        playItem.setTrackId("TIDAL SEARCH Playlists");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Playlists");
                        musicList = tidalSearchResult.playlists.getLPPlayMusicList(playItem, "intact", url);
                    }

                    if ("tracks".equalsIgnoreCase(type)) {
                        // Tracks use item type 5 and the title "TIDAL SEARCH". The three
                        // collection sections use type 0 and their plural section name as the
                        // title.
                        playItem.setTrackName("TIDAL SEARCH");
                        playItem.setTrackId("TIDAL SEARCH Tracks");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(5);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Tracks");
                        musicList = tidalSearchResult.tracks.getLPPlayMusicList(playItem, "intact", url);
                    }
                }

                // The header is cast to TidalHeader and flagged as search data so later code can
                // tell these lists apart from browse lists. A list without a header is still
                // added.
                if (musicList != null) {
                    if (musicList.getHeader() != null) {
                        ((TidalHeader)musicList.getHeader()).setSearchData(true);
                    }

                    list.add(musicList);
                }

                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                LogUtils.error(TAG, "search error = " + exception.getMessage());
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    public void setAtmosTags(List<String> atmosTags) {
        this.atmosTags = atmosTags;
    }
    /**
     * Stores the requested quality in TidalAuthManager without clamping. Clamping to the account's
     * capabilities happens only when it is read back through getCurrentQuality.
     */
    public void setQuality(int quality) {
        TidalAuthManager.setQuality(quality);
    }

    public void setStreamingRestricted(boolean streamingRestricted) {
        this.streamingRestricted = streamingRestricted;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setHiResTags(List<String> hiResTags) {
        this.hiResTags = hiResTags;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    /**
     * Uses the numeric codes shared with loadMyMusic and loadMultipleData: 1 playlists, 2 albums,
     * 3 artists, 5 tracks. Any other code fails at once, before any network call.
     */
    public void searchByType( String query, int type, int offset, int limit, PlayListCallback callback) {
        String t = "";
        if (type == 1) {
            t = "PLAYLISTS";
        } else if (type == 2) {
            t = "ALBUMS";
        } else if (type == 3) {
            t = "ARTISTS";
        } else if (type == 5) {
            t = "TRACKS";
        } else {
            // Unlike the asynchronous paths, this call does not null-check callback, so an
            // unsupported type code requires a non-null callback.
            callback.onError(new Exception("error type"));
            return;
        }
        String finalT = t;
        String url = TidalUrls.searchUrl(query, finalT,offset,limit);
        fetchData(url, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalSearchResult tidalSearchResult = JsonUtils.fromJson(result, TidalSearchResult.class);
                LPPlayMusicList musicList = null;
                if (tidalSearchResult != null) {
                    TidalPlayItem playItem = new TidalPlayItem();
                    // Each branch requires its section to be present. A missing section, or an
                    // unparseable body, makes onSuccess receive null, so callers must handle a
                    // null list as well as an empty one.
                    if (type == 5 && tidalSearchResult.tracks != null) {
                        playItem.setTrackName("TIDAL SEARCH");
                        playItem.setTrackId("TIDAL SEARCH Tracks");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(5);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Tracks");
                        musicList = tidalSearchResult.tracks.getLPPlayMusicList(playItem, "intact", url);
                    }
                    if (type == 2 && tidalSearchResult.albums != null) {
                        playItem.setTrackName("Albums");
                        playItem.setTrackId("TIDAL SEARCH Albums");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Albums");
                        musicList = tidalSearchResult.albums.getLPPlayMusicList(playItem, "intact", url);
                    }
                    if (type == 3 && tidalSearchResult.artists != null) {
                        playItem.setTrackName("Artists");
                        playItem.setTrackId("TIDAL SEARCH Artists");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Artists");
                        musicList = tidalSearchResult.artists.getLPPlayMusicList(playItem, "intact", url);
                    }
                    if (type == 1 && tidalSearchResult.playlists != null) {
                        playItem.setTrackName("Playlists");
                        playItem.setTrackId("TIDAL SEARCH Playlists");
                        playItem.setLayoutType("intact");
                        playItem.setItemType(0);
                        playItem.setTrackUrl(url);
                        playItem.setPath("Playlists");
                        musicList = tidalSearchResult.playlists.getLPPlayMusicList(playItem, "intact", url);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(musicList);
                }
            }

            @Override
            public void onError(Exception exception) {
                // Only prints the stack trace. Unlike search, nothing is written through LogUtils
                // before the error is forwarded.
                exception.printStackTrace();
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });

    }

    /**
     * Adds media to a playlist through a session-bound POST. The supplied ETag is sent as
     * If-None-Match, so the caller must pass the ETag from a recent response for that playlist.
     */
    public void addItemsToPlaylist(String playlistUuid, String mediaId, String etag, ResponseCallback callback) {
        String playlistUrl = TidalUrls.playlistItemsUrl(playlistUuid);
        // An empty URL from TidalUrls stops the call here with an error, before any token or
        // network work starts.
        if (TextUtils.isEmpty(playlistUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Builds a form body. For example, mediaId "123,456" encodes to
            // "itemIds=123%2C456&toIndex=0". A null mediaId throws inside URLEncoder.encode and is
            // caught below.
            stringBuilder.append("itemIds").append("=").append(URLEncoder.encode(mediaId, "utf-8")).append("&toIndex=0");
            postRequest(playlistUrl, stringBuilder.toString(), etag, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "addItemToPlaylists  error = " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }

    }

    /**
     * Parses result synchronously, with no network call, and accepts two JSON shapes. An object
     * with an items array is delegated to TidalPlayList. Otherwise result is parsed as a top-level
     * array of ItemsBean, and the header is built by hand from tidalItem.
     */
    public LPPlayMusicList parseListResult(TidalPlayItem tidalItem, String url, String result) {
        TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
        if (tidalPlayList != null && tidalPlayList.getItems() != null) {
            // The list takes tidalItem's own layout type here, whereas the fetch helpers pass an
            // explicit layout.
            return tidalPlayList.getLPPlayMusicList(tidalItem, tidalItem.getLayoutType(), url);
        } else {
            List<TidalPlayList.ItemsBean> beans =
                    JsonUtils.fromJsonList(result, new TypeToken<List<TidalPlayList.ItemsBean>>() {
                    });
            LPPlayMusicList musicList;
            // A null or empty array yields null rather than an empty list, so callers must check
            // for null.
            if (beans != null && !beans.isEmpty()) {
                musicList = new LPPlayMusicList();
                TidalHeader header = new TidalHeader();
                header.setMediaSource("Tidal");
                header.setMediaType("SONGLIST-NETWORK");
                header.setHeadId(tidalItem.getTrackId());
                header.setHeadTitle(tidalItem.getTrackName());
                header.setSearchUrl(url);
                header.setLayoutType(tidalItem.getLayoutType());
                header.setHeadType(tidalItem.getItemType());

                musicList.setHeader(header);
                // Attaches a fresh account snapshot built from the current TidalAuthManager user
                // info.
                musicList.setAccount(TidalManager.getInstance().getAccount());
                ArrayList playItems = new ArrayList();
                // Counts only kept entries, so positions stay contiguous after filtering. For
                // example, with three beans where the middle one is dropped, the two kept items
                // get positions 0 and 1.
                int position = 0;

                for(int index = 0; index < beans.size(); ++index) {
                    TidalPlayList.ItemsBean bean = beans.get(index);
                    if (bean != null) {
                        // Unwraps a wrapper bean to its inner item, or else to its playlist. A
                        // bare bean is used as is. A wrapper marked "video" has its inner item's
                        // type relabelled "Music Video" before the unwrap, so the label survives.
                        if (bean.getItem() != null) {
                            if ("video".equals(bean.getType())) {
                                bean.getItem().setType("Music Video");
                            }
                            bean = bean.getItem();
                        } else if (bean.getPlaylist() != null) {
                            bean = bean.getPlaylist();
                        }

                        // An entry is kept if it allows streaming or if the account is not
                        // streaming-restricted. It is dropped only when both conditions fail.
                        if (bean.isAllowStreaming() || !getInstance().isStreamingRestricted()) {
                            TidalPlayItem playItem = bean.getTidalPlayItem(0, position++, url);
                            // Child paths are built from the parent's path. For example, parent
                            // "moods" and child "relax" become "moods/relax/playlists" with
                            // hasPlaylists cleared. A parent "charts" gives "charts/relax".
                            if ("moods".equalsIgnoreCase(tidalItem.getPath())) {
                                playItem.setPath(tidalItem.getPath() + "/" + playItem.getPath() + "/" + "playlists");
                                playItem.setHasPlaylists(false);
                            } else {
                                playItem.setPath(tidalItem.getPath() + "/" + playItem.getPath());
                            }

                            // Under a genres parent, each child switches to the "Reveal" layout
                            // and clears all four has-flags.
                            if ("genres".equalsIgnoreCase(tidalItem.getPath())) {
                                playItem.setLayoutType("Reveal");
                                playItem.setHasPlaylists(false);
                                playItem.setHasTracks(false);
                                playItem.setHasArtists(false);
                                playItem.setHasAlbums(false);
                            }

                            playItems.add(playItem);
                        }
                    }
                }

                musicList.setList(playItems);
            } else {
                musicList = null;
            }

            return musicList;
        }
    }

    /**
     * Creates a playlist without a session id or ETag. The body starts with "&", so the title "My
     * List" becomes "&title=My+List", because URLEncoder turns spaces into "+".
     */
    public void createPlaylist(String playlistTitle, ResponseCallback callback) {
        String playlistUrl = TidalUrls.createPlaylistUrl();
        if (TextUtils.isEmpty(playlistUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("&").append("title").append("=").append( URLEncoder.encode(playlistTitle, "utf-8"));

            postRequest(playlistUrl, stringBuilder.toString(), "", false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Sends a DELETE with no session id and no ETag. The URL alone identifies the favorite, built
     * from type and itemId.
     */
    public void removeFavorite(String type,String itemId, ResponseCallback callback) {
        String url = TidalUrls.favoritesUrlOfType(type,itemId);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }

        deleteRequest(url, "", false, callback);
    }

    /**
     * Unlike removeFavorite, this edit is session-bound and carries the caller's ETag as
     * If-None-Match.
     */
    public void removeFromPlaylist(String playlistUuid, int trackId, String etag, ResponseCallback callback) {
        String deleteFavoritesUrl = TidalUrls.playlistItemUrl(playlistUuid,trackId);
        if (TextUtils.isEmpty(deleteFavoritesUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get deleteFavorites url error"));
            }
            return;
        }
        deleteRequest(deleteFavoritesUrl, etag, true, callback);
    }
    /**
     * Session-bound but sent without an ETag, so no If-None-Match header is added.
     */
    public void deletePlaylist(String playlistUuid, ResponseCallback callback) {
        String playlistUrl = TidalUrls.playlistUrl(playlistUuid);
        if (TextUtils.isEmpty(playlistUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        deleteRequest(playlistUrl, "", true, callback);
    }
    /**
     * The form field depends on type. For example, "albums" with id "42" gives "&albumIds=42", and
     * playlists use "uuids". An unrecognised type still posts, with an empty field name: "&=42".
     */
    public void addToFavorites(String type,String mediaId, ResponseCallback callback) {
        String favoritesUrl = TidalUrls.userFavoritesUrl(type);
        if (TextUtils.isEmpty(favoritesUrl)) {
            if (callback != null) {
                callback.onError(new Exception("get favorites url error"));
            }
            return;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("&");
            if ("tracks".equalsIgnoreCase(type)) {
                stringBuilder.append("trackIds");
            } else if ("albums".equalsIgnoreCase(type)) {
                stringBuilder.append("albumIds");
            } else if ("artists".equalsIgnoreCase(type)) {
                stringBuilder.append("artistIds");
            } else if ("playlists".equalsIgnoreCase(type)) {
                stringBuilder.append("uuids");
            }
            stringBuilder.append("=").append(URLEncoder.encode(mediaId, "utf-8"));

            postRequest(favoritesUrl, stringBuilder.toString(), "", false, callback);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG,"favorites error = " + e.getMessage());
            if (callback != null) {
                callback.onError(e);
            }
        }
    }


    /**
     * Two asynchronous stages. TidalAuthManager.getToken calls back with a token, then the
     * blocking HTTP call runs on the shared executor. Token errors reach callback on the thread
     * getToken uses. Everything after that, success or failure, is reported from the executor
     * thread.
     */
    private void postRequest(String url, String finalPost, String etag, boolean withSession, ResponseCallback callback) {
        TidalAuthManager.getToken(new StringCallback() {
            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                LogUtils.error("LPMSTidal", "post  error = " + exception.getMessage());
                if (callback != null) {
                    callback.onError(exception);
                }

            }

            @Override
            public void onSuccess(String token) {
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String responseText = "";
                        String errorMessage;
                        // The token is checked inside the worker, so an empty token is reported on
                        // the executor thread with the message "token is null...".
                        if (TextUtils.isEmpty(token)) {
                            if (callback != null) {
                                callback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        try {
                            String sessionId;
                            // Session-bound calls fetch the session id from the current user info.
                            // A missing id fails with an exception whose message is empty, and no
                            // request is sent.
                            if (withSession) {
                                sessionId = TidalAuthManager.getSessionId(TidalAuthManager.getUserInfo());
                                if (TextUtils.isEmpty(sessionId)) {
                                    if (callback != null) {
                                        callback.onError(new Exception(""));
                                    }
                                    return;
                                }
                            } else {
                                sessionId = "";
                            }
                            Request.Builder builder = (new Request.Builder()).url(url).addHeader("Authorization",
                                    "Bearer " + token);
                            if (withSession) {
                                builder.addHeader("X-Tidal-SessionId", sessionId);
                            }

                            // The ETag is forwarded only when non-empty, so passing "" or null
                            // simply omits the If-None-Match header.
                            if (!TextUtils.isEmpty(etag)) {
                                builder.addHeader("If-None-Match", etag);
                            }

                            // Posts the pre-encoded string as a UTF-8 form body; finalPost is sent
                            // exactly as built by the caller.
                            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"), finalPost));
                            Request request = builder.build();
                            // newBuilder().build() makes a per-call client that shares the base
                            // client's configuration and OkHttp connection pool. execute() blocks,
                            // which is why this runs on the executor rather than on the caller's
                            // thread.
                            Response response = TidalHttpClient.getInstance().getClient().newBuilder().build().newCall(request).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                // Reads the whole body into memory before closing it. If the body
                                // is null, responseText stays "".
                                responseText = body.string();
                                body.close();
                            }
                            LogUtils.debug("LPMSTidal", "post = " + responseText);
                            // isSuccessful covers status codes 200 through 299. The ETag header
                            // may be absent, in which case onSuccess receives null for it.
                            if (response.isSuccessful()) {
                                if (callback != null) {
                                    Headers headers = response.headers();
                                    callback.onSuccess(responseText, headers.get("ETag"));
                                }
                                return;
                            }

                            // For example, a 412 response with body "{}" yields the message "{}
                            // error code = 412".
                            errorMessage = responseText + " error code = " + response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the exception happens before the body is read, responseText is
                            // still "", so the message is just the exception's own text.
                            errorMessage = responseText + e.getMessage();
                        }

                        if (callback != null) {
                            callback.onError(new Exception(errorMessage));
                        }

                    }
                });
            }
        });
    }


    /**
     * Mirrors postRequest step for step: token, then executor, then optional session and ETag
     * headers, then a blocking call. The one difference is that it sends a bodiless DELETE.
     */
    private void deleteRequest(String url, String etag, boolean withSession, ResponseCallback callback) {
        TidalAuthManager.getToken(new StringCallback() {
            @Override
            public void onError(Exception exception) {
                LogUtils.error("LPMSTidal", "delete  error = " + exception.getMessage());
                exception.printStackTrace();
                if (callback != null) {
                    callback.onError(exception);
                }
            }

            @Override
            public void onSuccess(String token) {
                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String responseText = "";
                        String errorMessage;
                        if (TextUtils.isEmpty(token)) {
                            if (callback != null) {
                                callback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        try {
                            String sessionId;
                            if (withSession) {
                                sessionId = TidalAuthManager.getSessionId(TidalAuthManager.getUserInfo());
                                if (TextUtils.isEmpty(sessionId)) {
                                    if (callback != null) {
                                        callback.onError(new Exception(""));
                                    }
                                    return;
                                }
                            } else {
                                sessionId = "";
                            }

                            // delete() with no argument sends an empty body; the headers are added
                            // afterwards on the same builder.
                            Request.Builder builder = (new Request.Builder()).url(url).delete().addHeader("Authorization", "Bearer " + token);
                            if (withSession) {
                                builder.addHeader("X-Tidal-SessionId", sessionId);
                            }

                            if (!TextUtils.isEmpty(etag)) {
                                builder.addHeader("If-None-Match", etag);
                            }
                            Request request = builder.build();
                            // Same per-call client as postRequest. The blocking call is acceptable
                            // only because it runs on the executor thread.
                            Response response = TidalHttpClient.getInstance().getClient().newBuilder().build().newCall(request).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                responseText = body.string();
                                body.close();
                            }
                            LogUtils.debug("LPMSTidal", "delete = " + responseText);
                            if (response.isSuccessful()) {
                                if (callback != null) {
                                    Headers headers = response.headers();
                                    callback.onSuccess(responseText, headers.get("ETag"));
                                }
                                return;
                            }

                            errorMessage = responseText + " error code = " + response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = responseText + e.getMessage();
                        }

                        if (callback != null) {
                            callback.onError(new Exception(errorMessage));
                        }

                    }
                });
            }
        });
    }



    /**
     * Starts two independent fetches that both report into detailResult: the album's first 50
     * tracks under type 5, and four of the artist's albums under type 2. Nothing here orders their
     * completion. A failure reports null for its own slot, so the aggregator still receives one
     * report per fetch.
     */
    public void loadAlbumDetail(TidalPlayItem playItem, Context context, ListCallback callback) {
        TidalAlbumDetailResult detailResult = new TidalAlbumDetailResult();
        // playItem's trackId serves as the album id here, while getArtistId supplies the artist
        // for the second fetch.
        String trackUrl = TidalUrls.albumTracksUrl(playItem.getTrackId(),0, 50);
        fetchData(trackUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(playItem, "intact", trackUrl);
                    detailResult.setResultByType(5, musicList, callback);
                } else {
                   // Parse failures are routed into this callback's own onError so they fill the
                   // slot with null the same way network errors do.
                   onError(new Exception(" error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                detailResult.setResultByType(5, null, callback);
            }
        });

        // The path is built by hand and passed to getLPPlayMusicList together with the section
        // title and a separate artistAlbumsUrl, both limited to four albums.
        String albumsPath = "artists/" + playItem.getArtistId() + "/albums";
        String albumUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + albumsPath,0, 4);
        fetchData(albumUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(
                            playItem, "Gallery",
                            getStringByName(context, "new_tidal_ALBUMS"), albumsPath,
                            TidalUrls.artistAlbumsUrl(playItem.getArtistId(), 0, 4)
                    );
                    detailResult.setResultByType(2, musicList, callback);
                } else {
                    onError(new Exception("getAllAlbumsByArtists error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                detailResult.setResultByType(2, null, callback);
            }
        });
    }


    /**
     * Starts five fetches, each reporting into artistResult under its own type: top tracks 5,
     * albums 2, EPs and singles 8, biography 0, similar artists 3. In this method playItem's
     * trackId is the artist id.
     */
    public void loadArtistDetail(TidalPlayItem playItem, Context context, ListCallback callback) {
        TidalArtistDetailResult artistResult = new TidalArtistDetailResult();
        String topTracksPath = "artists/" + playItem.getTrackId() + "/toptracks";
        // Top tracks are fetched four at a time. The URL handed on to the list asks for 30 from
        // the same path, so a follow-up load gets a longer page.
        String topTracksUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + topTracksPath,0, 4);
        fetchData(topTracksUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(
                            playItem, "intact",
                            getStringByName(context, "new_tidal_TRACKS"), topTracksPath,
                            TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + topTracksPath,0, 30)
                    );
                    artistResult.setResultByType(5, musicList, callback);
                } else {
                    onError( new Exception(" error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                artistResult.setResultByType(5, null, callback);
            }
        });
        String albumsPath = "artists/" + playItem.getTrackId() + "/albums";
        String albumsUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + albumsPath,0, 4);

        fetchData(albumsUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(
                            playItem, "Gallery",
                            getStringByName(context, "new_tidal_ALBUMS"), albumsPath,
                            TidalUrls.artistAlbumsUrl(playItem.getTrackId(), 0, 4)
                    );
                    artistResult.setResultByType(2, musicList, callback);
                } else {
                    onError(new Exception("getAllAlbumsByArtists error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                artistResult.setResultByType(2, null, callback);
            }
        });
        // The filter query is part of the path string itself, so the same text goes both into the
        // paged URL and into the list's path.
        String singlesPath = "artists/" + playItem.getTrackId() + "/albums?filter=EPSANDSINGLES";
        String singlesUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + singlesPath,0, 4);

        fetchData(singlesUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(
                            playItem, "Gallery",
                            getStringByName(context, "new_tidal_SINGLES"), singlesPath,
                            TidalUrls.artistEpsAndSinglesUrl(playItem.getTrackId(), 0, 4)
                    );
                    artistResult.setResultByType(8, musicList, callback);
                } else {
                    onError(new Exception("getArtistSingles error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                artistResult.setResultByType(8, null, callback);
            }
        });

        String artistBioUrl = TidalUrls.artistBioUrl(playItem.getTrackId());
        fetchData(artistBioUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalArtistBio artistBio = JsonUtils.fromJson(result, TidalArtistBio.class);
                // A biography counts only if its text is non-empty. An empty or unparseable bio
                // reports null for slot 0, the same as a network error.
                if (artistBio != null && !TextUtils.isEmpty(artistBio.getText())) {
                    LPPlayMusicList musicList = new LPPlayMusicList();
                    TidalHeader header = new TidalHeader();
                    // This list carries only a header: the artist name as title, the localized
                    // biography label, and the bio text. No items are set.
                    header.setHeadTitle(playItem.getTrackName());
                    header.setHeadLessTitle(getStringByName(context, "new_tidal_BIOGRAPHY"));
                    header.setArtistBio(artistBio.getText());
                    musicList.setHeader(header);
                    artistResult.setResultByType(0, musicList, callback);
                } else {
                    artistResult.setResultByType(0, null, callback);
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                artistResult.setResultByType(0, null, callback);
            }
        });


        String similarPath = "artists/" + playItem.getTrackId() + "/similar";
        String artistSimilarUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + similarPath,0, 4);
        fetchData(artistSimilarUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                if (tidalPlayList != null) {
                    // Similar artists use the Gallery layout and pass similarArtistsUrl as the
                    // list's follow-up URL.
                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(playItem, "Gallery", getStringByName(context, "new_tidal_SIMILAR"), similarPath,
                            TidalUrls.similarArtistsUrl(playItem.getTrackId(), 0, 4));
                    artistResult.setResultByType(3, musicList, callback);
                } else {
                    onError( new Exception("getSimilarArtists error = " + result));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                artistResult.setResultByType(3, null, callback);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Clamps the stored value. -1 becomes 0; 3 without a HI_RES tag becomes 2; 3 with the tag
     * stays 3. Values above 3 are also capped to 2 without the tag, but pass through unchanged
     * with it.
     */
    public int getCurrentQuality() {
        int quality = TidalAuthManager.getQuality();
        LogUtils.debug(TAG, "getCurrentQuality = " + quality);
        if (quality < 0) {
            quality = 0;
        } else if (quality >= 3 && !hasHiRes()) {
            quality = 2;
        }
        return quality;
    }


    /**
     * GET helper used by every loader. Token failures are only logged and are replaced by a fixed
     * message, so the original exception does not reach callback.
     */
    public void fetchData(String url, ResponseCallback callback) {
        TidalAuthManager.getToken(new StringCallback() {
            @Override
            public void onError(Exception exception) {
                LogUtils.error("LPMSTidal", "getData error = " + exception.getMessage());
                if (callback != null) {
                    callback.onError(new Exception("get favorites url error"));
                }
            }

            @Override
            public void onSuccess(String token) {

                ThreadUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // As in postRequest, the empty-token check and everything after it report
                        // from the executor thread.
                        if (TextUtils.isEmpty(token)) {
                            if (callback != null) {
                                callback.onError(new Exception("token is null..."));
                            }
                            return;
                        }
                        String responseText = "";
                        String errorMessage;
                        try {
                            Request request = (new Request.Builder()).url(url).get()
                                    .addHeader("Authorization", "Bearer " + token)
                                    .build();
                            Response response = TidalHttpClient.getInstance().getClient().newBuilder().build().newCall(request).execute();
                            ResponseBody body = response.body();
                            if (body != null) {
                                responseText = body.string();
                                body.close();
                            }
                            CommonUtils.log("LPMSTidal", "getData = " + responseText);
                            // Success requires both a 2xx status and a non-empty body. A 200 with
                            // an empty body goes to onError with " error code = 200".
                            if (response.isSuccessful() && !TextUtils.isEmpty(responseText)) {
                                if (callback != null) {
                                    Headers headers = response.headers();
                                    // Logs the full response headers at error level on every
                                    // successful fetch.
                                    Log.e("LPMSTidal", "headers = " + headers.toString());
                                    callback.onSuccess(responseText, headers.get("ETag"));
                                }
                                return;
                            }

                            errorMessage = responseText + " error code = " + response.code();
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = responseText + e.getMessage();
                        }

                        if (callback != null) {
                            callback.onError(new Exception(errorMessage));
                        }

                    }
                });
            }
        });
    }

    /**
     * entries lists the sections to load using the shared type codes. favoriteResult is sized by
     * the number of entries, and each entry starts its own fetch. With zero entries no fetch runs
     * and this method never calls callback. A duplicated code fetches twice and reports twice
     * under the same type.
     */
    public void loadMyMusic(int offset, int limit, Context context, MyMusicCallback callback, int... entries) {
        final TidalFavoriteResult favoriteResult = new TidalFavoriteResult(entries.length);

        for (int entry : entries) {
            // Defaults to the playlists section with the intact layout. Code 1 and any code other
            // than 2, 3 or 5 keep these defaults.
            String path = TidalUrls.favoritesPath("playlists");
            String title = getStringByName(context, "new_tidal_Playlists");
            String layoutType;
            if (entry == 2) {
                path = TidalUrls.favoritesPath("albums");
                title = getStringByName(context, "new_tidal_Albums");
                layoutType = "Gallery";
            } else if (entry == 5) {
                path = TidalUrls.favoritesPath("tracks");
                title = getStringByName(context, "new_tidal_Tracks");
                layoutType = "intact";
            } else if (entry == 3) {
                path = TidalUrls.favoritesPath("artists");
                title = getStringByName(context, "new_tidal_Artists");
                layoutType = "Artists_Gallery";
            } else {
                layoutType = "intact";
            }

            // Favorites are requested sorted by "DATE" with the caller's offset and limit. For
            // code 1 this URL is replaced by the user's own playlists URL.
            String pagedUrl = TidalUrls.sortedPlaylistsUrl("https://api.renlatra.com/v1/" + path, "DATE",offset, limit);
            if (entry == 1) {
                pagedUrl = TidalUrls.getUserPlaylistsUrl(offset, limit);
            }
            final String url = pagedUrl;

            TidalPlayItem playItem = new TidalPlayItem();
            playItem.setTrackName(title);
            playItem.setPath(path);
            // The entry code is stored both as the item type and as the my-music type on the
            // parent item.
            playItem.setItemType(entry);
            playItem.setLayoutType(layoutType);
            playItem.setMyMusicType(entry);
            final String finalLayoutType = layoutType;
            fetchData(url, new ResponseCallback() {
                @Override
                public void onSuccess(String result, String etag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(playItem, finalLayoutType, url);
                        favoriteResult.setResultByType(entry, musicList, callback);
                    } else {
                        onError(new Exception("error = " + result));
                    }
                }

                // Failures report a null list for this entry without printing or logging anything.
                @Override
                public void onError(Exception exception) {
                    favoriteResult.setResultByType(entry, null, callback);
                }
            });
        }
    }

    /**
     * Delegates directly; token handling lives entirely in TidalAuthManager.
     */
    public void fetchToken(ResponseCallback callback) {
        TidalAuthManager.fetchToken(callback);
    }

    /**
     * Works in two levels. The first fetch reads the base item to learn which categories it has.
     * Then one fetch per category reports into a TidalMultipleData sized by the category count,
     * keyed by type code.
     */
    public void loadMultipleData(TidalPlayItem playItem,Context context, ListCallback callback) {
        // Asks for the base URL with limit 0, so only the item's own description is wanted, not
        // its contents.
        String url = TidalUrls.pagedUrl(playItem.getBaseUrl(), 0, 0);
        fetchData(url, new ResponseCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                // The reply may be an array or a single object. A lone object is wrapped into a
                // one-element list so both shapes follow the same path.
                List<TidalPlayList.ItemsBean> beans = JsonUtils.fromJsonList(result, new TypeToken<List<TidalPlayList.ItemsBean>>() {
                });
                if (beans == null) {
                    TidalPlayList.ItemsBean bean = JsonUtils.fromJson(result, TidalPlayList.ItemsBean.class);
                    if (bean != null) {
                        beans = new ArrayList<>();
                        beans.add(bean);
                    }
                }

                ArrayList<String> categories = new ArrayList<>();
                if (beans != null && !beans.isEmpty()) {
                    // Only the first bean's flags decide the categories, always in the order
                    // playlists, artists, albums, tracks. If none are set, no sub-fetch starts and
                    // this method never calls callback.
                    if (beans.get(0).isHasPlaylists()) {
                        categories.add("playlists");
                    }
                    if (beans.get(0).isHasArtists()) {
                        categories.add("artists");
                    }
                    if (beans.get(0).isHasAlbums()) {
                        categories.add("albums");
                    }
                    if (beans.get(0).isHasTracks()) {
                        categories.add("tracks");
                    }
                    String basePath = playItem.getPath();
                    // Uses a substring check. For example, base "genres" with bean path "pop"
                    // becomes "genres/pop", but "genres/pop" is left as is because it already
                    // contains "pop".
                    if (!basePath.contains(beans.get(0).getPath())) {
                        basePath = basePath + "/" + beans.get(0).getPath();
                    }
                    TidalMultipleData multipleData = new TidalMultipleData(categories.size());

                    for (String category : categories) {
                        // Playlists and albums get a four-item preview; artists and tracks load 50
                        // at once.
                        int limit = !"playlists".equalsIgnoreCase(category) && !"albums".equalsIgnoreCase(category) ? 50 : 4;
                        final String categoryPath = basePath + "/" + category;
                        final String categoryUrl = TidalUrls.pagedUrl("https://api.renlatra.com/v1/" + categoryPath, 0, limit);
                        // The category values are fixed lowercase literals, so this case-sensitive
                        // equals matches the same values as the ignore-case checks.
                        final String layoutType = "tracks".equals(category) ? "intact" : "Gallery";
                        String title;
                        int type;
                        if ("playlists".equalsIgnoreCase(category)) {
                            type = 1;
                            title = getStringByName(context, "new_tidal_PLAYLISTS");
                        } else if ("artists".equalsIgnoreCase(category)) {
                            type = 3;
                            title = getStringByName(context, "new_tidal_ARTISTS");
                        } else if ("albums".equalsIgnoreCase(category)) {
                            type = 2;
                            title = getStringByName(context, "new_tidal_ALBUMS");
                        } else if ("tracks".equalsIgnoreCase(category)) {
                            type = 5;
                            title = getStringByName(context, "new_tidal_TRACKS");
                        } else {
                            title = "";
                            type = 0;
                        }

                        final int finalType = type;
                        final String finalTitle = title;
                        fetchData(categoryUrl, new ResponseCallback() {
                            @Override
                            public void onSuccess(String result, String etag) {
                                TidalPlayList tidalPlayList = JsonUtils.fromJson(result, TidalPlayList.class);
                                if (tidalPlayList != null) {
                                    LPPlayMusicList musicList = tidalPlayList.getLPPlayMusicList(playItem, layoutType, finalTitle, categoryPath, categoryUrl);
                                    multipleData.setResultByType(finalType, musicList, callback);
                                } else {
                                    onError( new Exception("getSimilarArtists error = " + result));
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                exception.printStackTrace();
                                multipleData.setResultByType(finalType, null, callback);
                            }
                        });
                    }
                } else {
                    // An empty or unparseable first reply is routed to onError, which forwards it
                    // to callback.
                    onError( new Exception("TidalHeader is null"));
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                LogUtils.error(TAG, "getMultipleData  error = " + exception.getMessage());
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * Loads four pages at once at offsets 0, 50, 100 and 150, 50 items each, for up to 200 items.
     * Each page reports into the shared TidalMyMusicResult at positions 1 through 4.
     */
    public void loadPagedTracks(TidalPlayItem playItem, String layoutType, ListCallback callback) {
        if (playItem == null) {
            // A null playItem fails here without a null check on callback.
            callback.onError(new Exception("null father"));
        } else {
            final TidalMyMusicResult result = new TidalMyMusicResult();
            // The layoutType argument is passed as the sort value to sortedPlaylistsUrl. Each
            // list's own layout comes from playItem.getLayoutType().
            String pagedUrl = TidalUrls.sortedPlaylistsUrl(playItem.getBaseUrl(), layoutType, 0, 50);
            getInstance().fetchData(pagedUrl, new ResponseCallback() {
                @Override
                public void onSuccess(String result1, String etag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(result1, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        LPPlayMusicList myList = tidalPlayList.getLPPlayMusicList(playItem, playItem.getLayoutType(), pagedUrl);
                        result.setResultByPos(1, myList, callback);
                    } else {
                        onError( new Exception("\nerror = " + result1));
                    }
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                    result.setResultByPos(1, null, callback);
                }
            });
            final String pagedUrl2 = TidalUrls.sortedPlaylistsUrl(playItem.getBaseUrl(), layoutType, 50, 50);
            getInstance().fetchData(pagedUrl2, new ResponseCallback() {
                @Override
                public void onSuccess(String result1, String etag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(result1, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        LPPlayMusicList myList = tidalPlayList.getLPPlayMusicList(playItem, playItem.getLayoutType(), pagedUrl2);
                        result.setResultByPos(2, myList, callback);
                    } else {
                        onError( new Exception("\nerror = " + result1));
                    }
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                    result.setResultByPos(2, null, callback);
                }
            });
            final String pagedUrl3 = TidalUrls.sortedPlaylistsUrl(playItem.getBaseUrl(), layoutType, 100, 50);
            getInstance().fetchData(pagedUrl3, new ResponseCallback() {
                @Override
                public void onSuccess(String result1, String etag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(result1, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        LPPlayMusicList myList = tidalPlayList.getLPPlayMusicList(playItem, playItem.getLayoutType(), pagedUrl3);
                        result.setResultByPos(3, myList, callback);
                    } else {
                        onError( new Exception("\nerror = " + result1));
                    }
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                    result.setResultByPos(3, null, callback);
                }
            });
            final String pagedUrl4 = TidalUrls.sortedPlaylistsUrl(playItem.getBaseUrl(), layoutType, 150, 50);
            getInstance().fetchData(pagedUrl4, new ResponseCallback() {
                @Override
                public void onSuccess(String result1, String etag) {
                    TidalPlayList tidalPlayList = JsonUtils.fromJson(result1, TidalPlayList.class);
                    if (tidalPlayList != null) {
                        LPPlayMusicList myList = tidalPlayList.getLPPlayMusicList(playItem, playItem.getLayoutType(), pagedUrl4);
                        result.setResultByPos(4, myList, callback);
                    } else {
                        onError( new Exception("\nerror = " + result1));
                    }
                }

                @Override
                public void onError(Exception exception) {
                    exception.printStackTrace();
                    result.setResultByPos(4, null, callback);
                }
            });
        }
    }

    /**
     * Builds a one-entry list for immediate playback. Without a father item on tidalHeader it
     * returns an empty list with no header or account.
     */
    public LPPlayMusicList buildFastPlayList(TidalHeader tidalHeader, TidalPlayItem father, TidalPlayItem child) {
        LPPlayMusicList playMusicList = new LPPlayMusicList();
        if (tidalHeader.getFatherPlayItem() == null) return playMusicList;
        // All the setters below act on the clone rather than on tidalHeader itself.
        TidalHeader header = tidalHeader.clone();
        ArrayList<TidalPlayItem> fastPlayItems = new ArrayList<>();
        // The father argument, when given, sets both the start index from its position and the
        // header's search URL from its trackUrl. The child is appended after it, so fastPlayItems
        // holds zero, one or two items in that order.
        if (father != null) {
            fastPlayItems.add(father);
            playMusicList.setIndex(father.getPosition());
            header.setSearchUrl(father.getTrackUrl());
        }

        if (child != null) {
            fastPlayItems.add(child);
        }

        header.setFastPlayItems(fastPlayItems);
        header.setQuality(this.getQualityName());
        playMusicList.setHeader(header);
        playMusicList.setAccount(this.getAccount());
        List<TidalPlayItem> playItems = new ArrayList<>();
        // The list's single entry is the header's stored father item, not the father argument.
        playItems.add(tidalHeader.getFatherPlayItem());
        playMusicList.setList(playItems);
        return playMusicList;
    }

    public BrowseDispatcher getCallback() {
        return callback;
    }

    /**
     * With non-empty hiResTags, the quality maps 1 to "HIGH", 2 to "LOSSLESS" and 3 to "HI_RES",
     * and anything else, including 0, to "LOW". Without tags it returns the number as text, for
     * example "2". Because of the clamp, tags lacking HI_RES turn a stored 3 into "LOSSLESS".
     */
    public String getQualityName() {
        int quality = getCurrentQuality();
        return hiResTags != null && !hiResTags.isEmpty() ?
                (quality == 1 ? "HIGH" :
                        (quality == 2 ? "LOSSLESS" :
                                (quality == 3 ? "HI_RES" : "LOW"))) : quality + "";
    }

    /**
     * Opens the private "Tidal_Data" preferences file through the stored context, or returns null
     * before init.
     */
    public SharedPreferences getPreferences() {
        return context != null ?
                context.getSharedPreferences("Tidal_Data", Context.MODE_PRIVATE) : null;
    }

    public String getSubscription() {
        // Logs every read at info level, including reads made inside isPremiumSubscription.
        LogUtils.info(TAG, "getSubscription = " + subscription);
        return subscription;
    }

    /**
     * Returns a new LPAccount on each call. Without user info only the source is set. The user id
     * is turned into text by string concatenation.
     */
    public LPAccount getAccount() {
        TidalUserInfo userInfo = TidalAuthManager.getUserInfo();
        LPAccount account = new LPAccount();
        account.setSource("Tidal");
        if (userInfo != null) {
            account.setToken(userInfo.getAccess_token());
            account.setRefreshToken(userInfo.getRefresh_token());
            account.setExpiredIn(userInfo.getExpires_in());
            if (userInfo.getUser() != null) {
                account.setUserName(userInfo.getUser().getUsername());
                account.setUserId(userInfo.getUser().getUserId() + "");
            }
        }
        return account;
    }
}
