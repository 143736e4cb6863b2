/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): TIDAL's API (api/v1/
 * ...), its token endpoint (auth/v1/oauth2/token) and its sign-in page (login/authorize), under
 * /tidal/, in the form TidalManager, TidalPlayList and the TIDAL pages parse. The setting
 * "tidal.api.base" sends the app's TIDAL requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** TIDAL: the catalog (numeric ids), the user's favourites and playlists kept here, editorial "What's New". */
final class TidalRoutes implements Routes {
    private final Catalog catalog;
    /** Favourite ids by kind (tracks, albums, artists, playlists), in the order added. */
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    /** The user's playlists: uuid to its title and track ids. */
    private final Map<String, UserPlaylist> playlists = new LinkedHashMap<>();
    private int codes;

    private static final class UserPlaylist {
        final String uuid;
        final String title;
        final List<String> tracks = new ArrayList<>();

        UserPlaylist(String uuid, String title) {
            this.uuid = uuid;
            this.title = title;
        }
    }

    TidalRoutes(Catalog catalog) {
        this.catalog = catalog;
        for (String kind : new String[]{"tracks", "albums", "artists", "playlists"}) {
            favorites.put(kind, new LinkedHashSet<>());
        }
    }

    @Override
    public String root() {
        return "tidal";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("tidal.api.base", base);
    }

