package com.lpms.spotify;

import android.text.TextUtils;

import com.app.spotify.SpotifyApi;
import com.app.spotify.callback.RequestCallback;
import com.app.spotify.util.SpotifyUrlUtil;
import com.common.spotify.session.SpotifySession;
import com.galsaza.action.playlist.spotify.SpotifyHelper;
import com.lpms.spotify.callback.SpotifyCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.utils.ThreadUtils;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Spotify actions on an item of the user's library: follow (save) it, delete the user's
 * playlist, take a track out of a playlist, make a playlist public or private, create a playlist,
 * whether the user follows it; and the sign-in of the user.
 */
public class SpotifyManager {

    private static final SpotifyApi api = SpotifyApi.instance;

    public static LPAccount getAccount() {
        return SpotifySession.getAccount();
    }

    /** The item itself, from its link. */
    public static void loadByHref(String href, SpotifyCallback callback) {
        api.request(href, forward(callback));
    }

    /** Whether the user follows (has saved) the item: a JSON array with one boolean. */
    public static void loadDetail(SpotifyPlayItem item, SpotifyCallback callback) {
        String path = libraryPath(item, true);
        if (path == null) {
            callback.onError(new Exception("nothing to follow"));
            return;
        }
        api.request(path, forward(callback));
    }

    /** Follows (saves) the item in the user's library. */
    public static void follow(SpotifyPlayItem item, SpotifyCallback callback) {
        String path = libraryPath(item, false);
        if (path == null) {
            callback.onError(new Exception("nothing to follow"));
            return;
        }
        api.send("PUT", path, null, forward(callback));
    }

    /**
     * Deletes the user's own playlist (Spotify unfollows it for its owner); any other followed
     * item (a saved track, album, show or a followed artist) is taken out of the user's library.
     */
    public static void deletePlaylist(SpotifyPlayItem item, SpotifyCallback callback) {
        if (item == null || item.getItemType() != SpotifyPlayItem.PLAYLIST) {
            String path = libraryPath(item, false);
            if (path == null) {
                callback.onError(new Exception("nothing to unfollow"));
                return;
            }
            api.send("DELETE", path, null, forward(callback));
            return;
        }
        api.send("DELETE", "playlists/" + item.getTrackId() + "/followers", null, forward(callback));
    }

    /** Takes the track out of the playlist with this id. */
    public static void removeTrack(SpotifyPlayItem item, String playlistId, SpotifyCallback callback) {
        if (item == null || TextUtils.isEmpty(playlistId)) {
            callback.onError(new Exception("no track or playlist"));
            return;
        }
        try {
            String body = new JSONObject().put("tracks", new JSONArray().put(new JSONObject().put("uri", item.getUri()))).toString();
            api.send("DELETE", "playlists/" + playlistId + "/tracks", body, forward(callback));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** Makes the playlist public when it is private (item.isPublic), and private when public. */
    public static void updatePublic(SpotifyPlayItem item, SpotifyCallback callback) {
        if (item == null || item.getItemType() != SpotifyPlayItem.PLAYLIST) {
            callback.onError(new Exception("not a playlist"));
            return;
        }
        try {
            api.send("PUT", "playlists/" + item.getTrackId(), new JSONObject().put("public", !item.isPublic()).toString(), forward(callback));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** Creates a playlist of the user with this name. */
    public static void createPlaylist(String name, SpotifyCallback callback) {
        try {
            api.send("POST", "users/" + SpotifySession.getUserId() + "/playlists",
                    new JSONObject().put("name", name).put("public", false).toString(), forward(callback));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Signs in with the user's name and password at the accounts service (the plain sign-in that
     * stands in for Spotify's web sign-in), then keeps the token and the user (SpotifyHelper).
     */
    public static void login(final String user, final String password, final SpotifyCallback callback) {
        ThreadUtils.getExecutor().execute(() -> {
            try {
                Request request = new Request.Builder().url(SpotifyUrlUtil.accountsBase() + "api/token")
                        .post(new FormBody.Builder().add("grant_type", "password").add("username", user)
                                .add("password", password).build()).build();
                String token;
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        callback.onError(new Exception(text));
                        return;
                    }
                    token = new JSONObject(text).getString("access_token");
                }
                SpotifySession.setToken(token);
                api.request("me", new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject me = new JSONObject(result);
                            SpotifyHelper.save(me.optString("display_name", user), me.optString("id"), token);
                            callback.onSuccess(result);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        SpotifySession.setToken(null);
                        callback.onError(e);
                    }
                });
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The library path that follows (or, check, asks about) the item; null for other items. */
    private static String libraryPath(SpotifyPlayItem item, boolean check) {
        if (item == null || item.getTrackId() == null) {
            return null;
        }
        String id = item.getTrackId();
        switch (item.getItemType()) {
            case SpotifyPlayItem.PLAYLIST:
                return "playlists/" + id + "/followers" + (check ? "/contains?ids=" + SpotifySession.getUserId() : "");
            case SpotifyPlayItem.ALBUM:
                return "me/albums" + (check ? "/contains" : "") + "?ids=" + id;
            case SpotifyPlayItem.ARTIST:
                return "me/following" + (check ? "/contains" : "") + "?type=artist&ids=" + id;
            case SpotifyPlayItem.SHOW:
                return "me/shows" + (check ? "/contains" : "") + "?ids=" + id;
            case SpotifyPlayItem.TRACK:
                return "me/tracks" + (check ? "/contains" : "") + "?ids=" + id;
            default:
                return null;
        }
    }

    private static RequestCallback forward(final SpotifyCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
    }
}
