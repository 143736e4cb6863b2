/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Napster's API (v2.2:
 * artists/top, albums/new, albums/{id}/tracks, artists/{id}/..., playlists/..., tracks/top,
 * posts, search, and under me/ the user's favorites, library, stations and playlists) and its
 * image server, under /napster/, in the form NapsterApi and NapsterCharts parse. The settings
 * "napster.api.base" and "napster.image.base" send the app's Napster requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Napster: the catalog, and the user's favourite tracks, library (tracks, albums), stations and
 * playlists kept here. The user's lists (me/...) need the user's token (Authorization: Bearer).
 */
final class NapsterRoutes implements Routes {
    private final Catalog catalog;
    private final Set<String> favorites = new LinkedHashSet<>();
    private final Set<String> libraryTracks = new LinkedHashSet<>();
    private final Set<String> libraryAlbums = new LinkedHashSet<>();
    private final Set<String> stations = new LinkedHashSet<>();
    private final Map<String, Catalog.Playlist> playlists = new LinkedHashMap<>();

    NapsterRoutes(Catalog catalog) {
        this.catalog = catalog;
        Catalog.Playlist mine = new Catalog.Playlist("mp.1", "My Napster Mix", "listener");
        playlists.put(mine.id, mine);
    }

    @Override
    public String root() {
        return "napster";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("napster.api.base", base);
        System.setProperty("napster.image.base", base + "images/");
    }

