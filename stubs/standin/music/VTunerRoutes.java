/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): vTuner's XML
 * directory (genres, stations, search, favourite stations), in the form VTunerXmlParser reads.
 */
package standin.music;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Everything under /vtuner/: index.asp, genre.asp?id=, search.asp?search=, favorites.asp, add/delfavorite.asp?id=. */
final class VTunerRoutes implements Routes {
    private final Catalog catalog;
    private String base = "";
    /** The favourite stations (vTuner keeps them for the device, with no sign-in). */
    private final Set<Catalog.Station> favorites = new LinkedHashSet<>();

    VTunerRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "vtuner";
    }

    @Override
    public void pointAppAt(String base) {
        this.base = base;
        System.setProperty("vtuner.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        switch (request.path) {
            case "/index.asp": {
                StringBuilder items = new StringBuilder();
                for (Catalog.Genre g : catalog.genres.values()) {
                    items.append("<Item><ItemType>Dir</ItemType><Title>").append(esc(g.name)).append("</Title><UrlDir>")
                            .append(esc(base + "genre.asp?id=" + g.id)).append("</UrlDir></Item>");
                }
                return list(catalog.genres.size(), items);
            }
            case "/genre.asp":
                Catalog.Genre genre = catalog.genres.get(request.param("id", ""));
                return genre == null ? null : stations(genre.stations);
            case "/search.asp":
                return stations(catalog.search(request.param("search", ""), Catalog.Station.class));
            case "/favorites.asp":
                return stations(favorites);
            case "/addfavorite.asp":
            case "/delfavorite.asp":
                Catalog.Station station = catalog.stations.get("s" + request.param("id", ""));
                if (station == null) {
                    return Reply.status(404, "no such station");
                }
                if (request.path.startsWith("/add")) {
                    favorites.add(station);
                } else {
                    favorites.remove(station);
                }
                return Reply.xml("<Result>OK</Result>");
            default:
                return null;
        }
    }

    private static Reply stations(Collection<Catalog.Station> stations) {
        StringBuilder items = new StringBuilder();
        for (Catalog.Station s : stations) {
            items.append("<Item><ItemType>Station</ItemType><StationId>").append(s.id.substring(1))
                    .append("</StationId><StationName>").append(esc(s.name)).append("</StationName><StationUrl>")
                    .append(esc(s.streamUrl)).append("</StationUrl><StationDesc>").append(esc(s.description))
                    .append("</StationDesc><StationFormat>").append(esc(s.genre.name)).append("</StationFormat><Logo>")
                    .append(esc(s.imageUrl)).append("</Logo></Item>");
        }
        return list(stations.size(), items);
    }

    private static Reply list(int count, StringBuilder items) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListOfItems><ItemCount>" + count + "</ItemCount>"
                + items + "</ListOfItems>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
