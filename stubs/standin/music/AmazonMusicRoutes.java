/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Amazon Music under
 * /amazonmusic/: the sign-in page (www/ap/oa) and its token endpoint (api/auth/o2/token), the
 * listing pages (api/music/home, albums, playlists, stations, search) in the page form
 * AmazonMusicManager parses, and the user's library (v1/me/library/..., empty) in the form
 * AmazonMusicFavoriteManager parses. The settings "amazon.login.base", "amazon.api.base" and
 * "amazonmusic.api.base" send the app's Amazon Music requests here.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Amazon Music: the catalog as listing pages (albums, playlists and stations open, tracks play);
 * the codes given by the sign-in page and the tokens traded for them are kept here. Pages and the
 * library need a token (Authorization: Bearer ...).
 */
final class AmazonMusicRoutes implements Routes {
    private static final int PAGE = 20;
    private final Catalog catalog;
    private final Set<String> codes = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private String base = "";

    AmazonMusicRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "amazonmusic";
    }

    @Override
    public void pointAppAt(String base) {
        this.base = base;
        System.setProperty("amazon.login.base", base + "www");
        System.setProperty("amazon.api.base", base + "api");
        System.setProperty("amazonmusic.api.base", base + "v1/");
    }

    @Override
    public synchronized Reply handle(Request request) {
        String path = request.path;
        if (path.equals("/www/ap/oa")) {
            // the sign-in page answers as after the person signed in: back to redirect_uri with a code
            String redirect = request.param("redirect_uri", "");
            if (redirect.isEmpty() || request.param("client_id", "").isEmpty()) {
                return Reply.status(400, "invalid_request");
            }
            String code = "amazon-code-" + (codes.size() + 1);
            codes.add(code);
            return new Reply(302, "text/plain; charset=utf-8", redirect + (redirect.contains("?") ? "&" : "?")
                    + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
        }
        if (path.equals("/api/auth/o2/token")) {
            java.util.Map<String, String> form = Request.params(request.body);
            if (!request.method.equals("POST") || !"authorization_code".equals(form.get("grant_type"))
                    || !codes.remove(form.get("code"))) {
                return new Reply(400, "application/json; charset=utf-8", "{\"error\":\"invalid_grant\"}");
            }
            String token = "amazon-token-" + (tokens.size() + 1);
            // Tokens stay valid for the life of this server even though the reply says they expire
            // in 3600 seconds.
            tokens.add(token);
            JsonObject r = new JsonObject();
            r.addProperty("access_token", token);
            r.addProperty("refresh_token", "amazon-refresh-" + tokens.size());
            r.addProperty("token_type", "bearer");
            r.addProperty("expires_in", 3600);
            return Reply.json(r);
        }
        String auth = request.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length()))) {
            return Reply.status(401, "{\"error\":\"invalid_token\"}");
        }
        int offset = Integer.parseInt(request.param("offset", "0"));
        if (path.startsWith("/v1/me/library/")) {
            // nothing in the app adds to the user's Amazon Music library: a new user's is empty
            return Reply.json(emptyLibrary());
        }
        String[] p = path.substring(1).split("/");
        if (p.length < 3 || !p[0].equals("api") || !p[1].equals("music")) {
            return null;
        }
        String music = base + "api/music/";
        switch (p[2]) {
            case "home": {
                List<JsonObject> items = new ArrayList<>();
                items.add(node("Albums", "albums", 0, music));
                items.add(node("Playlists", "playlists", 0, music));
                items.add(node("Stations", "stations", 0, music));
                return page("Amazon Music", items, 0);
            }
            case "albums":
                if (p.length > 3) {
                    Catalog.Album a = catalog.albums.get(p[3]);
                    return a == null ? notFound() : page(a.title, tracks(a.tracks), offset);
                }
                return page("Albums", albums(new ArrayList<>(catalog.albums.values()), music), offset);
            case "playlists":
                if (p.length > 3) {
                    Catalog.Playlist pl = catalog.playlists.get(p[3]);
                    return pl == null ? notFound() : page(pl.title, tracks(pl.tracks), offset);
                }
                List<JsonObject> playlists = new ArrayList<>();
                for (Catalog.Playlist pl : catalog.playlists.values()) {
                    JsonObject o = node(pl.title, "playlists/" + pl.id, 1, music);
                    o.addProperty("id", pl.id);
                    o.addProperty("subTitle", pl.tracks.size() + " songs");
                    playlists.add(o);
                }
                return page("Playlists", playlists, offset);
            case "stations": {
                List<JsonObject> stations = new ArrayList<>();
                for (Catalog.Station s : catalog.stations.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s.id);
                    o.addProperty("title", s.name);
                    o.addProperty("subTitle", s.description);
                    o.addProperty("image", s.imageUrl);
                    o.addProperty("url", s.streamUrl);
                    o.addProperty("itemType", 4);
                    stations.add(o);
                }
                return page("Stations", stations, offset);
            }
            case "search": {
                String words = request.param("keywords", "");
                List<JsonObject> items = albums(catalog.search(words, Catalog.Album.class), music);
                items.addAll(tracks(catalog.search(words, Catalog.Track.class)));
                return page("Search", items, offset);
            }
            default:
                return null;
        }
    }

    private static JsonObject emptyLibrary() {
        JsonObject r = new JsonObject();
        r.add("data", new JsonArray());
        return r;
    }

    private static Reply notFound() {
        return Reply.status(404, "{\"error\":\"not found\"}");
    }

    /** A listing page: its title, the items from offset (PAGE of them) and the suffix of the next page. */
    private static Reply page(String title, List<JsonObject> all, int offset) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        JsonArray items = new JsonArray();
        Catalog.page(all, offset, PAGE).forEach(items::add);
        r.add("items", items);
        r.addProperty("nextPage", offset + PAGE < all.size() ? "?offset=" + (offset + PAGE) : "");
        return Reply.json(r);
    }

    /** An item that opens a page: currentUrl + detailPath. */
    private static JsonObject node(String title, String detailPath, int itemType, String music) {
        JsonObject o = new JsonObject();
        o.addProperty("id", detailPath);
        o.addProperty("title", title);
        o.addProperty("itemType", itemType);
        o.addProperty("currentUrl", music);
        o.addProperty("detailPath", detailPath);
        o.addProperty("parseLab", detailPath.contains("/") ? detailPath.substring(0, detailPath.indexOf('/')) : detailPath);
        return o;
    }

    private static List<JsonObject> albums(List<Catalog.Album> list, String music) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Album a : list) {
            JsonObject o = node(a.title, "albums/" + a.id, 2, music);
            o.addProperty("id", a.id);
            o.addProperty("artist", a.artist.name);
            o.addProperty("subTitle", a.artist.name + " · " + a.year);
            o.addProperty("image", a.imageUrl);
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> tracks(List<Catalog.Track> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Catalog.Track t : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("title", t.title);
            o.addProperty("artist", t.album.artist.name);
            o.addProperty("image", t.album.imageUrl);
            o.addProperty("url", t.streamUrl);
            o.addProperty("itemType", 5);
            out.add(o);
        }
        return out;
    }
}
