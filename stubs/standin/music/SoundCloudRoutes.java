/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): SoundCloud's API
 * (me/likes/..., me/playlists, me/followings, users/{urn}/tracks, playlists/..., tracks?q=,
 * likes/...) and its sign-in page (secure/authorize), under /soundcloud/, in the form
 * SoundCloudApi and SoundCloudRequestResult parse. The settings "soundcloud.api.base" and
 * "soundcloud.auth.base" send the app's SoundCloud requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SoundCloud: the catalog's artists as users (their albums' tracks as their tracks, the albums as
 * album playlists), and the user's likes, own playlists and followings kept here. Every API call
 * needs the user's token (Authorization: OAuth ...).
 */
final class SoundCloudRoutes implements Routes {
    private static final String ME = "soundcloud:users:listener";
    private final Catalog catalog;
    private final Set<String> likedTracks = new LinkedHashSet<>();
    private final Set<String> likedPlaylists = new LinkedHashSet<>();
    private final Set<String> followings = new LinkedHashSet<>();
    private final Map<String, Catalog.Playlist> playlists = new LinkedHashMap<>();
    private int codes;
    /**
     * Unlike a Qobuz timestamp, favorited_at comes from this counter, which starts at 1700000000
     * and rises by one per add. Re-adding a favourite gives it a new value but keeps its place in
     * the LinkedHashMap listing.
     */
    private int playlistIds = 1;

    SoundCloudRoutes(Catalog catalog) {
        this.catalog = catalog;
        followings.add("ar1");
        followings.add("ar2");
        Catalog.Playlist mine = new Catalog.Playlist("sc1", "My SoundCloud Mix", "listener");
        mine.tracks.add(catalog.tracks.values().iterator().next());
        playlists.put(mine.id, mine);
    }

    @Override
    public String root() {
        return "soundcloud";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("soundcloud.api.base", base);
        System.setProperty("soundcloud.auth.base", base + "secure");
    }

    @Override
    public synchronized Reply handle(Request request) {
        if (request.path.equals("/secure/authorize")) {
            // the sign-in page answers as after the person signed in: back to redirect_uri with a code
            String redirect = request.param("redirect_uri", "");
            if (redirect.isEmpty() || request.param("client_id", "").isEmpty()) {
                return Reply.status(400, "invalid_client");
            }
            // The redirect carries only the code. A state parameter sent with the request is not
            // passed back, though OAuth 2.0, which SoundCloud's sign-in follows, returns it.
            return new Reply(302, "text/plain; charset=utf-8", redirect + (redirect.contains("?") ? "&" : "?")
                    + "code=" + URLEncoder.encode("soundcloud-code-" + (++codes), StandardCharsets.UTF_8));
        }
        String auth = request.headers.getOrDefault("authorization", "");
        // Any non-empty token after "OAuth " is accepted, whereas SoundCloud checks that the token
        // is one it issued and still valid.
        if (!auth.startsWith("OAuth ") || auth.length() <= "OAuth ".length()) {
            return Reply.status(401, "{\"error\":\"invalid_token\"}");
        }
        String[] p = request.path.substring(1).split("/");
        String method = request.method;
        String path = String.join("/", p);
        int limit = Integer.parseInt(request.param("limit", "50"));
        switch (path) {
            case "me/likes/tracks":
                return page(tracks(ids(likedTracks, catalog.tracks)), limit);
            case "me/likes/playlists": {
                List<JsonObject> out = new ArrayList<>();
                likedPlaylists.forEach(id -> out.add(playlistById(id)));
                return page(out, limit);
            }
            case "me/playlists": {
                List<JsonObject> out = new ArrayList<>();
                playlists.values().forEach(pl -> out.add(playlist(pl)));
                return page(out, limit);
            }
            case "me/followings": {
                List<JsonObject> out = new ArrayList<>();
                followings.forEach(id -> out.add(user(catalog.artists.get(id))));
                return page(out, limit);
            }
            case "tracks":
                return page(tracks(catalog.search(request.param("q", ""), Catalog.Track.class)), limit);
            case "playlists":
                return method.equals("POST") ? createPlaylist(request.body) : null;
            default:
                break;
        }
        if (p.length >= 3 && p[0].equals("likes")) {
            String id = id(p[2]);
            Set<String> set = p[1].equals("tracks") ? likedTracks : likedPlaylists;
            if (p[1].equals("tracks") ? !catalog.tracks.containsKey(id) : playlistById(id) == null) {
                return notFound();
            }
            // Any method but DELETE adds the like, while SoundCloud takes POST for this.
            if (method.equals("DELETE")) {
                set.remove(id);
            } else {
                set.add(id);
            }
            return Reply.json("{\"status\":\"200 - OK\"}");
        }
        if (p.length >= 2) {
            String id = id(p[1]);
            switch (p[0]) {
                case "tracks": {
                    Catalog.Track t = catalog.tracks.get(id);
                    return t == null ? notFound() : Reply.json(track(t));
                }
                case "users": {
                    Catalog.Artist a = catalog.artists.get(id);
                    if (a == null) {
                        return notFound();
                    }
                    if (p.length > 2 && p[2].equals("tracks")) {
                        List<Catalog.Track> tracks = new ArrayList<>();
                        a.albums.forEach(al -> tracks.addAll(al.tracks));
                        return page(tracks(tracks), limit);
                    }
                    return Reply.json(user(a));
                }
                case "playlists":
                    return playlistRoute(request, p, id, limit);
                default:
                    break;
            }
        }
        return null;
    }

