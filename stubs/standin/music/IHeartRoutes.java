/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): iHeartRadio's API as
 * IHeartRadioService, SearchUrlFormats and FavoriteRequest use it: the "For You" list, favourite
 * stations and artist radios, favourite tracks, artists, and the streams the speaker fetches from
 * a queue's search URL (an M3U list).
 */
package standin.music;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Everything under /iheart/; a user's resources under /profiles/{profileId}/. */
final class IHeartRoutes implements Routes {
    private final Catalog catalog;
    /** Each profile's favourites: "LR/stationId" and "CR/artistId"; and its favourite track ids. */
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();
    private final Map<String, Set<String>> tracks = new LinkedHashMap<>();

    IHeartRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "iheart";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("iheart.api.url", base);
    }

    @Override
    public Reply handle(Request request) {
        String[] p = request.path.substring(1).split("/");
        if (p.length == 3 && p[0].equals("live") && p[2].equals("stream") && catalog.stations.containsKey(p[1])) {
            Catalog.Station s = catalog.stations.get(p[1]);
            return m3u("#EXTINF:-1," + s.name + "\n" + s.streamUrl + "\n");
        }
        if (p.length >= 2 && p[0].equals("artists") && catalog.artists.containsKey(p[1])) {
            Catalog.Artist a = catalog.artists.get(p[1]);
            if (p.length == 3 && p[2].equals("stream")) {
                StringBuilder list = new StringBuilder();
                for (Catalog.Album album : a.albums) {
                    for (Catalog.Track t : album.tracks) {
                        list.append("#EXTINF:").append(t.durationSeconds).append(',').append(t.title).append('\n')
                                .append(t.streamUrl).append('\n');
                    }
                }
                return m3u(list.toString());
            }
            return Reply.json(Listings.entry("id", a.id, "name", a.name));
        }
        // Any profile id is accepted and gets its own favourites, with no check that the user is
        // signed in, whereas iHeartRadio's profile resources need the user's session.
        if (p.length >= 3 && p[0].equals("profiles")) {
            Set<String> mine = favorites.computeIfAbsent(p[1], k -> new LinkedHashSet<>());
            if (p.length == 3 && p[2].equals("foryou")) {
                JsonArray items = new JsonArray();
                for (Catalog.Station s : catalog.stations.values()) {
                    items.add(Listings.entry("id", s.id, "type", "LIVE", "tags", "LIVE", "name", s.name,
                            "description", s.description, "image", s.imageUrl));
                }
                for (Catalog.Artist a : catalog.artists.values()) {
                    items.add(Listings.entry("id", a.id, "type", "ARTIST", "tags", "CR", "name", a.name + " Radio",
                            "image", a.imageUrl));
                }
                return page(items);
            }
            if (p.length == 3 && p[2].equals("favorites")) {
                JsonArray items = new JsonArray();
                for (String f : mine) {
                    String id = f.substring(3);
                    items.add(f.startsWith("LR/")
                            ? Listings.entry("id", id, "type", "LR", "category", "STATION", "name", catalog.stations.get(id).name,
                                    "image", catalog.stations.get(id).imageUrl)
                            : Listings.entry("id", id, "type", "CR", "category", "ARTIST", "artistId", id,
                                    "name", catalog.artists.get(id).name + " Radio", "image", catalog.artists.get(id).imageUrl));
                }
                return page(items);
            }
            if (p.length == 5 && p[2].equals("favorites")) {
                String id = p[3].equals("CR") ? artistId(p[4]) : p[4];
                if (id == null || !(p[3].equals("CR") || catalog.stations.containsKey(id))) {
                    return Reply.status(404, "no such station or artist");
                }
                if (request.method.equals("DELETE")) {
                    mine.remove(p[3] + "/" + id);
                } else {
                    mine.add(p[3] + "/" + id);
                }
                return Reply.json("{}");
            }
        }
        if (p.length >= 3 && p[0].equals("favorites") && p[2].equals("tracks")) {
            Set<String> mine = tracks.computeIfAbsent(p[1], k -> new LinkedHashSet<>());
            if (request.method.equals("POST")) {
                mine.add("t" + JsonParser.parseString(request.body).getAsJsonObject().get("trackId").getAsString());
            } else if (request.method.equals("DELETE") && p.length == 4) {
                mine.remove("t" + p[3]);
            }
            JsonArray list = new JsonArray();
            for (String id : mine) {
                Catalog.Track t = catalog.tracks.get(id);
                if (t != null) {
                    list.add(Listings.entry("id", id.substring(1), "title", t.title, "artist", t.album.artist.name,
                            "image", t.album.imageUrl));
                }
            }
            JsonObject out = new JsonObject();
            out.add("tracks", list);
            return Reply.json(out);
        }
        return null;
    }

    /** The id of the artist given by id or by name (with or without " Radio"); null for none. */
    private String artistId(String idOrName) {
        for (Catalog.Artist a : catalog.artists.values()) {
            if (a.id.equals(idOrName) || a.name.equals(idOrName) || (a.name + " Radio").equals(idOrName)) {
                return a.id;
            }
        }
        return null;
    }

    private static Reply page(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        // hasMore is always false here, so every listing arrives as one page.
        o.addProperty("hasMore", false);
        return Reply.json(o);
    }

    private static Reply m3u(String entries) {
        return new Reply(200, "audio/x-mpegurl", "#EXTM3U\n" + entries);
    }
}
