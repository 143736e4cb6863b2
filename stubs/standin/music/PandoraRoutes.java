/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Pandora's genre
 * stations, as the Pandora pages (FragPandoraIndex) read them. The speaker signs in and streams.
 */
package standin.music;

import com.google.gson.JsonArray;

/** GET /genres and /stations?genre=ID under /pandora/: the catalog's genres and their stations. */
final class PandoraRoutes implements Routes {
    private final Catalog catalog;

    PandoraRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "pandora";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("pandora.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        if (request.path.equals("/genres")) {
            return Reply.json(Listings.genres(catalog));
        }
        Catalog.Genre genre = catalog.genres.get(request.param("genre", ""));
        if (request.path.equals("/stations") && genre != null) {
            JsonArray out = new JsonArray();
            for (Catalog.Station s : genre.stations) {
                out.add(Listings.entry("id", s.id, "name", s.name, "art", s.imageUrl, "streamUrl", s.streamUrl));
            }
            return Reply.json(out);
        }
        return null;
    }
}