    private Reply playlistRoute(Request request, String[] p, String id, int limit) {
        Catalog.Playlist own = playlists.get(id);
        JsonObject found = playlistById(id);
        if (found == null) {
            return notFound();
        }
        if (request.method.equals("DELETE")) {
            if (own == null) {
                return Reply.status(403, "{\"error\":\"not yours\"}");
            }
            playlists.remove(id);
            return Reply.json("{\"status\":\"200 - OK\"}");
        }
        if (request.method.equals("PUT")) {
            if (own == null) {
                return Reply.status(403, "{\"error\":\"not yours\"}");
            }
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("playlist");
            // A new title is refused here, though SoundCloud lets the owner rename a playlist with
            // PUT. The tracks given replace the old ones entirely.
            if (body.has("title")) {
                return Reply.status(400, "{\"error\":\"title is kept\"}");
            }
            own.tracks.clear();
            own.tracks.addAll(tracksOf(body.getAsJsonArray("tracks")));
            return Reply.json(playlist(own));
        }
        if (p.length > 2 && p[2].equals("tracks")) {
            List<Catalog.Track> tracks = own != null ? own.tracks
                    : catalog.playlists.containsKey(id) ? catalog.playlists.get(id).tracks : catalog.albums.get(id).tracks;
            return page(tracks(tracks), limit);
        }
        return Reply.json(found);
    }

    private Reply createPlaylist(String body) {
        JsonObject o = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("playlist");
        String title = o == null || !o.has("title") ? "" : o.get("title").getAsString().trim();
        if (title.isEmpty()) {
            return Reply.status(422, "{\"error\":\"title is missing\"}");
        }
        Catalog.Playlist pl = new Catalog.Playlist("sc" + (++playlistIds), title, "listener");
        if (o.has("tracks")) {
            pl.tracks.addAll(tracksOf(o.getAsJsonArray("tracks")));
        }
        playlists.put(pl.id, pl);
        return new Reply(201, "application/json; charset=utf-8", playlist(pl).toString());
    }

    private List<Catalog.Track> tracksOf(JsonArray array) {
        List<Catalog.Track> out = new ArrayList<>();
        for (JsonElement e : array == null ? new JsonArray() : array) {
            Catalog.Track t = catalog.tracks.get(id(e.getAsJsonObject().get("urn").getAsString()));
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    /** The catalog id in a URN ("soundcloud:tracks:t1" → "t1"). */
    private static String id(String urn) {
        return urn.substring(urn.lastIndexOf(':') + 1);
    }

    private static <T> List<T> ids(Set<String> ids, Map<String, T> known) {
        List<T> out = new ArrayList<>();
        ids.forEach(id -> out.add(known.get(id)));
        return out;
    }

    private static Reply notFound() {
        return Reply.status(404, "{\"error\":\"404 - Not Found\"}");
    }

    /** A page of a listing: the collection (at most limit) and no next page. */
    private static Reply page(List<JsonObject> items, int limit) {
        JsonArray collection = new JsonArray();
        Catalog.page(items, 0, limit).forEach(collection::add);
        JsonObject r = new JsonObject();
        r.add("collection", collection);
        // next_href is always null and no offset or cursor is read, so only the first limit items
        // can be fetched, while SoundCloud links to the next page when there are more.
        r.add("next_href", null);
        return Reply.json(r);
    }

    // ---- the JSON of the catalog, as SoundCloud gives it

    private JsonObject user(Catalog.Artist a) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "user");
        o.addProperty("urn", "soundcloud:users:" + a.id);
        o.addProperty("username", a.name);
        o.addProperty("avatar_url", a.imageUrl);
        return o;
    }

    private JsonObject owner(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "user");
        o.addProperty("urn", name.equals("listener") ? ME : "soundcloud:users:" + name);
        o.addProperty("username", name);
        return o;
    }

    private JsonObject track(Catalog.Track t) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "track");
        o.addProperty("urn", "soundcloud:tracks:" + t.id);
        o.addProperty("title", t.title);
        o.addProperty("duration", t.durationSeconds * 1000L);
        o.addProperty("artwork_url", t.album.imageUrl);
        o.addProperty("stream_url", t.streamUrl);
        o.addProperty("user_favorite", likedTracks.contains(t.id));
        o.add("user", user(t.album.artist));
        return o;
    }

    private List<JsonObject> tracks(List<Catalog.Track> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(t -> out.add(track(t)));
        return out;
    }

    private JsonObject playlist(Catalog.Playlist pl) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "playlist");
        o.addProperty("urn", "soundcloud:playlists:" + pl.id);
        o.addProperty("title", pl.title);
        o.addProperty("playlist_type", "playlist");
        o.addProperty("track_count", pl.tracks.size());
        o.addProperty("artwork_url", pl.tracks.isEmpty() ? "" : pl.tracks.get(0).album.imageUrl);
        o.addProperty("user_favorite", likedPlaylists.contains(pl.id));
        o.add("user", owner(pl.owner));
        return o;
    }

    /** A playlist (the user's, the editors') or an album as an album playlist, by id; null if none. */
    private JsonObject playlistById(String id) {
        if (playlists.containsKey(id)) {
            return playlist(playlists.get(id));
        }
        if (catalog.playlists.containsKey(id)) {
            return playlist(catalog.playlists.get(id));
        }
        Catalog.Album a = catalog.albums.get(id);
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "playlist");
        o.addProperty("urn", "soundcloud:playlists:" + a.id);
        o.addProperty("title", a.title);
        o.addProperty("playlist_type", "album");
        o.addProperty("track_count", a.tracks.size());
        o.addProperty("artwork_url", a.imageUrl);
        o.addProperty("user_favorite", likedPlaylists.contains(a.id));
        o.add("user", user(a.artist));
        return o;
    }
}
