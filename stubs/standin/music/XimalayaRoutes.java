/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Ximalaya's open API as
 * AlbumApi reads it: the categories (the catalog's genres), a category's albums, an album's tracks
 * and album search, each a page of count entries. A request without the signed app parameters
 * (app_key, sig) is refused.
 */
package standin.music;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Everything under /ximalaya/: categories/list, albums/list, albums/browse, search/albums. */
final class XimalayaRoutes implements Routes {
    private final Catalog catalog;

    XimalayaRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "ximalaya";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("xmly.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        if (request.param("app_key", "").isEmpty() || request.param("sig", "").isEmpty()) {
            return Reply.status(403, "unsigned request");
        }
        switch (request.path) {
            case "/categories/list":
                JsonArray categories = new JsonArray();
                catalog.genres.values().forEach(g -> categories.add(Listings.entry("id", g.id, "category_name", g.name)));
                return page(request, "categories", categories);
            case "/albums/list":
                Catalog.Genre genre = catalog.genres.get(request.param("category_id", ""));
                return albums(request, genre == null ? List.of() : genre.albums);
            case "/search/albums":
                return albums(request, catalog.search(request.param("q", ""), Catalog.Album.class));
            case "/albums/browse":
                Catalog.Album album = catalog.albums.get(request.param("album_id", ""));
                if (album == null) {
                    return Reply.status(404, "no such album");
                }
                List<Catalog.Track> tracks = new ArrayList<>(album.tracks);
                if (request.param("sort", "asc").equals("desc")) {
                    java.util.Collections.reverse(tracks);
                }
                JsonArray items = new JsonArray();
                for (Catalog.Track t : tracks) {
                    JsonObject o = Listings.entry("track_title", t.title, "cover_url_large", album.imageUrl, "play_url_32", t.streamUrl);
                    o.addProperty("id", Long.parseLong(t.id.replaceAll("\\D", "")));
                    o.add("announcer", Listings.entry("nickname", album.artist.name));
                    o.addProperty("created_at", java.time.LocalDate.of(album.year, 1, 1).toEpochDay() * 86_400_000L);
                    o.addProperty("play_count", 0);
                    items.add(o);
                }
                return page(request, "tracks", items);
            default:
                return null;
        }
    }

    private static Reply albums(Request request, List<Catalog.Album> albums) {
        JsonArray items = new JsonArray();
        albums.forEach(a -> items.add(Listings.entry("id", a.id, "album_title", a.title, "cover_url_large", a.imageUrl)));
        return page(request, "albums", items);
    }

    /** The page of all that the request asks for (page from 1, count per page). */
    private static Reply page(Request request, String key, JsonArray all) {
        int count = Math.max(1, Integer.parseInt(request.param("count", "20")));
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.addProperty("current_page", page);
        o.addProperty("total_page", Math.max(1, (all.size() + count - 1) / count));
        o.addProperty("total_count", all.size());
        return Reply.json(o);
    }
}
