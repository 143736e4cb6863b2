/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): radio.net's API as
 * RadioNetManager reads it: the values of a category (genres; cities A–Z or of a country;
 * countries), the stations of a value, and search. The stand-in files its stations under a few
 * cities of its own.
 */
package standin.music;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Everything under /radionet/: categories/{key}?page=&country=, stations?category=&value=, search?q=. */
final class RadioNetRoutes implements Routes {
    private final Catalog catalog;
    /** Countries and their cities; the stations are filed under the cities in turn. */
    private final Map<String, List<String>> countries = new LinkedHashMap<>();
    private final Map<String, List<Catalog.Station>> cities = new LinkedHashMap<>();

    RadioNetRoutes(Catalog catalog) {
        this.catalog = catalog;
        countries.put("Austria", List.of("Vienna"));
        countries.put("Germany", List.of("Berlin", "Hamburg"));
        countries.values().forEach(list -> list.forEach(city -> cities.put(city, new ArrayList<>())));
        List<String> names = new ArrayList<>(cities.keySet());
        int i = 0;
        for (Catalog.Station s : catalog.stations.values()) {
            cities.get(names.get(i++ % names.size())).add(s);
        }
    }

    @Override
    public String root() {
        return "radionet";
    }

    @Override
    public void pointAppAt(String base) {
        System.setProperty("radionet.api.base", base);
    }

    @Override
    public Reply handle(Request request) {
        boolean firstPage = request.param("page", "1").equals("1");
        List<String> values = new ArrayList<>();
        switch (request.path) {
            case "/categories/genres":
                catalog.genres.values().forEach(g -> values.add(g.name));
                return names(firstPage ? values : List.of());
            case "/categories/countries":
                return names(firstPage ? new ArrayList<>(countries.keySet()) : List.of());
            case "/categories/cities":
                String country = request.param("country", "");
                values.addAll(country.isEmpty() ? cities.keySet() : countries.getOrDefault(country, List.of()));
                values.sort(String::compareTo);
                return names(firstPage ? values : List.of());
            case "/stations":
                String value = request.param("value", "");
                List<Catalog.Station> found = new ArrayList<>(cities.getOrDefault(value, List.of()));
                catalog.genres.values().stream().filter(g -> g.name.equals(value)).forEach(g -> found.addAll(g.stations));
                return stations(firstPage ? found : List.of());
            case "/search":
                return stations(catalog.search(request.param("q", ""), Catalog.Station.class));
            default:
                return null;
        }
    }

    private static Reply names(List<String> names) {
        JsonArray items = new JsonArray();
        names.forEach(n -> items.add(Listings.entry("title", n, "systemEnglish", n)));
        return page(items);
    }

    private static Reply stations(List<Catalog.Station> stations) {
        JsonArray items = new JsonArray();
        for (Catalog.Station s : stations) {
            items.add(Listings.entry("id", s.id, "title", s.name, "description", s.description,
                    "logo", s.imageUrl, "streamUrl", s.streamUrl));
        }
        return page(items);
    }

    private static Reply page(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        // numberPages is always 1 and any page other than "1" gets an empty list, while radio.net
        // spreads long listings over several pages. Search ignores page and returns every match at
        // once.
        o.addProperty("numberPages", 1);
        return Reply.json(o);
    }
}