    @Override
    public synchronized Reply handle(Request request) {
        String[] p = request.path.substring(1).split("/");
        int limit = Integer.parseInt(request.param("limit", "20"));
        int offset = Integer.parseInt(request.param("offset", "0"));
        if (p[0].equals("images")) {
            // The image server answers with this short text under the JPEG content type rather
            // than real image bytes, unlike Napster's image server, which returns actual pictures.
            return new Reply(200, "image/jpeg", "stand-in image " + request.path);
        }
        if (p[0].equals("me")) {
            String auth = request.headers.getOrDefault("authorization", "");
            // Any non-empty Bearer value is accepted as the user's token; Napster checks that the
            // access token is valid before serving the me/ lists.
            if (!auth.startsWith("Bearer ") || auth.length() <= "Bearer ".length()) {
                return Reply.status(401, "{\"code\":\"UnauthorizedError\",\"message\":\"no access token\"}");
            }
            return me(request, p, limit, offset);
        }
        String path = String.join("/", p);
        switch (path) {
            case "artists/top":
                return list("artists", artists(new ArrayList<>(catalog.artists.values())), limit, offset);
            case "albums/new":
            case "albums/top":
                return list("albums", albums(ranked(new ArrayList<>(catalog.albums.values()), p[1])), limit, offset);
            case "tracks/top":
                return list("tracks", tracks(new ArrayList<>(catalog.tracks.values())), limit, offset);
            case "posts":
                return list("posts", posts(new ArrayList<>(catalog.artists.values())), limit, offset);
            case "playlists/featured":
                return list("playlists", playlists(new ArrayList<>(catalog.playlists.values())), limit, offset);
            case "search":
                return search(request.param("query", ""), request.param("type", ""),
                        Integer.parseInt(request.param("per_type_limit", "20")));
            default:
                break;
        }
        if (p.length >= 3 && p[0].equals("genres")) {
            Catalog.Genre genre = catalog.genres.get(p[1]);
            List<Catalog.Album> albums = genre == null ? new ArrayList<>() : genre.albums;
            String rest = p[2] + (p.length > 3 ? "/" + p[3] : "");
            switch (rest) {
                case "albums/new":
                case "albums/top":
                    return list("albums", albums(ranked(new ArrayList<>(albums), p[3])), limit, offset);
                case "tracks/top": {
                    List<Catalog.Track> tracks = new ArrayList<>();
                    albums.forEach(a -> tracks.addAll(a.tracks));
                    return list("tracks", tracks(tracks), limit, offset);
                }
                case "artists/top": {
                    Set<Catalog.Artist> artists = new LinkedHashSet<>();
                    albums.forEach(a -> artists.add(a.artist));
                    return list("artists", artists(new ArrayList<>(artists)), limit, offset);
                }
                default:
                    return null;
            }
        }
        if (p.length >= 2 && p[0].equals("albums")) {
            Catalog.Album album = catalog.albums.get(p[1]);
            if (album == null) {
                return notFound();
            }
            return p.length > 2 && p[2].equals("tracks") ? list("tracks", tracks(album.tracks), limit, offset)
                    : list("albums", albums(List.of(album)), 1, 0);
        }
        if (p.length >= 2 && p[0].equals("artists")) {
            Catalog.Artist artist = catalog.artists.get(p[1]);
            if (artist == null) {
                return notFound();
            }
            String rest = p.length > 2 ? String.join("/", java.util.Arrays.copyOfRange(p, 2, p.length)) : "";
            switch (rest) {
                case "albums":
                    return list("albums", albums(artist.albums), limit, offset);
                case "tracks/top": {
                    List<Catalog.Track> tracks = new ArrayList<>();
                    artist.albums.forEach(a -> tracks.addAll(a.tracks));
                    return list("tracks", tracks(tracks), limit, offset);
                }
                case "posts":
                    return list("posts", posts(List.of(artist)), limit, offset);
                case "bios": {
                    JsonObject bio = new JsonObject();
                    // The bio and blurb are the same fixed sentences for each artist, whereas
                    // Napster returns the artist's own written biography.
                    bio.addProperty("bio", "<p>" + artist.name + " is an act of the stand-in catalog.</p>");
                    JsonArray blurbs = new JsonArray();
                    blurbs.add("<p>" + artist.name + " plays in the stand-in catalog.</p>");
                    bio.add("blurbs", blurbs);
                    JsonArray bios = new JsonArray();
                    bios.add(bio);
                    JsonObject r = new JsonObject();
                    r.add("bios", bios);
                    return Reply.json(r);
                }
                case "":
                    return list("artists", artists(List.of(artist)), 1, 0);
                default:
                    return null;
            }
        }
        if (p.length >= 2 && p[0].equals("playlists")) {
            Catalog.Playlist pl = playlists.getOrDefault(p[1], catalog.playlists.get(p[1]));
            if (pl == null) {
                return notFound();
            }
            return p.length > 2 && p[2].equals("tracks") ? list("tracks", tracks(pl.tracks), limit, offset)
                    : list("playlists", playlists(List.of(pl)), 1, 0);
        }
        if (p.length >= 2 && p[0].equals("tracks")) {
            Catalog.Track t = catalog.tracks.get(p[1]);
            if (t == null) {
                return notFound();
            }
            if (p.length > 2 && p[2].equals("stations")) {
                JsonObject s = new JsonObject();
                s.addProperty("id", "ss." + t.id);
                s.addProperty("name", t.title + " Radio");
                JsonArray a = new JsonArray();
                a.add(s);
                JsonObject r = new JsonObject();
                r.add("stations", a);
                return Reply.json(r);
            }
            JsonObject r = new JsonObject();
            JsonArray a = new JsonArray();
            JsonObject track = track(t);
            track.addProperty("previewURL", t.streamUrl);
            a.add(track);
            r.add("tracks", a);
            return Reply.json(r);
        }
        return null;
    }

    /**
     * Each chart ranks the albums by its own measure: "new" the newest first, "top" by the
     * editors' playlists that hold their tracks (the listeners' chart, not this user's lists).
     */
    private List<Catalog.Album> ranked(List<Catalog.Album> albums, String chart) {
        if (chart.equals("new")) {
            albums.sort(Comparator.comparingInt(a -> -a.year));
        } else {
            albums.sort(Comparator.comparingLong(a -> -a.tracksIn(catalog.playlists.values().stream())));
        }
        return albums;
    }

