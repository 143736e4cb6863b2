/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Qobuz's API
 * (api.json/0.2: catalog/search, album/..., artist/..., playlist/..., favorite/..., genre/list,
 * purchase/...), under /qobuz/, in the form QobuzDataActions parses. The setting
 * "qobuz.api.base" sends the app's Qobuz requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** Qobuz: the catalog, the user's favourites (with when they were added) and playlists kept here. */
final class QobuzRoutes implements Routes {
    private final Catalog catalog;
    /** Favourite ids by kind (tracks, albums, artists) with the time each was added. */
    private final Map<String, Map<String, Long>> favorites = new LinkedHashMap<>();
    private final Map<String, Catalog.Playlist> userPlaylists = new LinkedHashMap<>();
    private long clock = 1700000000L;

    QobuzRoutes(Catalog catalog) {
        this.catalog = catalog;
        for (String kind : new String[]{"tracks", "albums", "artists"}) {
            favorites.put(kind, new LinkedHashMap<>());
        }
        Catalog.Playlist mine = new Catalog.Playlist("q-pl-1", "My Qobuz Mix", "listener");
        userPlaylists.put(mine.id, mine);
    }

    @Override
    public String root() {
        return "qobuz";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("qobuz.api.base", base);
    }

    @Override
    public synchronized Reply handle(Request request) {
        int offset = Integer.parseInt(request.param("offset", "0"));
        int limit = Integer.parseInt(request.param("limit", "50"));
        switch (request.path) {
            case "/catalog/search":
                return Reply.json(search(request.param("query", ""), request.param("type", ""), offset, limit));
            case "/album/getFeatured": {
                // each chart ranks the albums by its own measure: new releases newest first, the streaming
                // chart by the playlists that hold their tracks, the download chart longest on sale first
                List<Catalog.Album> ranked = new ArrayList<>(catalog.albums.values());
                String type = request.param("type", "");
                if (type.equals("new-releases") || type.equals("best-sellers")) {
                    ranked.sort(Comparator.comparingInt(a -> type.equals("new-releases") ? -a.year : a.year));
                } else if (type.equals("most-streamed")) {
                    ranked.sort(Comparator.comparingLong(a -> -a.tracksIn(Stream.concat(catalog.playlists.values().stream(),
                            userPlaylists.values().stream()))));
                }
                JsonObject r = new JsonObject();
                r.add("albums", section(albums(ranked), offset, limit));
                return Reply.json(r);
            }
            case "/playlist/getFeatured": {
                JsonObject r = new JsonObject();
                r.add("playlists", section(playlists(new ArrayList<>(catalog.playlists.values())), offset, limit));
                return Reply.json(r);
            }
            case "/playlist/getUserPlaylists": {
                JsonObject r = new JsonObject();
                r.add("playlists", section(playlists(new ArrayList<>(userPlaylists.values())), offset, limit));
                return Reply.json(r);
            }
            case "/playlist/get": {
                Catalog.Playlist pl = userPlaylists.getOrDefault(request.param("playlist_id", ""),
                        catalog.playlists.get(request.param("playlist_id", "")));
                if (pl == null) {
                    return Reply.status(404, "{\"status\":\"error\",\"message\":\"No result\"}");
                }
                JsonObject r = playlist(pl);
                r.add("tracks", section(tracks(pl.tracks), offset, limit));
                return Reply.json(r);
            }
            case "/playlist/addTracks": {
                Catalog.Playlist pl = userPlaylists.get(request.param("playlist_id", ""));
                if (pl == null) {
                    return Reply.status(404, "{\"status\":\"error\",\"message\":\"No playlist\"}");
                }
                for (String id : request.param("track_ids", "").split(",")) {
                    Catalog.Track t = catalog.tracks.get(id.trim());
                    if (t != null) {
                        pl.tracks.add(t);
                    }
                }
                return Reply.json(playlist(pl));
            }
            case "/album/get": {
                Catalog.Album album = catalog.albums.get(request.param("album_id", ""));
                if (album == null) {
                    return Reply.status(404, "{\"status\":\"error\",\"message\":\"No result\"}");
                }
                JsonObject r = album(album);
                r.add("tracks", section(tracks(album.tracks), 0, album.tracks.size()));
                return Reply.json(r);
            }
            case "/artist/get": {
                Catalog.Artist artist = catalog.artists.get(request.param("artist_id", ""));
                if (artist == null) {
                    return Reply.status(404, "{\"status\":\"error\",\"message\":\"No result\"}");
                }
                JsonObject r = artist(artist);
                r.add("albums", section(albums(artist.albums), offset, limit));
                return Reply.json(r);
            }
            case "/artist/getSimilarArtists": {
                List<JsonObject> artists = new ArrayList<>();
                for (Catalog.Artist a : catalog.artists.values()) {
                    boolean ofGenre = false;
                    for (Catalog.Album al : a.albums) {
                        // Similar artists here are every artist with an album in the genre whose
                        // number is genre_id (non-digits dropped; none gives 0), and artist_id is
                        // not read, whereas Qobuz answers with artists similar to the given
                        // artist.
                        ofGenre |= genreNumber(al.genre) == Integer.parseInt("0" + request.param("genre_id", "").replaceAll("\\D", ""));
                    }
                    if (ofGenre) {
                        artists.add(artist(a));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("artists", section(artists, offset, limit));
                return Reply.json(r);
            }
            case "/genre/list": {
                List<JsonObject> genres = new ArrayList<>();
                for (Catalog.Genre g : catalog.genres.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", genreNumber(g));
                    o.addProperty("name", g.name);
                    genres.add(o);
                }
                JsonObject r = new JsonObject();
                r.add("genres", section(genres, 0, genres.size()));
                return Reply.json(r);
            }
            case "/purchase/getUserPurchases": {
                JsonObject r = new JsonObject();
                // Purchases are always empty in this stub, while Qobuz lists the albums and tracks
                // the user has bought.
                r.add("albums", section(new ArrayList<>(), 0, 0));
                r.add("tracks", section(new ArrayList<>(), 0, 0));
                return Reply.json(r);
            }
            case "/favorite/create":
            case "/favorite/delete":
                return favorite(request, request.path.endsWith("create"));
            case "/favorite/status": {
                String kind = request.param("type", "") + "s";
                JsonObject r = new JsonObject();
                r.addProperty("status", favorites.containsKey(kind) && favorites.get(kind).containsKey(request.param("item_id", "")));
                return Reply.json(r);
            }
            case "/favorite/getUserFavorites":
                return userFavorites(request.param("type", "tracks"), offset, limit);
            default:
                return null;
        }
    }

    private Reply favorite(Request request, boolean add) {
        for (String kind : new String[]{"tracks", "albums", "artists"}) {
            String ids = request.param(kind.substring(0, kind.length() - 1) + "_ids", "");
            for (String id : ids.split(",")) {
                id = id.trim();
                boolean known = kind.equals("tracks") ? catalog.tracks.containsKey(id)
                        : kind.equals("albums") ? catalog.albums.containsKey(id) : catalog.artists.containsKey(id);
                if (!known) {
                    continue;
                }
                if (add) {
                    favorites.get(kind).put(id, ++clock);
                } else {
                    favorites.get(kind).remove(id);
                }
            }
        }
        return Reply.json("{\"status\":\"success\"}");
    }

    private Reply userFavorites(String type, int offset, int limit) {
        Map<String, Long> kind = favorites.get(type);
        if (kind == null) {
            return Reply.status(400, "{\"status\":\"error\",\"message\":\"type\"}");
        }
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Long> e : kind.entrySet()) {
            JsonObject o = type.equals("tracks") ? track(catalog.tracks.get(e.getKey()))
                    : type.equals("albums") ? album(catalog.albums.get(e.getKey())) : artist(catalog.artists.get(e.getKey()));
            o.addProperty("favorited_at", e.getValue());
            items.add(o);
        }
        JsonObject r = new JsonObject();
        r.add(type, section(items, offset, limit));
        return Reply.json(r);
    }

    private JsonObject search(String query, String type, int offset, int limit) {
        JsonObject r = new JsonObject();
        if (type.isEmpty() || type.equals("albums")) {
            r.add("albums", section(albums(catalog.search(query, Catalog.Album.class)), offset, limit));
        }
        if (type.isEmpty() || type.equals("tracks")) {
            r.add("tracks", section(tracks(catalog.search(query, Catalog.Track.class)), offset, limit));
        }
        if (type.isEmpty() || type.equals("artists")) {
            List<JsonObject> artists = new ArrayList<>();
            catalog.search(query, Catalog.Artist.class).forEach(a -> artists.add(artist(a)));
            r.add("artists", section(artists, offset, limit));
        }
        if (type.isEmpty() || type.equals("playlists")) {
            r.add("playlists", section(playlists(catalog.search(query, Catalog.Playlist.class)), offset, limit));
        }
        return r;
    }

    // ---- the JSON of the catalog, as Qobuz gives it

    private static int genreNumber(Catalog.Genre g) {
        return Integer.parseInt(g.id.replaceAll("\\D", ""));
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("small", url);
        // Both sizes share one URL here, where Qobuz gives a separate image for each size.
        o.addProperty("large", url);
        return o;
    }

    private static JsonObject artist(Catalog.Artist a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("albums_count", a.albums.size());
        o.add("image", image(a.imageUrl));
        return o;
    }

    private static JsonObject album(Catalog.Album a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("tracks_count", a.tracks.size());
        // released_at counts 365-day years from 1970, so year 2000 gives 30 × 31536000 =
        // 946080000, seven days before that year starts because leap days are left out; Qobuz
        // gives the album's real release time.
        o.addProperty("released_at", (a.year - 1970) * 31536000L);
        o.add("image", image(a.imageUrl));
        JsonObject artist = new JsonObject();
        artist.addProperty("id", a.artist.id);
        artist.addProperty("name", a.artist.name);
        o.add("artist", artist);
        JsonObject genre = new JsonObject();
        genre.addProperty("id", genreNumber(a.genre));
        genre.addProperty("name", a.genre.name);
        JsonArray path = new JsonArray();
        path.add(genreNumber(a.genre));
        genre.add("path", path);
        o.add("genre", genre);
        return o;
    }

    private static JsonObject track(Catalog.Track t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("duration", t.durationSeconds);
        o.addProperty("track_number", t.number);
        // Every track is marked displayable and streamable here, while Qobuz sets these per track
        // from its rights.
        o.addProperty("displayable", true);
        o.addProperty("streamable", true);
        JsonObject performer = new JsonObject();
        performer.addProperty("id", t.album.artist.id);
        performer.addProperty("name", t.album.artist.name);
        o.add("performer", performer);
        o.add("album", album(t.album));
        return o;
    }

    private static JsonObject playlist(Catalog.Playlist pl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pl.id);
        o.addProperty("name", pl.title);
        o.addProperty("tracks_count", pl.tracks.size());
        JsonObject owner = new JsonObject();
        owner.addProperty("name", pl.owner);
        o.add("owner", owner);
        JsonArray images = new JsonArray();
        if (!pl.tracks.isEmpty()) {
            images.add(pl.tracks.get(0).album.imageUrl);
        }
        o.add("images300", images);
        return o;
    }

    private static List<JsonObject> albums(List<Catalog.Album> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(a -> out.add(album(a)));
        return out;
    }

    private static List<JsonObject> tracks(List<Catalog.Track> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(t -> out.add(track(t)));
        return out;
    }

    private static List<JsonObject> playlists(List<Catalog.Playlist> list) {
        List<JsonObject> out = new ArrayList<>();
        list.forEach(p -> out.add(playlist(p)));
        return out;
    }

    /** A section of a reply: the items from offset (at most limit), and the total. */
    private static JsonObject section(List<JsonObject> all, int offset, int limit) {
        JsonObject s = new JsonObject();
        s.addProperty("offset", offset);
        s.addProperty("limit", limit);
        s.addProperty("total", all.size());
        JsonArray items = new JsonArray();
        Catalog.page(all, offset, limit).forEach(items::add);
        s.add("items", items);
        return s;
    }
}
