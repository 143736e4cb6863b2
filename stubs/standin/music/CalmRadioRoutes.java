/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): Calm Radio's channel
 * listing, as the Calm Radio pages (FragCalmRadioIndex) read it. The speaker signs in and streams.
 */
package standin.music;

/** GET /categories.json and /channels.json?category=ID under /calmradio/. */
final class CalmRadioRoutes implements Routes {
    private final Catalog catalog;

    CalmRadioRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "calmradio";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("calmradio.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        if (request.path.equals("/categories.json")) {
            return Reply.json(Listings.genres(catalog));
        }
        if (request.path.equals("/channels.json")) {
            Catalog.Genre genre = catalog.genres.get(request.param("category", ""));
            return Reply.json(Listings.stations(genre == null ? catalog.stations.values() : genre.stations));
        }
        return null;
    }
}