    @Override
    public synchronized Reply handle(Request request) {
        String path = request.path;
        if (path.startsWith("/login/authorize")) {
            return signIn(request);
        }
        if (path.equals("/auth/v1/oauth2/token")) {
            // The same fixed token is handed out on every call, without checking a grant type, a
            // code or client credentials. TIDAL's OAuth token endpoint checks them and gives each
            // sign-in its own token.
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "tidal-app-token");
            token.addProperty("token_type", "Bearer");
            token.addProperty("expires_in", 86400);
            return Reply.json(token);
        }
        if (!path.startsWith("/api/v1/")) {
            return null;
        }
        String auth = request.headers.getOrDefault("authorization", "");
        // Any non-empty bearer value is accepted, because tokens are never matched against what
        // the token endpoint gave. TIDAL refuses tokens it did not issue.
        if (!auth.startsWith("Bearer ") || auth.length() <= 7) {
            return Reply.status(401, "{\"status\":401,\"userMessage\":\"no token\"}");
        }
        String[] p = path.substring("/api/v1/".length()).split("/");
        Map<String, String> form = Request.params(request.body);
        switch (p[0]) {
            case "users":
                return user(request, p, form);
            case "playlists":
                return playlist(request, p, form);
            case "albums":
                Catalog.Album album = catalog.albums.get("al" + p[1]);
                if (album == null) {
                    return Reply.status(404, "no album");
                }
                return p.length == 2 ? Reply.json(album(album)) : page(request, tracks(album.tracks));
            case "artists":
                return artist(request, p);
            case "tracks":
                Catalog.Track seed = catalog.tracks.get("t" + p[1]);
                return seed == null ? Reply.status(404, "no track") : page(request, tracks(seed.album.artist.albums.get(0).tracks));
            case "search":
                return search(request);
            case "featured":
                return featured(request, p);
            default:
                return null;
        }
    }

    /** The sign-in page answers as after the person signed in: back to redirect_uri with a code. */
    private Reply signIn(Request request) {
        String redirect = request.param("redirect_uri", "");
        if (redirect.isEmpty()) {
            return Reply.status(400, "no redirect_uri");
        }
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=tidal-code-" + (++codes)
                + "&state=" + URLEncoder.encode(request.param("state", ""), StandardCharsets.UTF_8);
        return new Reply(302, "text/plain; charset=utf-8", location);
    }

    /**
     * The user id in the path (p[1]) is never read, so every caller shares one set of favourites
     * and one list of playlists. TIDAL keeps these per account.
     */
    private Reply user(Request request, String[] p, Map<String, String> form) {
        String what = p.length > 2 ? p[2] : "";
        if (what.equals("subscription")) {
            JsonObject s = new JsonObject();
            // Every caller gets the same fixed subscription here, not one read from an account.
            s.addProperty("type", "HIFI");
            s.addProperty("highestSoundQuality", "LOSSLESS");
            return Reply.json(s);
        }
        if (what.equals("playlistsAndFavoritePlaylists")) {
            List<JsonObject> items = new ArrayList<>();
            for (UserPlaylist pl : playlists.values()) {
                items.add(wrap("playlist", userPlaylist(pl)));
            }
            for (String uuid : favorites.get("playlists")) {
                Catalog.Playlist pl = catalog.playlists.get(uuid);
                if (pl != null) {
                    items.add(wrap("playlist", editorial(pl)));
                }
            }
            return page(request, items);
        }
        if (what.equals("playlists")) {
            if ("POST".equals(request.method)) {
                String title = form.getOrDefault("title", "").trim();
                if (title.isEmpty()) {
                    return Reply.status(400, "no title");
                }
                UserPlaylist pl = new UserPlaylist("user-pl-" + (playlists.size() + 1), title);
                playlists.put(pl.uuid, pl);
                return Reply.json(userPlaylist(pl));
            }
            List<JsonObject> items = new ArrayList<>();
            for (UserPlaylist pl : playlists.values()) {
                items.add(userPlaylist(pl));
            }
            return page(request, items);
        }
        if (!what.equals("favorites")) {
            return null;
        }
        if (p.length == 4 && p[3].equals("ids")) {
            JsonObject ids = new JsonObject();
            String[][] kinds = {{"TRACK", "tracks"}, {"ALBUM", "albums"}, {"ARTIST", "artists"}, {"PLAYLIST", "playlists"}};
            for (String[] k : kinds) {
                JsonArray a = new JsonArray();
                favorites.get(k[1]).forEach(a::add);
                ids.add(k[0], a);
            }
            return Reply.json(ids);
        }
        String kind = p.length > 3 ? p[3].toLowerCase(Locale.ROOT) : "";
        Set<String> set = favorites.get(kind);
        if (set == null) {
            return null;
        }
        if ("POST".equals(request.method)) {
            String ids = form.getOrDefault(kind.equals("playlists") ? "uuids" : kind.substring(0, kind.length() - 1) + "Ids", "");
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    set.add(id.trim());
                }
            }
            return Reply.json("{}");
        }
        if ("DELETE".equals(request.method)) {
            set.remove(p.length > 4 ? p[4] : "");
            return Reply.json("{}");
        }
        List<JsonObject> items = new ArrayList<>();
        for (String id : set) {
            JsonObject item = kind.equals("tracks") ? track(catalog.tracks.get("t" + id))
                    : kind.equals("albums") ? album(catalog.albums.get("al" + id))
                    : kind.equals("artists") ? artist(catalog.artists.get("ar" + id))
                    : catalog.playlists.containsKey(id) ? editorial(catalog.playlists.get(id)) : null;
            if (item != null) {
                items.add(wrap("item", item));
            }
        }
        return page(request, items);
    }

    private Reply playlist(Request request, String[] p, Map<String, String> form) {
        String uuid = p.length > 1 ? p[1] : "";
        UserPlaylist mine = playlists.get(uuid);
        Catalog.Playlist editorial = catalog.playlists.get(uuid);
        if (mine == null && editorial == null) {
            return Reply.status(404, "no playlist");
        }
        if (p.length == 2) {
            if ("DELETE".equals(request.method) && mine != null) {
                playlists.remove(uuid);
                return Reply.json("{}");
            }
            return Reply.json(mine != null ? userPlaylist(mine) : editorial(editorial));
        }
        if ("POST".equals(request.method) && mine != null) {
            for (String id : form.getOrDefault("itemIds", "").split(",")) {
                if (catalog.tracks.containsKey("t" + id.trim())) {
                    mine.tracks.add(id.trim());
                }
            }
            return Reply.json(userPlaylist(mine));
        }
        if ("DELETE".equals(request.method) && mine != null && p.length > 3) {
            int index = Integer.parseInt(p[3]);
            if (index >= 0 && index < mine.tracks.size()) {
                mine.tracks.remove(index);
            }
            return Reply.json(userPlaylist(mine));
        }
        List<Catalog.Track> list = new ArrayList<>();
        if (mine != null) {
            for (String id : mine.tracks) {
                list.add(catalog.tracks.get("t" + id));
            }
        } else {
            list.addAll(editorial.tracks);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : tracks(list)) {
            items.add(wrap("item", t));
        }
        return page(request, items);
    }

    private Reply artist(Request request, String[] p) {
        Catalog.Artist artist = catalog.artists.get("ar" + p[1]);
        if (artist == null) {
            return Reply.status(404, "no artist");
        }
        if (p.length == 2) {
            return Reply.json(artist(artist));
        }
        switch (p[2]) {
            case "albums":
                List<JsonObject> albums = new ArrayList<>();
                if (!"EPSANDSINGLES".equals(request.param("filter", ""))) {
                    for (Catalog.Album a : artist.albums) {
                        albums.add(album(a));
                    }
                }
                return page(request, albums);
            case "toptracks":
            case "radio":
                List<Catalog.Track> top = new ArrayList<>();
                for (Catalog.Album a : artist.albums) {
                    top.addAll(a.tracks);
                }
                return page(request, tracks(top));
            case "similar":
                List<JsonObject> similar = new ArrayList<>();
                for (Catalog.Artist other : catalog.artists.values()) {
                    if (other != artist) {
                        similar.add(artist(other));
                    }
                }
                return page(request, similar);
            case "bio":
                JsonObject bio = new JsonObject();
                // The bio is one fixed sentence built from the artist's name, not text from TIDAL.
                bio.addProperty("text", artist.name + " is a band of the stand-in catalog.");
                bio.addProperty("source", "Stand-in");
                return Reply.json(bio);
            default:
                return null;
        }
    }

    private Reply search(Request request) {
        String query = request.param("query", "");
        JsonObject result = new JsonObject();
        List<JsonObject> found = tracks(catalog.search(query, Catalog.Track.class));
        result.add("tracks", pageJson(request, found));
        List<JsonObject> albums = new ArrayList<>();
        catalog.search(query, Catalog.Album.class).forEach(a -> albums.add(album(a)));
        result.add("albums", pageJson(request, albums));
        List<JsonObject> artists = new ArrayList<>();
        catalog.search(query, Catalog.Artist.class).forEach(a -> artists.add(artist(a)));
        result.add("artists", pageJson(request, artists));
        List<JsonObject> lists = new ArrayList<>();
        catalog.search(query, Catalog.Playlist.class).forEach(pl -> lists.add(editorial(pl)));
        result.add("playlists", pageJson(request, lists));
        return Reply.json(result);
    }

    /** "What's New": the editorial lists (featured), and each one's playlists, albums and tracks. */
    private Reply featured(Request request, String[] p) {
        if (p.length == 1) {
            JsonArray groups = new JsonArray();
            JsonObject g = new JsonObject();
            g.addProperty("name", "What's New");
            g.addProperty("path", "new");
            g.addProperty("hasPlaylists", true);
            g.addProperty("hasArtists", false);
            g.addProperty("hasAlbums", true);
            g.addProperty("hasTracks", true);
            groups.add(g);
            return Reply.json(groups);
        }
        String kind = p.length > 2 ? p[2] : "";
        List<JsonObject> items = new ArrayList<>();
        if (kind.equals("playlists")) {
            catalog.playlists.values().forEach(pl -> items.add(editorial(pl)));
        } else if (kind.equals("albums")) {
            catalog.albums.values().forEach(a -> items.add(album(a)));
        } else if (kind.equals("tracks")) {
            items.addAll(tracks(new ArrayList<>(catalog.tracks.values())));
        }
        return page(request, items);
    }

    // ---- the JSON of the catalog, as TIDAL gives it

    private static int num(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    private List<JsonObject> tracks(List<Catalog.Track> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Track t : list) {
            out.add(track(t));
        }
        return out;
    }

    private static JsonObject artist(Catalog.Artist a) {
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(a.id));
        o.addProperty("name", a.name);
        o.addProperty("url", "http://www.renlatra.com/artist/" + num(a.id));
        o.addProperty("type", "MAIN");
        return o;
    }

    private static JsonObject album(Catalog.Album a) {
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(a.id));
        o.addProperty("title", a.title);
        o.addProperty("url", "http://www.renlatra.com/album/" + num(a.id));
        o.addProperty("numberOfTracks", a.tracks.size());
        o.addProperty("duration", a.tracks.stream().mapToInt(t -> t.durationSeconds).sum());
        o.addProperty("releaseDate", a.year + "-01-01");
        o.addProperty("copyright", "(P) " + a.year + " Stand-in Records");
        o.addProperty("allowStreaming", true);
        o.add("artist", artist(a.artist));
        return o;
    }

    private static JsonObject track(Catalog.Track t) {
        if (t == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t.id));
        o.addProperty("title", t.title);
        o.addProperty("duration", t.durationSeconds);
        o.addProperty("trackNumber", t.number);
        o.addProperty("url", "http://www.renlatra.com/track/" + num(t.id));
        o.addProperty("allowStreaming", true);
        o.addProperty("streamReady", true);
        o.addProperty("audioQuality", "LOSSLESS");
        o.add("artist", artist(t.album.artist));
        JsonArray artists = new JsonArray();
        artists.add(artist(t.album.artist));
        o.add("artists", artists);
        JsonObject album = new JsonObject();
        album.addProperty("id", num(t.album.id));
        album.addProperty("title", t.album.title);
        o.add("album", album);
        return o;
    }

    private static JsonObject editorial(Catalog.Playlist pl) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", pl.id);
        o.addProperty("title", pl.title);
        o.addProperty("url", "http://www.renlatra.com/playlist/" + pl.id);
        o.addProperty("type", "EDITORIAL");
        o.addProperty("publicPlaylist", true);
        o.addProperty("numberOfTracks", pl.tracks.size());
        o.addProperty("duration", pl.tracks.stream().mapToInt(t -> t.durationSeconds).sum());
        o.addProperty("allowStreaming", true);
        return o;
    }

    private JsonObject userPlaylist(UserPlaylist pl) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", pl.uuid);
        o.addProperty("title", pl.title);
        o.addProperty("url", "http://www.renlatra.com/playlist/" + pl.uuid);
        o.addProperty("type", "USER");
        o.addProperty("publicPlaylist", false);
        o.addProperty("numberOfTracks", pl.tracks.size());
        o.addProperty("duration", pl.tracks.stream().mapToInt(id -> catalog.tracks.get("t" + id).durationSeconds).sum());
        o.addProperty("allowStreaming", true);
        return o;
    }

    private static JsonObject wrap(String key, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("created", "2024-01-01T00:00:00.000+0000");
        o.addProperty("type", key.equals("playlist") ? "USER_CREATED" : "track");
        o.add(key, item);
        return o;
    }

    /** A page of items (offset, limit from the request): limit, offset, totalNumberOfItems, items. */
    private static JsonObject pageJson(Request request, List<JsonObject> all) {
        int offset = Integer.parseInt(request.param("offset", "0"));
        int limit = Integer.parseInt(request.param("limit", "0"));
        JsonObject page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("totalNumberOfItems", all.size());
        JsonArray items = new JsonArray();
        Catalog.page(all, offset, limit > 0 ? limit : all.size()).forEach(items::add);
        page.add("items", items);
        return page;
    }

    private static Reply page(Request request, List<JsonObject> all) {
        return Reply.json(pageJson(request, all));
    }
}
