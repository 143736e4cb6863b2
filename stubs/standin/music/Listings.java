/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): the JSON entries that
 * several services' routes list in their own key names.
 */
package standin.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Entries of the radio services' listings. */
final class Listings {

    private Listings() {
    }

    /** An object of the given key/value pairs. */
    static JsonObject entry(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The catalog's genres as {"id", "name"}. */
    static JsonArray genres(Catalog catalog) {
        JsonArray out = new JsonArray();
        for (Catalog.Genre g : catalog.genres.values()) {
            out.add(entry("id", g.id, "name", g.name));
        }
        return out;
    }

    /** Stations as {"id", "title", "description", "image", "stream"}. */
    static JsonArray stations(Iterable<Catalog.Station> stations) {
        JsonArray out = new JsonArray();
        for (Catalog.Station s : stations) {
            out.add(entry("id", s.id, "title", s.name, "description", s.description,
                    "image", s.imageUrl, "stream", s.streamUrl));
        }
        return out;
    }
}
