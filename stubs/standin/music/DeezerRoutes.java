/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Deezer's entry API as
 * the app's Deezer classes read it (DeezerActionApi, DeezerEntry). Every node is an entry with a
 * title, a url, its actions (themselves urls) and a page of child entries.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deezer under /deezer/, from the catalog: the home (flow, recommendations, genres, the library),
 * genres with their selection, albums, playlists, artists and tracks, albums, artists, playlists,
 * mixes and users with their flow, library, followings and followers. Lists come in pages of
 * PAGE entries ("?p=2" is the second). The signed-in user is user 1: favourites, mixes and own
 * playlists are kept, and the actions (favorite.insert/remove, playlist.insert/remove/delete)
 * change them.
 */
final class DeezerRoutes implements Routes {
    static final int PAGE = 10;
    /**
     * The signed-in user is always this fixed id. No request carries a token and none is checked,
     * whereas Deezer acts only for a user whose sign-in the request proves.
     */
    private static final String ME = "1";

    /** A Deezer user: name, whom they follow, and their favourites and mixes (genre ids). */
    private static final class User {
        final String id;
        final String name;
        final Set<String> followings = new LinkedHashSet<>();
        final Set<String> tracks = new LinkedHashSet<>();
        final Set<String> albums = new LinkedHashSet<>();
        final Set<String> artists = new LinkedHashSet<>();
        final Set<String> playlists = new LinkedHashSet<>();
        final Set<String> mixes = new LinkedHashSet<>();

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Catalog catalog;
    private final Map<String, User> users = new LinkedHashMap<>();
    private String base = "";

    DeezerRoutes(Catalog catalog) {
        this.catalog = catalog;
        User me = user(ME, "Stand-in Listener", "3", "4");
        me.tracks.addAll(Arrays.asList("t1", "t6"));
        me.albums.add("al3");
        me.artists.add("ar1");
        me.mixes.add("g1");
        User ana = user("2", "Ana Example", ME, "3");
        ana.tracks.addAll(Arrays.asList("t4", "t9"));
        ana.albums.add("al2");
        ana.playlists.add("pl2");
        ana.mixes.add("g2");
        user("3", "Ben Sample", ME).artists.add("ar3");
        user("4", "Deezer Editor").playlists.addAll(Arrays.asList("pl1", "pl2"));
    }

    private User user(String id, String name, String... followings) {
        User u = new User(id, name);
        u.followings.addAll(Arrays.asList(followings));
        users.put(id, u);
        return u;
    }

    @Override
    public String root() {
        return "deezer";
    }

    @Override
    public void pointAppAt(String base) {
        this.base = base;
        System.setProperty("deezer.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        if (base.isEmpty()) {
            base = "http://" + request.headers.getOrDefault("host", "127.0.0.1") + "/deezer/";
        }
        String[] p = request.path.replaceAll("^/+|/+$", "").split("/");
        String pageParam = request.param("p", "1");
        int page = pageParam.matches("\\d+") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
        User me = users.get(ME);
        switch (p[0]) {
            case "":
                return Reply.json(list(node("home", "Deezer", ""), Arrays.asList(
                        node("deezer.flow", "Flow", "user/" + ME + "/flow"),
                        node("deezer.recommendations", "Recommended tracks", "recommendations"),
                        node("deezer.genres", "Genres", "genres"),
                        node("deezer.library", "My Library", "library")), 1));
            case "library":
                List<JsonObject> sections = library(me, "library");
                sections.add(node("library.followings", "Followings", "user/" + ME + "/followings"));
                sections.add(node("library.followers", "Followers", "user/" + ME + "/followers"));
                return Reply.json(list(node("library", "My Library", "library"), sections, 1));
            case "recommendations":
                List<JsonObject> recommended = new ArrayList<>();
                for (Catalog.Track t : catalog.tracks.values()) {
                    if (!me.tracks.contains(t.id)) {
                        recommended.add(track(t, null));
                    }
                }
                return Reply.json(list(node("recommendations", "Recommended tracks", "recommendations"), recommended, page));
            case "genres":
                List<JsonObject> genres = new ArrayList<>();
                for (Catalog.Genre g : catalog.genres.values()) {
                    genres.add(genre(g));
                }
                return Reply.json(list(node("genres", "Genres", "genres"), genres, page));
            case "genre":
                return genre(catalog.genres.get("g" + p[1]), p.length > 2 ? p[2] : "", page);
            case "track":
                return Reply.json(track(catalog.tracks.get(p[1]), null));
            case "album":
                Catalog.Album album = catalog.albums.get(p[1]);
                return Reply.json(list(album(album), tracks(album.tracks, null), page));
            case "artist":
                Catalog.Artist artist = catalog.artists.get(p[1]);
                List<Catalog.Track> byArtist = new ArrayList<>();
                artist.albums.forEach(a -> byArtist.addAll(a.tracks));
                return Reply.json(list(artist(artist), tracks(byArtist, null), page));
            case "playlist":
                return playlist(p, request, page);
            case "mix":
                Catalog.Genre mixed = catalog.genres.get(p[1]);
                List<Catalog.Track> mix = new ArrayList<>();
                mixed.albums.forEach(a -> mix.addAll(a.tracks));
                return Reply.json(list(mix(mixed), tracks(mix, null), page));
            case "user":
                return user(users.get(p[1]), p.length > 2 ? String.join("/", Arrays.copyOfRange(p, 2, p.length)) : "", page);
            case "favorite":
                return favorite(me, p[1].equals("insert"), p[2], p[3]);
            default:
                return null;
        }
    }

