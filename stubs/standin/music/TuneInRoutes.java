/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): TuneIn's API
 * (profiles, categories, search, favourites), its account logout and its web sign-in, in the form
 * that TuneInManager and TuneInResult read. The sign-in page answers as after a person signs in.
 */
package standin.music;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Everything under /tunein/: the API, account and web hosts of TuneIn at once. */
final class TuneInRoutes implements Routes {
    private final Catalog catalog;
    private String base = "";
    /** The signed-in users by access token, and each user's favourite station ids. */
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> favorites = new LinkedHashMap<>();

    TuneInRoutes(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public String root() {
        return "tunein";
    }

    @Override
    public void pointAppAt(String base) {
        this.base = base.substring(0, base.length() - 1);
        for (String host : new String[]{"api", "account", "web"}) {
            System.setProperty("tunein." + host + ".host", this.base);
        }
    }

    @Override
    public Reply handle(Request request) {
        String user = user(request);
        if (request.path.equals("/profiles/me")) {
            JsonArray items = new JsonArray();
            if (user != null && !favorites.get(user).isEmpty()) {
                items.add(section("Favorites", null, favorites.get(user).toArray(new String[0])));
            }
            for (Catalog.Genre g : catalog.genres.values()) {
                items.add(section(g.name, base + "/categories/" + g.id, ids(g)));
            }
            return listing("TuneIn", items);
        }
        if (request.path.startsWith("/categories/") && catalog.genres.containsKey(request.path.substring(12))) {
            Catalog.Genre g = catalog.genres.get(request.path.substring(12));
            JsonArray items = new JsonArray();
            for (Catalog.Station s : g.stations) {
                items.add(station(s));
            }
            return listing(g.name, items);
        }
        if (request.path.equals("/profiles") && request.query.containsKey("query")) {
            JsonArray items = new JsonArray();
            java.util.List<String> found = new java.util.ArrayList<>();
            for (Catalog.Station s : catalog.search(request.param("query", ""), Catalog.Station.class)) {
                found.add(s.id);
            }
            if (!found.isEmpty()) {
                items.add(section("Stations", null, found.toArray(new String[0])));
            }
            return listing("Search", items);
        }
        if (request.path.equals("/profiles/me/follows")) {
            return user == null ? Reply.status(401, "not signed in")
                    : listing("Favorites", wrap(section("Favorites", null, favorites.get(user).toArray(new String[0]))));
        }
        if (request.path.startsWith("/favorites/") && catalog.stations.containsKey(request.path.substring(11))) {
            if (user == null) {
                return Reply.status(401, "not signed in");
            }
            if (request.method.equals("DELETE")) {
                favorites.get(user).remove(request.path.substring(11));
            } else {
                favorites.get(user).add(request.path.substring(11));
            }
            return Reply.json("{}");
        }
        if (request.path.equals("/account/logout")) {
            return Reply.json("{}");
        }
        if (request.path.equals("/auth/authorize")) {
            return signIn(request);
        }
        return null;
    }

    /** The user of the request's bearer token; null without a known one. */
    private String user(Request request) {
        String auth = request.headers.getOrDefault("authorization", "");
        return auth.startsWith("Bearer ") ? users.get(auth.substring(7)) : null;
    }

    /**
     * GET: the sign-in form. POST: a user name with its password signs in, and the page sends the
     * browser on to redirect_uri with the tokens; without a password the form comes back refused.
     */
    private Reply signIn(Request request) {
        Map<String, String> form = Request.params(request.body);
        String redirect = request.param("redirect_uri", form.getOrDefault("redirect_uri", ""));
        String name = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        String message = "";
        if (request.method.equals("POST")) {
            // Any non-empty user name and password sign in here, and the same pair always gets the
            // same token, built from the hash code of name:password. TuneIn itself checks the
            // password against the account and refuses a wrong one.
            if (!name.isEmpty() && !password.isEmpty()) {
                String token = "tunein-" + Integer.toHexString((name + ":" + password).hashCode());
                users.put(token, name);
                favorites.putIfAbsent(name, new LinkedHashSet<>());
                // The reply says expires_in is 3600 seconds, but this stub keeps each token in
                // users until the server stops. It never checks the refresh token, unlike TuneIn,
                // where an access token lapses and must be refreshed.
                String to = redirect + (redirect.contains("?") ? "&" : "?") + "access_token=" + token
                        + "&refresh_token=" + token + "-refresh&expires_in=3600&username=" + enc(name);
                return new Reply(200, "text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                        + to.replace("&", "&amp;") + "\"></head><body>Signed in</body></html>");
            }
            message = "<p>Sign-in failed: enter your user name and password.</p>";
        }
        return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>TuneIn</h1>" + message
                + "<form method=\"post\"><input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect.replace("\"", "&quot;")
                + "\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
    }

    private JsonObject section(String title, String more, String... stationIds) {
        JsonObject o = new JsonObject();
        o.addProperty("Title", title);
        o.addProperty("ContainerType", "Stations");
        if (more != null) {
            JsonObject url = new JsonObject();
            url.addProperty("Url", more);
            JsonObject pivots = new JsonObject();
            pivots.add("More", url);
            o.add("Pivots", pivots);
        }
        JsonArray children = new JsonArray();
        for (String id : stationIds) {
            children.add(station(catalog.stations.get(id)));
        }
        o.add("Children", children);
        return o;
    }

    private static JsonObject station(Catalog.Station s) {
        JsonObject play = new JsonObject();
        play.addProperty("Url", s.streamUrl);
        JsonObject actions = new JsonObject();
        actions.add("Play", play);
        JsonObject o = Listings.entry("GuideId", s.id, "Title", s.name, "Subtitle", s.description,
                "Image", s.imageUrl, "Type", "Station");
        o.add("Actions", actions);
        return o;
    }

    private static String[] ids(Catalog.Genre g) {
        String[] ids = new String[g.stations.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = g.stations.get(i).id;
        }
        return ids;
    }

    private static JsonArray wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static Reply listing(String title, JsonArray items) {
        JsonObject header = new JsonObject();
        header.addProperty("Title", title);
        JsonObject o = new JsonObject();
        o.add("Header", header);
        o.add("Items", items);
        return Reply.json(o);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
