/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Douban FM's channels and
 * their songs, as the Douban pages (FragTabDoubanAppChls) read them, and the song ratings of
 * DoubanSongActions. The speaker signs in.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Under /douban/: GET j/app/radio/channels, j/app/radio/people?channel=ID; POST j/song/ID/like_song|unlike_song. */
final class DoubanRoutes implements Routes {
    private final Catalog catalog;

    DoubanRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "douban";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("douban.api.url", base);
    }

    @Override
    public Reply handle(Request request) {
        JsonObject out = new JsonObject();
        out.addProperty("r", 0);
        if (request.path.equals("/j/app/radio/channels")) {
            JsonArray channels = new JsonArray();
            for (Catalog.Genre g : catalog.genres.values()) {
                channels.add(Listings.entry("channel_id", g.id, "name", g.name));
            }
            out.add("channels", channels);
            return Reply.json(out);
        }
        Catalog.Genre genre = catalog.genres.get(request.param("channel", ""));
        if (request.path.equals("/j/app/radio/people") && genre != null) {
            JsonArray songs = new JsonArray();
            for (Catalog.Album a : genre.albums) {
                for (Catalog.Track t : a.tracks) {
                    songs.add(Listings.entry("sid", t.id, "title", t.title, "artist", a.artist.name,
                            "albumtitle", a.title, "picture", a.imageUrl, "url", t.streamUrl));
                }
            }
            out.add("song", songs);
            return Reply.json(out);
        }
        if (request.path.startsWith("/j/song/")) {
            return Reply.json(out);
        }
        return null;
    }
}
