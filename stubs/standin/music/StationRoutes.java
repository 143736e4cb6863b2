/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): the station listing of a
 * radio service that the speaker streams without an account (Radio Paradise, the app's Internet
 * Radio, QQ FM, QingTing FM), as their pages (FragRadioParadiseIndex, RadioListPage) read it.
 */
package standin.music;

/** GET /genres and /stations[?genre=ID] under the service's root: the catalog's genres and stations. */
final class StationRoutes implements Routes {
    private final Catalog catalog;
    private final String root;
    private final String setting;

    /** The service under root, its pages pointed here by the system property setting. */
    StationRoutes(Catalog catalog, String root, String setting) {
        this.catalog = catalog;
        this.root = root;
        this.setting = setting;
    }

    @Override
    public String root() {
        return root;
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty(setting, base);
    }

    @Override
    public Reply handle(Request request) {
        if (request.path.equals("/genres")) {
            return Reply.json(Listings.genres(catalog));
        }
        if (request.path.equals("/stations")) {
            Catalog.Genre genre = catalog.genres.get(request.param("genre", ""));
            return Reply.json(Listings.stations(genre == null ? catalog.stations.values() : genre.stations));
        }
        return null;
    }
}