    /** The user's lists: favorites, library tracks and albums, stations, playlists. */
    private Reply me(Request request, String[] p, int limit, int offset) {
        String kind = String.join("/", java.util.Arrays.copyOfRange(p, 1, Math.min(p.length, p[1].equals("library") ? 3 : 2)));
        String id = p.length > (p[1].equals("library") ? 3 : 2) ? p[p[1].equals("library") ? 3 : 2] : null;
        boolean get = request.method.equals("GET");
        boolean delete = request.method.equals("DELETE");
        switch (kind) {
            case "favorites":
                if (get) {
                    return list("favorites", tracks(tracksOf(favorites)), limit, offset);
                }
                return change(favorites, delete ? List.of(id) : ids(request.body, "favorites"), delete, catalog.tracks);
            case "library/tracks":
                if (get) {
                    return list("tracks", tracks(tracksOf(libraryTracks)), limit, offset);
                }
                return change(libraryTracks, delete ? List.of(id) : List.of(request.param("id", "")), delete, catalog.tracks);
            case "library/albums":
                if (get && id != null && p.length > 4 && p[4].equals("tracks")) {
                    Catalog.Album album = catalog.albums.get(id);
                    return album == null ? notFound() : list("tracks", tracks(album.tracks), limit, offset);
                }
                if (get) {
                    List<Catalog.Album> albums = new ArrayList<>();
                    libraryAlbums.forEach(a -> albums.add(catalog.albums.get(a)));
                    return list("albums", albums(albums), limit, offset);
                }
                return change(libraryAlbums, delete ? List.of(id) : List.of(request.param("id", "")), delete, catalog.albums);
            case "stations":
                if (get) {
                    List<JsonObject> list = new ArrayList<>();
                    for (String s : stations) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", s);
                        Catalog.Track seed = catalog.tracks.get(s.startsWith("ss.") ? s.substring(3) : s);
                        o.addProperty("name", seed == null ? s : seed.title + " Radio");
                        list.add(o);
                    }
                    return list("stations", list, limit, offset);
                }
                if (delete) {
                    stations.remove(id);
                } else {
                    stations.addAll(ids(request.body, "stations"));
                }
                return Reply.json("{}");
            case "library/playlists":
                return playlists(request, p, get, limit, offset);
            default:
                return null;
        }
    }

    private Reply playlists(Request request, String[] p, boolean get, int limit, int offset) {
        if (p.length == 3) {
            if (get) {
                return list("playlists", playlists(new ArrayList<>(playlists.values())), limit, offset);
            }
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonObject("playlists");
            String name = body == null || !body.has("name") ? "" : body.get("name").getAsString().trim();
            if (name.isEmpty()) {
                return Reply.status(400, "{\"code\":\"BadRequestError\",\"message\":\"name\"}");
            }
            Catalog.Playlist pl = new Catalog.Playlist("mp." + (playlists.size() + 1), name, "listener");
            playlists.put(pl.id, pl);
            return list("playlists", playlists(List.of(pl)), 1, 0);
        }
        Catalog.Playlist pl = playlists.get(p[3]);
        if (pl == null) {
            return notFound();
        }
        if (p.length > 4 && p[4].equals("tracks")) {
            if (get) {
                return list("tracks", tracks(pl.tracks), limit, offset);
            }
            if (request.method.equals("PUT")) {
                pl.tracks.clear();
            }
            for (String id : ids(request.body, "tracks")) {
                Catalog.Track t = catalog.tracks.get(id);
                if (t != null) {
                    pl.tracks.add(t);
                }
            }
            return Reply.json("{}");
        }
        return list("playlists", playlists(List.of(pl)), 1, 0);
    }

    /** Adds ids (those known in known) to set, or takes them out. */
    private static Reply change(Set<String> set, List<String> ids, boolean delete, Map<String, ?> known) {
        for (String id : ids) {
            if (id == null || !known.containsKey(id)) {
                return notFound();
            }
            if (delete) {
                set.remove(id);
            } else {
                set.add(id);
            }
        }
        return Reply.json("{}");
    }

    /** The ids of a body {"key": [{"id": ...}, ...]}. */
    private static List<String> ids(String body, String key) {
        List<String> out = new ArrayList<>();
        JsonObject o = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject().get("id").getAsString()));
        }
        return out;
    }

    private List<Catalog.Track> tracksOf(Set<String> ids) {
        List<Catalog.Track> out = new ArrayList<>();
        ids.forEach(id -> out.add(catalog.tracks.get(id)));
        return out;
    }

    private Reply search(String query, String type, int perType) {
        JsonObject data = new JsonObject();
        if (type.isEmpty() || type.contains("artist")) {
            data.add("artists", array(artists(catalog.search(query, Catalog.Artist.class)), perType));
        }
        if (type.isEmpty() || type.contains("track")) {
            data.add("tracks", array(tracks(catalog.search(query, Catalog.Track.class)), perType));
        }
        if (type.isEmpty() || type.contains("album")) {
            data.add("albums", array(albums(catalog.search(query, Catalog.Album.class)), perType));
        }
        if (type.isEmpty() || type.contains("playlist")) {
            data.add("playlists", array(playlists(catalog.search(query, Catalog.Playlist.class)), perType));
        }
        JsonObject search = new JsonObject();
        search.addProperty("query", query);
        search.add("data", data);
        JsonObject r = new JsonObject();
        r.add("search", search);
        return Reply.json(r);
    }

    // ---- the JSON of the catalog, as Napster gives it

    private static Reply notFound() {
        return Reply.status(404, "{\"code\":\"NotFoundError\",\"message\":\"not found\"}");
    }

    private static Reply list(String key, List<JsonObject> all, int limit, int offset) {
        JsonObject r = new JsonObject();
        r.add(key, array(Catalog.page(all, offset, limit), Integer.MAX_VALUE));
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", all.size());
        meta.addProperty("returnedCount", Math.min(limit, Math.max(0, all.size() - offset)));
        r.add("meta", meta);
        return Reply.json(r);
    }

    private static JsonArray array(List<JsonObject> items, int max) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < items.size() && i < max; i++) {
            a.add(items.get(i));
        }
        return a;
    }

    private static List<JsonObject> artists(List<Catalog.Artist> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Artist a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "artist");
            o.addProperty("id", a.id);
            o.addProperty("name", a.name);
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> albums(List<Catalog.Album> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Album a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "album");
            o.addProperty("id", a.id);
            o.addProperty("name", a.title);
            o.addProperty("artistName", a.artist.name);
            o.addProperty("trackCount", a.tracks.size());
            o.addProperty("released", a.year + "-01-01T00:00:00.000Z");
            JsonObject contributors = new JsonObject();
            contributors.addProperty("primaryArtist", a.artist.id);
            o.add("contributingArtists", contributors);
            out.add(o);
        }
        return out;
    }

    private static JsonObject track(Catalog.Track t) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "track");
        o.addProperty("id", t.id);
        o.addProperty("name", t.title);
        o.addProperty("index", t.number);
        o.addProperty("playbackSeconds", t.durationSeconds);
        o.addProperty("artistId", t.album.artist.id);
        o.addProperty("artistName", t.album.artist.name);
        o.addProperty("albumId", t.album.id);
        o.addProperty("albumName", t.album.title);
        return o;
    }

    private static List<JsonObject> tracks(List<Catalog.Track> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(t -> out.add(track(t)));
        return out;
    }

    private static List<JsonObject> playlists(List<Catalog.Playlist> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Playlist pl : list) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "playlist");
            o.addProperty("id", pl.id);
            o.addProperty("name", pl.title);
            o.addProperty("trackCount", pl.tracks.size());
            out.add(o);
        }
        return out;
    }

    /** An editorial post on each artist, pointing at the editors' first playlist. */
    private List<JsonObject> posts(List<Catalog.Artist> artists) {
        List<JsonObject> out = new ArrayList<>();
        String playlist = catalog.playlists.isEmpty() ? "" : catalog.playlists.keySet().iterator().next();
        for (Catalog.Artist a : artists) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "post." + a.id);
            o.addProperty("name", "Meet " + a.name);
            o.addProperty("description", "A few words on " + a.name + ".");
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("url", a.imageUrl);
            images.add(image);
            o.add("images", images);
            JsonObject ids = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(playlist);
            ids.add("ids", list);
            JsonObject links = new JsonObject();
            links.add("playlists", ids);
            o.add("links", links);
            out.add(o);
        }
        return out;
    }
}
