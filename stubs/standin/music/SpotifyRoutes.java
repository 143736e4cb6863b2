/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Spotify under
 * /spotify/: the accounts service's token endpoint (accounts/api/token, the plain sign-in with a
 * name and password that SpotifyManager sends) and the Web API (v1/: me, the user's library,
 * playlists, albums' and artists' tracks, search) in the form SpotifyRequestResult parses. The
 * settings "spotify.accounts.base" and "spotify.api.base" send the app's Spotify requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Spotify: the catalog, and each user's library (saved tracks and albums, followed artists and
 * playlists, the playlists the user made) kept here. Every v1/ request needs a token that the
 * sign-in gave (Authorization: Bearer ...).
 */
final class SpotifyRoutes implements Routes {
    private final Catalog catalog;
    /** token → user id */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Library> libraries = new HashMap<>();
    /** The playlists users made (id → playlist), and which of them are public. */
    private final Map<String, Catalog.Playlist> made = new LinkedHashMap<>();
    private final Set<String> publicPlaylists = new LinkedHashSet<>();
    private String api = "";

    /** A user's library: ids of saved tracks, albums, followed artists and playlists, newest last. */
    private static final class Library {
        final Set<String> tracks = new LinkedHashSet<>();
        final Set<String> albums = new LinkedHashSet<>();
        final Set<String> artists = new LinkedHashSet<>();
        final Set<String> playlists = new LinkedHashSet<>();
    }

    SpotifyRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "spotify";
    }

    @Override
    public void pointAppAt(String base) {
        api = base + "v1/";
        System.setProperty("spotify.accounts.base", base + "accounts/");
        System.setProperty("spotify.api.base", api);
    }

    @Override
    public synchronized Reply handle(Request request) {
        if (request.path.equals("/accounts/api/token")) {
            return signIn(Request.params(request.body));
        }
        if (!request.path.startsWith("/v1/")) {
            return null;
        }
        String auth = request.headers.getOrDefault("authorization", "");
        String user = auth.startsWith("Bearer ") ? tokens.get(auth.substring("Bearer ".length())) : null;
        if (user == null) {
            return new Reply(401, "application/json; charset=utf-8", "{\"error\":{\"status\":401,\"message\":\"Invalid access token\"}}");
        }
        Library library = libraries.computeIfAbsent(user, u -> new Library());
        String[] p = request.path.substring("/v1/".length()).split("/");
        String method = request.method;
        int offset = Integer.parseInt(request.param("offset", "0"));
        int limit = Integer.parseInt(request.param("limit", "20"));
        String ids = request.param("ids", "");
        String path = request.path.substring("/v1/".length());
        if (p[0].equals("me")) {
            if (p.length == 1) {
                JsonObject me = new JsonObject();
                me.addProperty("id", user);
                me.addProperty("display_name", user);
                return Reply.json(me);
            }
            Set<String> saved = p[1].equals("tracks") ? library.tracks : p[1].equals("albums") ? library.albums
                    : p[1].equals("following") ? library.artists : p[1].equals("playlists") ? library.playlists : null;
            if (saved == null) {
                return null;
            }
            if (p.length > 2 && p[2].equals("contains")) {
                JsonArray out = new JsonArray();
                for (String id : ids.split(",")) {
                    out.add(saved.contains(id));
                }
                return Reply.json(out);
            }
            if (method.equals("PUT") || method.equals("DELETE")) {
                for (String id : ids.split(",")) {
                    if (!id.isEmpty() && method.equals("PUT")) {
                        saved.add(id);
                    } else {
                        saved.remove(id);
                    }
                }
                return Reply.json("");
            }
            List<JsonObject> items = new ArrayList<>();
            for (String id : saved) {
                JsonObject item = p[1].equals("tracks") ? track(catalog.tracks.get(id), true)
                        : p[1].equals("albums") ? album(catalog.albums.get(id))
                        : p[1].equals("following") ? artist(catalog.artists.get(id)) : playlist(playlistOf(id));
                if (item != null && !p[1].equals("following") && !p[1].equals("playlists")) {
                    JsonObject saving = new JsonObject();
                    saving.add(p[1].equals("tracks") ? "track" : "album", item);
                    item = saving;
                }
                if (item != null) {
                    items.add(0, item);
                }
            }
            JsonObject page = page(items, path, offset, limit);
            // Followed artists come back as an offset page with a next link built from offset and
            // limit. Spotify's /me/following pages by cursor (cursors.after) instead.
            if (p[1].equals("following")) {
                JsonObject wrapped = new JsonObject();
                wrapped.add("artists", page);
                return Reply.json(wrapped);
            }
            return Reply.json(page);
        }
        if (p[0].equals("users") && p.length == 3 && p[2].equals("playlists") && method.equals("POST")) {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            Catalog.Playlist mine = new Catalog.Playlist("up" + (made.size() + 1), body.get("name").getAsString(), user);
            made.put(mine.id, mine);
            // A playlist made here is private unless the body sets public to true. Spotify makes a
            // new playlist public when public is left out.
            if (body.has("public") && body.get("public").getAsBoolean()) {
                publicPlaylists.add(mine.id);
            }
            library.playlists.add(mine.id);
            return Reply.json(playlist(mine));
        }
        if (p[0].equals("playlists") && p.length > 1) {
            Catalog.Playlist playlist = playlistOf(p[1]);
            if (playlist == null) {
                return notFound();
            }
            if (p.length == 2) {
                if (method.equals("PUT")) {
                    if (!playlist.owner.equals(user)) {
                        return Reply.status(403, "not the owner");
                    }
                    JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
                    if (body.get("public").getAsBoolean()) {
                        publicPlaylists.add(playlist.id);
                    } else {
                        publicPlaylists.remove(playlist.id);
                    }
                    return Reply.json("");
                }
                return Reply.json(playlist(playlist));
            }
            if (p[2].equals("followers")) {
                if (p.length > 3) {
                    JsonArray out = new JsonArray();
                    out.add(library.playlists.contains(playlist.id));
                    return Reply.json(out);
                }
                if (method.equals("PUT")) {
                    library.playlists.add(playlist.id);
                } else if (method.equals("DELETE")) {
                    library.playlists.remove(playlist.id);
                }
                return Reply.json("");
            }
            if (p[2].equals("tracks")) {
                if (method.equals("DELETE")) {
                    if (!playlist.owner.equals(user)) {
                        return Reply.status(403, "not the owner");
                    }
                    for (JsonElement t : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("tracks")) {
                        String uri = t.getAsJsonObject().get("uri").getAsString();
                        playlist.tracks.removeIf(track -> uri.equals("spotify:track:" + track.id));
                    }
                    return Reply.json("");
                }
                List<JsonObject> items = new ArrayList<>();
                for (Catalog.Track t : playlist.tracks) {
                    JsonObject entry = new JsonObject();
                    entry.add("track", track(t, true));
                    items.add(entry);
                }
                return Reply.json(page(items, path, offset, limit));
            }
            return null;
        }
        if (p[0].equals("albums") && p.length == 3 && p[2].equals("tracks")) {
            Catalog.Album a = catalog.albums.get(p[1]);
            if (a == null) {
                return notFound();
            }
            List<JsonObject> items = new ArrayList<>();
            a.tracks.forEach(t -> items.add(track(t, false)));
            return Reply.json(page(items, path, offset, limit));
        }
        if (p[0].equals("artists") && p.length == 3 && p[2].equals("top-tracks")) {
            Catalog.Artist a = catalog.artists.get(p[1]);
            if (a == null) {
                return notFound();
            }
            JsonArray tracks = new JsonArray();
            // Every track of every album of the artist is listed, with no cap and no market
            // parameter. Spotify's top-tracks gives at most ten.
            a.albums.forEach(album -> album.tracks.forEach(t -> tracks.add(track(t, true))));
            JsonObject out = new JsonObject();
            out.add("tracks", tracks);
            return Reply.json(out);
        }
        if (p[0].equals("search")) {
            return search(request.param("q", ""), request.param("type", "track"), path, offset, limit);
        }
        return null;
    }

    /** The plain sign-in: a name with a password gets a token (and the name's account); else refused. */
    private Reply signIn(Map<String, String> form) {
        String user = form.getOrDefault("username", "").trim();
        if (!"password".equals(form.get("grant_type")) || user.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
            return new Reply(400, "application/json; charset=utf-8",
                    "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid credentials\"}");
        }
        String token = "spotify-token-" + (tokens.size() + 1);
        tokens.put(token, user);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("token_type", "Bearer");
        r.addProperty("expires_in", 3600);
        return Reply.json(r);
    }

    /** One kind of items whose name holds words, as a page under the kind's plural. */
    private Reply search(String words, String type, String path, int offset, int limit) {
        List<JsonObject> items = new ArrayList<>();
        // Only one type is answered, and an unknown type gives an empty page under that type plus
        // "s". Spotify's type takes a comma-separated list and answers one page per type.
        switch (type) {
            case "track":
                catalog.search(words, Catalog.Track.class).forEach(t -> items.add(track(t, true)));
                break;
            case "album":
                catalog.search(words, Catalog.Album.class).forEach(a -> items.add(album(a)));
                break;
            case "artist":
                catalog.search(words, Catalog.Artist.class).forEach(a -> items.add(artist(a)));
                break;
            case "playlist":
                catalog.search(words, Catalog.Playlist.class).forEach(pl -> items.add(playlist(pl)));
                break;
            default:
                break;
        }
        JsonObject out = new JsonObject();
        out.add(type + "s", page(items, path, offset, limit));
        return Reply.json(out);
    }

    private Catalog.Playlist playlistOf(String id) {
        Catalog.Playlist mine = made.get(id);
        return mine != null ? mine : catalog.playlists.get(id);
    }

    private static Reply notFound() {
        return new Reply(404, "application/json; charset=utf-8", "{\"error\":{\"status\":404,\"message\":\"Not found\"}}");
    }

    /** A page of items from offset: items, total, and the link of the next page (or null). */
    private JsonObject page(List<JsonObject> all, String path, int offset, int limit) {
        JsonObject page = new JsonObject();
        JsonArray items = new JsonArray();
        Catalog.page(all, offset, limit).forEach(items::add);
        page.add("items", items);
        page.addProperty("total", all.size());
        String next = null;
        if (offset + limit < all.size()) {
            String bare = path.replaceAll("[?&](offset|limit)=[^&]*", "");
            next = api + bare + (bare.contains("?") ? "&" : "?") + "offset=" + (offset + limit) + "&limit=" + limit;
        }
        page.addProperty("next", next);
        return page;
    }

    private JsonObject item(String type, String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("uri", "spotify:" + type + ":" + id);
        o.addProperty("href", api + type + "s/" + id);
        return o;
    }

    private static void image(JsonObject o, String url) {
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        images.add(image);
        o.add("images", images);
    }

    private JsonObject artist(Catalog.Artist a) {
        if (a == null) {
            return null;
        }
        JsonObject o = item("artist", a.id, a.name);
        image(o, a.imageUrl);
        return o;
    }

    private JsonObject album(Catalog.Album a) {
        if (a == null) {
            return null;
        }
        JsonObject o = item("album", a.id, a.title);
        image(o, a.imageUrl);
        JsonArray artists = new JsonArray();
        artists.add(artist(a.artist));
        o.add("artists", artists);
        return o;
    }

    /** A track; with its album unless it is listed under the album. */
    private JsonObject track(Catalog.Track t, boolean withAlbum) {
        if (t == null) {
            return null;
        }
        JsonObject o = item("track", t.id, t.title);
        o.addProperty("preview_url", t.streamUrl);
        o.addProperty("duration_ms", t.durationSeconds * 1000L);
        JsonArray artists = new JsonArray();
        artists.add(artist(t.album.artist));
        o.add("artists", artists);
        if (withAlbum) {
            o.add("album", album(t.album));
        }
        return o;
    }

    private JsonObject playlist(Catalog.Playlist pl) {
        if (pl == null) {
            return null;
        }
        JsonObject o = item("playlist", pl.id, pl.title);
        o.addProperty("href", api + "playlists/" + pl.id);
        o.addProperty("public", !made.containsKey(pl.id) || publicPlaylists.contains(pl.id));
        JsonObject owner = new JsonObject();
        owner.addProperty("id", pl.owner);
        owner.addProperty("display_name", pl.owner);
        o.add("owner", owner);
        JsonObject tracks = new JsonObject();
        tracks.addProperty("href", api + "playlists/" + pl.id + "/tracks");
        tracks.addProperty("total", pl.tracks.size());
        o.add("tracks", tracks);
        if (!pl.tracks.isEmpty()) {
            image(o, pl.tracks.get(0).album.imageUrl);
        }
        return o;
    }
}