    // ---- nodes

    private JsonObject node(String id, String title, String path) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("title", title);
        e.addProperty("url", base + path);
        return e;
    }

    private static JsonArray images(String url) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("width", 500);
        image.addProperty("height", 500);
        JsonArray images = new JsonArray();
        images.add(image);
        return images;
    }

    /** entry with the page-th page of children as its content, and where the next page is. */
    private static JsonObject list(JsonObject entry, List<JsonObject> children, int page) {
        JsonArray entries = new JsonArray();
        Catalog.page(children, (page - 1) * PAGE, PAGE).forEach(entries::add);
        JsonObject content = new JsonObject();
        content.add("entries", entries);
        JsonObject collection = new JsonObject();
        collection.addProperty("limit", PAGE);
        collection.addProperty("total", children.size());
        content.add("collection", collection);
        if (page * PAGE < children.size()) {
            JsonObject pagination = new JsonObject();
            pagination.addProperty("next", entry.get("url").getAsString() + "?p=" + (page + 1));
            content.add("pagination", pagination);
        }
        entry.add("content", content);
        return entry;
    }

    /** The favorite.insert or favorite.remove action of an item, as the signed-in user has it. */
    private JsonArray actions(String kind, String id, Set<String> favourites) {
        JsonArray actions = new JsonArray();
        boolean liked = favourites.contains(id);
        actions.add(node(kind + "." + id + (liked ? ".favorite.remove" : ".favorite.insert"),
                liked ? "Remove from Favorites" : "Add to Favorites", "favorite/" + (liked ? "remove/" : "insert/") + kind + "/" + id));
        return actions;
    }

    private JsonObject track(Catalog.Track t, Catalog.Playlist in) {
        User me = users.get(ME);
        JsonObject e = node("track." + t.id, t.title, "track/" + t.id);
        e.addProperty("type", "track");
        JsonArray streams = new JsonArray();
        JsonObject stream = new JsonObject();
        stream.addProperty("url", t.streamUrl);
        stream.addProperty("format", "mp3");
        streams.add(stream);
        e.add("streams", streams);
        e.add("images", images(t.album.imageUrl));
        e.add("artist", node("artist." + t.album.artist.id, t.album.artist.name, "artist/" + t.album.artist.id));
        e.add("album", node("album." + t.album.id, t.album.title, "album/" + t.album.id));
        JsonArray actions = actions("track", t.id, me.tracks);
        actions.add(node("track." + t.id + ".playlist.insert", "Add to Playlist", "playlist/insert/" + t.id));
        if (in != null && ME.equals(in.owner)) {
            actions.add(node("track." + t.id + ".playlist.remove", "Remove from Playlist", "playlist/remove/" + in.id + "/" + t.id));
        }
        e.add("actions", actions);
        return e;
    }

    private List<JsonObject> tracks(List<Catalog.Track> tracks, Catalog.Playlist in) {
        List<JsonObject> out = new ArrayList<>();
        tracks.forEach(t -> out.add(track(t, in)));
        return out;
    }

    private JsonObject album(Catalog.Album a) {
        JsonObject e = node("album." + a.id, a.title, "album/" + a.id);
        e.addProperty("type", "album");
        e.add("images", images(a.imageUrl));
        e.add("artist", node("artist." + a.artist.id, a.artist.name, "artist/" + a.artist.id));
        e.add("actions", actions("album", a.id, users.get(ME).albums));
        return e;
    }

    private JsonObject artist(Catalog.Artist a) {
        JsonObject e = node("artist." + a.id, a.name, "artist/" + a.id);
        e.addProperty("type", "artist");
        e.add("images", images(a.imageUrl));
        e.add("actions", actions("artist", a.id, users.get(ME).artists));
        return e;
    }

    private JsonObject playlist(Catalog.Playlist pl) {
        JsonObject e = node("playlist." + pl.id, pl.title, "playlist/" + pl.id);
        e.addProperty("type", "playlist");
        e.addProperty("description", pl.tracks.size() + " tracks");
        if (!pl.tracks.isEmpty()) {
            e.add("images", images(pl.tracks.get(0).album.imageUrl));
        }
        JsonArray actions = actions("playlist", pl.id, users.get(ME).playlists);
        if (ME.equals(pl.owner)) {
            actions.add(node("playlist." + pl.id + ".playlist.delete", "Delete Playlist", "playlist/delete/" + pl.id));
        }
        e.add("actions", actions);
        return e;
    }

    private JsonObject mix(Catalog.Genre g) {
        JsonObject e = node("mix." + g.id, g.name + " Mix", "mix/" + g.id);
        e.addProperty("type", "mix");
        e.addProperty("description", "Tracks like " + g.name);
        e.add("images", images(g.albums.get(0).imageUrl));
        e.add("actions", actions("mix", g.id, users.get(ME).mixes));
        return e;
    }

    private JsonObject genre(Catalog.Genre g) {
        JsonObject e = node("genre." + g.id.substring(1), g.name, "genre/" + g.id.substring(1));
        e.add("images", images(g.albums.get(0).imageUrl));
        return e;
    }

    private JsonObject user(User u) {
        JsonObject e = node("user." + u.id, u.name, "user/" + u.id);
        e.addProperty("type", "user");
        return e;
    }

    // ---- lists

    /** A genre, or one of its sections: selection, albums, playlists, artists, tracks. */
    private Reply genre(Catalog.Genre g, String section, int page) {
        String n = g.id.substring(1);
        List<Catalog.Track> tracks = new ArrayList<>();
        g.albums.forEach(a -> tracks.addAll(a.tracks));
        List<JsonObject> children = new ArrayList<>();
        switch (section) {
            case "":
                for (String s : new String[]{"selection", "tracks", "albums", "playlists", "artists"}) {
                    children.add(node("genre." + n + "." + s, Character.toUpperCase(s.charAt(0)) + s.substring(1), "genre/" + n + "/" + s));
                }
                return Reply.json(list(genre(g), children, 1));
            case "selection":
                children.add(album(g.albums.get(g.albums.size() - 1)));
                break;
            case "albums":
                g.albums.forEach(a -> children.add(album(a)));
                break;
            case "playlists":
                for (Catalog.Playlist pl : catalog.playlists.values()) {
                    if (pl.tracks.stream().anyMatch(tracks::contains)) {
                        children.add(playlist(pl));
                    }
                }
                break;
            case "artists":
                new LinkedHashSet<>(artistsOf(g.albums)).forEach(a -> children.add(artist(a)));
                break;
            case "tracks":
                children.addAll(tracks(tracks, null));
                break;
            default:
                return null;
        }
        return Reply.json(list(node("genre." + n + "." + section, g.name, "genre/" + n + "/" + section), children, page));
    }

    private static List<Catalog.Artist> artistsOf(List<Catalog.Album> albums) {
        List<Catalog.Artist> out = new ArrayList<>();
        albums.forEach(a -> out.add(a.artist));
        return out;
    }

    /** The library sections of u (ids prefix.tracks, prefix.playlists ...), under user/u/library/. */
    private List<JsonObject> library(User u, String prefix) {
        String at = "user/" + u.id + "/library/";
        return new ArrayList<>(Arrays.asList(
                node(prefix + ".tracks", "Favourite tracks", at + "tracks"),
                node(prefix + ".playlists", "Playlists", at + "playlists"),
                node(prefix + ".albums", "Albums", at + "albums"),
                node(prefix + ".artists", "Artists", at + "artists"),
                node(prefix + ".programs", "Mixes", at + "programs")));
    }

    /** A user, or what is below it: flow, library (and its sections), followings, followers. */
    private Reply user(User u, String below, int page) {
        List<JsonObject> children = new ArrayList<>();
        String path = "user/" + u.id + (below.isEmpty() ? "" : "/" + below);
        switch (below) {
            case "":
                children.add(node("user:" + u.id, "Flow", "user/" + u.id + "/flow"));
                children.add(node("user." + u.id + ".library", "Library", "user/" + u.id + "/library"));
                children.add(node("user." + u.id + ".followings", "Followings", "user/" + u.id + "/followings"));
                children.add(node("user." + u.id + ".followers", "Followers", "user/" + u.id + "/followers"));
                return Reply.json(list(user(u), children, 1));
            case "flow":
                // the user's favourites first, then the rest of the catalog
                List<Catalog.Track> flow = new ArrayList<>();
                u.tracks.forEach(id -> flow.add(catalog.tracks.get(id)));
                catalog.tracks.values().stream().filter(t -> !flow.contains(t)).forEach(flow::add);
                children.addAll(tracks(flow, null));
                break;
            case "library":
                children.addAll(library(u, "user." + u.id + ".library"));
                break;
            case "library/tracks":
                u.tracks.forEach(id -> children.add(track(catalog.tracks.get(id), null)));
                break;
            case "library/albums":
                u.albums.forEach(id -> children.add(album(catalog.albums.get(id))));
                break;
            case "library/artists":
                u.artists.forEach(id -> children.add(artist(catalog.artists.get(id))));
                break;
            case "library/playlists":
                for (Catalog.Playlist pl : catalog.playlists.values()) {
                    if (u.id.equals(pl.owner) || u.playlists.contains(pl.id)) {
                        children.add(playlist(pl));
                    }
                }
                break;
            case "library/programs":
                u.mixes.forEach(id -> children.add(mix(catalog.genres.get(id))));
                break;
            case "followings":
                u.followings.forEach(id -> children.add(user(users.get(id))));
                break;
            case "followers":
                users.values().stream().filter(v -> v.followings.contains(u.id)).forEach(v -> children.add(user(v)));
                break;
            default:
                return null;
        }
        return Reply.json(list(node(path.replace('/', '.'), u.name, path), children, page));
    }

    /**
     * A playlist, or an action on playlists: insert (the form of the user's playlists to add a
     * track to, "?p=" one of them or "new"), create ("?name="), remove a track, delete.
     */
    private Reply playlist(String[] p, Request request, int page) {
        String id = p[1];
        switch (id) {
            case "insert":
                String chosen = request.param("p", "");
                if (chosen.isEmpty()) {
                    JsonObject form = node("playlist.insert", "Add to Playlist", "playlist/insert/" + p[2]);
                    JsonObject field = node("playlist", "Playlist", "playlist/insert/" + p[2]);
                    JsonArray options = new JsonArray();
                    options.add(option("new", "Create a new playlist"));
                    catalog.playlists.values().stream().filter(pl -> ME.equals(pl.owner)).forEach(pl -> options.add(option(pl.id, pl.title)));
                    field.add("options", options);
                    JsonArray fields = new JsonArray();
                    fields.add(field);
                    form.add("fields", fields);
                    return Reply.json(form);
                }
                if (chosen.equals("new")) {
                    return Reply.json(node("playlist.create", "Create New Playlist", "playlist/create/" + p[2]));
                }
                Catalog.Playlist target = catalog.playlists.get(chosen);
                if (!target.tracks.contains(catalog.tracks.get(p[2]))) {
                    target.tracks.add(catalog.tracks.get(p[2]));
                }
                return described("Added to " + target.title);
            case "create":
                String name = request.param("name", "").trim();
                if (name.isEmpty()) {
                    return Reply.status(400, "a playlist needs a name");
                }
                Catalog.Playlist created = catalog.playlist(name, ME);
                created.tracks.add(catalog.tracks.get(p[2]));
                return described("Playlist " + name + " created");
            case "remove":
                catalog.playlists.get(p[2]).tracks.remove(catalog.tracks.get(p[3]));
                return described("Removed from " + catalog.playlists.get(p[2]).title);
            case "delete":
                Catalog.Playlist deleted = catalog.playlists.remove(p[2]);
                return described("Playlist " + deleted.title + " deleted");
            default:
                Catalog.Playlist pl = catalog.playlists.get(id);
                return Reply.json(list(playlist(pl), tracks(pl.tracks, pl), page));
        }
    }

    private Reply favorite(User me, boolean insert, String kind, String id) {
        Set<String> favourites = kind.equals("track") ? me.tracks : kind.equals("album") ? me.albums
                : kind.equals("artist") ? me.artists : kind.equals("playlist") ? me.playlists : me.mixes;
        if (insert) {
            favourites.add(id);
        } else {
            favourites.remove(id);
        }
        JsonObject e = node(kind + "." + id, "", kind + "/" + id);
        e.add("actions", actions(kind, id, favourites));
        e.addProperty("description", insert ? "Added to your favourites" : "Removed from your favourites");
        return Reply.json(e);
    }

    private static JsonObject option(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static Reply described(String description) {
        JsonObject e = new JsonObject();
        e.addProperty("description", description);
        return Reply.json(e);
    }
}
