/*
 * A stand-in for the music services' web APIs that the app calls (TuneIn, iHeartRadio, vTuner,
 * radio.net, Calm Radio, SoundMachine, Ximalaya, Pandora, Deezer, TIDAL, Qobuz, Napster, Spotify,
 * SoundCloud, Amazon Music ...): a small HTTP server on 127.0.0.1 that answers each service's
 * endpoints under its own root path, from one small catalog it holds (Catalog), in the form that
 * service's classes parse. Sign-ins, favourites and playlists are kept in memory. Its stream files
 * also stand in for the app's own resource files (the audio output test's tracks).
 */
package standin.music;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The music services at http://host:port/: each service's Routes under /root/, stream files under /files/. */
public final class StandInMusic {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    public final Catalog catalog;
    private final Map<String, Routes> routes = new LinkedHashMap<>();

    private StandInMusic(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        base = "http://" + host + ":" + server.getAddress().getPort() + "/";
        catalog = new Catalog(base + "files/");
        for (Routes r : services(catalog)) {
            routes.put(r.root(), r);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The routes of every service, each answering from catalog. */
    private static List<Routes> services(Catalog catalog) {
        List<Routes> list = new ArrayList<>();
        list.add(new TidalRoutes(catalog));
        list.add(new QobuzRoutes(catalog));
        list.add(new NapsterRoutes(catalog));
        list.add(new SoundCloudRoutes(catalog));
        list.add(new AmazonMusicRoutes(catalog));
        list.add(new SpotifyRoutes(catalog));
        list.add(new CalmRadioRoutes(catalog));
        list.add(new SoundMachineRoutes(catalog));
        list.add(new PandoraRoutes(catalog));
        list.add(new TuneInRoutes(catalog));
        list.add(new IHeartRoutes(catalog));
        list.add(new VTunerRoutes(catalog));
        list.add(new RadioNetRoutes(catalog));
        list.add(new XimalayaRoutes(catalog));
        list.add(new DeezerRoutes(catalog));
        list.add(new StationRoutes(catalog, "radioparadise", "radioparadise.api.base"));
        list.add(new StationRoutes(catalog, "internetradio", "internetradio.api.base"));
        list.add(new StationRoutes(catalog, "qqfm", "qqfm.api.base"));
        list.add(new StationRoutes(catalog, "qingtingfm", "qingtingfm.api.base"));
        list.add(new DoubanRoutes(catalog));
        return list;
    }

    /** Starts the server on host:port (port 0 picks a free port). */
    public static StandInMusic start(String host, int port) throws IOException {
        return new StandInMusic(host, port);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the settings (system properties) that point each service's classes at its routes here. */
    public void pointAppAtIt() {
        for (Routes r : routes.values()) {
            r.pointAppAt(base + r.root() + "/");
        }
        // the app's own resources (the output test's tracks) as stream files
        System.setProperty("app.resource.base", base + "files");
    }

    /** Runs on 127.0.0.1:8090 (or args[0] host, args[1] port) until killed. */
    public static void main(String[] args) throws IOException {
        StandInMusic m = start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Stand-in music services at " + m.baseUrl());
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String root = slash < 0 ? path.substring(1) : path.substring(1, slash);
        Routes.Reply reply;
        if (root.equals("files")) {
            // a stream or an image: a few bytes are enough, nothing decodes them
            reply = new Routes.Reply(200, path.endsWith(".png") ? "image/png" : "audio/mpeg", "stand-in " + path);
        } else if (routes.containsKey(root)) {
            Map<String, String> headers = new LinkedHashMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Routes.Request request = new Routes.Request(x.getRequestMethod(), slash < 0 ? "/" : path.substring(slash),
                    x.getRequestURI().getRawQuery(), headers, new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                try {
                    reply = routes.get(root).handle(request);
                } catch (RuntimeException e) {
                    reply = Routes.Reply.status(400, e.toString());
                }
            }
        } else {
            reply = null;
        }
        if (reply == null) {
            reply = Routes.Reply.status(404, "no such endpoint: " + x.getRequestMethod() + " " + path);
        }
        if (Boolean.getBoolean("standin.music.log")) {
            // -Dstandin.music.log=true: each request and the status answered, to follow a page's calls
            System.err.println("stand-in music: " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + reply.status);
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.status / 100 == 3) {
            // a redirect (a web sign-in answering as after the person signed in): the body is where to
            x.getResponseHeaders().set("Location", reply.body);
        }
        x.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
