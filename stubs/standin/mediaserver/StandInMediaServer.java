/*
 * A stand-in for a media server on the LAN (a NAS; a device is not rebuilt here): a plain HTTP
 * server that serves a UPnP MediaServer description with a ContentDirectory service and answers
 * its Browse and Search actions (DIDL-Lite, with paging and title order) from the folders and
 * tracks it holds.
 */
package standin.mediaserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The NAS at http://host:port/: {@link #descriptionUrl} is what discovery is pointed at (system
 * property cling.search.urls). Object "0" is its top folder; each entry has an id, its parent's id
 * and a title, a track also an artist, album, length and stream URL.
 */
public final class StandInMediaServer {
    public static final String NAME = "Stand-in NAS";

    /** A folder (no url) or a track of the server. */
    static final class Entry {
        final String id;
        final String parentId;
        final String title;
        final String artist;
        final String album;
        final int seconds;
        final String url;
        final List<Entry> children = new ArrayList<>();

        Entry(String id, String parentId, String title, String artist, String album, int seconds, String url) {
            this.id = id;
            this.parentId = parentId;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.seconds = seconds;
            this.url = url;
        }

        boolean folder() {
            return url == null;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final String uuid;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private StandInMediaServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 16);
        base = "http://" + host + ":" + server.getAddress().getPort();
        uuid = "uuid:" + java.util.UUID.nameUUIDFromBytes(("stand-in media server " + base).getBytes(StandardCharsets.UTF_8));
        folder("0", "-1", NAME);
        folder("1", "0", "Music");
        folder("2", "0", "Radio Shows");
        folder("11", "1", "Jazz");
        folder("12", "1", "Rock");
        track("101", "1", "Welcome Home", "House Band", "Doorstep", 150);
        track("111", "11", "Blue Evening", "Quiet Trio", "Night Sessions", 241);
        track("112", "11", "Late Train", "Quiet Trio", "Night Sessions", 198);
        track("121", "12", "Loud Morning", "The Amps", "First Light", 185);
        track("122", "12", "Open Road", "The Amps", "First Light", 203);
        track("123", "12", "Back Home", "Wheel", "Road Songs", 176);
        track("201", "2", "Sunday Talk", "Radio Club", "Shows", 1800);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on host:port (port 0 picks a free port). */
    public static StandInMediaServer start(String host, int port) throws IOException {
        return new StandInMediaServer(host, port);
    }

    public String descriptionUrl() {
        return base + "/description.xml";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void folder(String id, String parentId, String title) {
        add(new Entry(id, parentId, title, null, null, 0, null));
    }

    private void track(String id, String parentId, String title, String artist, String album, int seconds) {
        add(new Entry(id, parentId, title, artist, album, seconds, base + "/media/" + id + ".mp3"));
    }

    private void add(Entry e) {
        entries.put(e.id, e);
        if (entries.containsKey(e.parentId)) {
            entries.get(e.parentId).children.add(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes();
        int code = 200;
        String reply;
        if (path.equals("/description.xml")) {
            reply = description();
        } else if (path.equals("/upnp/ContentDirectory.xml")) {
            reply = SCPD;
        } else if (path.equals("/upnp/control/ContentDirectory")) {
            String[] r = soap(body);
            code = Integer.parseInt(r[0]);
            reply = r[1];
        } else {
            code = 404;
            reply = "Not Found";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        x.sendResponseHeaders(code, out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType><friendlyName>" + NAME + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>Stand-in NAS</modelName><modelNumber>1</modelNumber>"
                + "<UDN>" + uuid + "</UDN><serviceList><service><serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId><SCPDURL>/upnp/ContentDirectory.xml</SCPDURL>"
                + "<controlURL>/upnp/control/ContentDirectory</controlURL><eventSubURL>/upnp/event/ContentDirectory</eventSubURL>"
                + "</service></serviceList></device></root>";
    }

    private static final String SCPD;

    static {
        String[][] actions = {
                {"Browse", "ObjectID,BrowseFlag,Filter,StartingIndex,RequestedCount,SortCriteria", "Result,NumberReturned,TotalMatches,UpdateID"},
                {"Search", "ContainerID,SearchCriteria,Filter,StartingIndex,RequestedCount,SortCriteria", "Result,NumberReturned,TotalMatches,UpdateID"},
                {"GetSearchCapabilities", "", "SearchCaps"}, {"GetSortCapabilities", "", "SortCaps"}, {"GetSystemUpdateID", "", "Id"}};
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        Map<String, String> vars = new LinkedHashMap<>();
        for (String[] a : actions) {
            s.append("<action><name>").append(a[0]).append("</name><argumentList>");
            for (int d = 1; d <= 2; d++) {
                for (String arg : a[d].isEmpty() ? new String[0] : a[d].split(",")) {
                    boolean number = arg.matches("StartingIndex|RequestedCount|NumberReturned|TotalMatches|UpdateID|Id");
                    vars.put("A_ARG_TYPE_" + arg, number ? "ui4" : "string");
                    s.append("<argument><name>").append(arg).append("</name><direction>").append(d == 1 ? "in" : "out")
                            .append("</direction><relatedStateVariable>A_ARG_TYPE_").append(arg).append("</relatedStateVariable></argument>");
                }
            }
            s.append("</argumentList></action>");
        }
        s.append("</actionList><serviceStateTable>");
        for (Map.Entry<String, String> v : vars.entrySet()) {
            s.append("<stateVariable sendEvents=\"no\"><name>").append(v.getKey()).append("</name><dataType>").append(v.getValue()).append("</dataType></stateVariable>");
        }
        SCPD = s.append("</serviceStateTable></scpd>").toString();
    }

    // ---- SOAP ----

    /** Returns {status code, body}. */
    private String[] soap(byte[] body) {
        String action;
        Map<String, String> in = new HashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element call = firstElement(firstElement(f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement()));
            action = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    in.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            return fault(402, "Invalid Args");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        switch (action) {
            case "Browse":
                Entry e = entries.get(in.get("ObjectID"));
                if (e == null) {
                    return fault(701, "No such object");
                }
                List<Entry> found = new ArrayList<>();
                // Any BrowseFlag other than BrowseMetadata is handled as BrowseDirectChildren
                // here, whereas a UPnP ContentDirectory rejects an unknown flag with error 402.
                if ("BrowseMetadata".equals(in.get("BrowseFlag"))) {
                    found.add(e);
                } else {
                    found.addAll(e.children);
                }
                listing(found, in, out);
                break;
            case "Search":
                Entry top = entries.get(in.get("ContainerID"));
                if (top == null) {
                    return fault(710, "No such container");
                }
                String criteria = in.get("SearchCriteria") == null ? "" : in.get("SearchCriteria");
                int quote = criteria.indexOf('"');
                // UPnP SearchCriteria is a full expression grammar, but here only the text between
                // the first and last double quote is used, matched case-insensitively against
                // titles below the container. Property names and operators are ignored. For
                // example, dc:title contains "home" gives text "home" and finds Welcome Home and
                // Back Home.
                String text = quote < 0 ? "" : criteria.substring(quote + 1, Math.max(quote + 1, criteria.lastIndexOf('"')));
                List<Entry> matches = new ArrayList<>();
                search(top, text.toLowerCase(Locale.ROOT), matches);
                listing(matches, in, out);
                break;
            case "GetSearchCapabilities":
                out.put("SearchCaps", "dc:title");
                break;
            case "GetSortCapabilities":
                out.put("SortCaps", "dc:title");
                break;
            case "GetSystemUpdateID":
                // UpdateID here and in every listing is fixed at 1, since the content never
                // changes, whereas a real server raises it whenever its content changes.
                out.put("Id", 1);
                break;
            default:
                return fault(401, "Invalid Action");
        }
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(action).append("Response xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\">");
        for (Map.Entry<String, Object> o : out.entrySet()) {
            s.append('<').append(o.getKey()).append('>').append(esc(String.valueOf(o.getValue()))).append("</").append(o.getKey()).append('>');
        }
        return new String[]{"200", s.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString()};
    }

    /** Every entry below e whose title contains text (lower case). */
    private static void search(Entry e, String text, List<Entry> matches) {
        for (Entry c : e.children) {
            if (c.title.toLowerCase(Locale.ROOT).contains(text)) {
                matches.add(c);
            }
            search(c, text, matches);
        }
    }

    /** The DIDL-Lite page of the entries that StartingIndex and RequestedCount (0: all) ask for, in title order when asked. */
    private static void listing(List<Entry> found, Map<String, String> in, Map<String, Object> out) {
        String sort = in.get("SortCriteria") == null ? "" : in.get("SortCriteria");
        if (sort.contains("dc:title")) {
            Comparator<Entry> byTitle = Comparator.comparing(e -> e.title.toLowerCase(Locale.ROOT));
            found.sort(sort.contains("-dc:title") ? byTitle.reversed() : byTitle);
        }
        int start = number(in.get("StartingIndex"));
        int count = number(in.get("RequestedCount"));
        int end = count == 0 ? found.size() : Math.min(found.size(), start + count);
        // The Filter argument is read but ignored: every entry carries all of its properties,
        // unlike a ContentDirectory, which limits optional properties to those the Filter names.
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (int i = Math.min(start, end); i < end; i++) {
            didl.append(didl(found.get(i)));
        }
        out.put("Result", didl.append("</DIDL-Lite>").toString());
        out.put("NumberReturned", Math.max(0, end - start));
        out.put("TotalMatches", found.size());
        out.put("UpdateID", 1);
    }

    private static String didl(Entry e) {
        if (e.folder()) {
            return "<container id=\"" + e.id + "\" parentID=\"" + e.parentId + "\" childCount=\"" + e.children.size()
                    + "\" restricted=\"1\"><dc:title>" + esc(e.title) + "</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>";
        }
        return "<item id=\"" + e.id + "\" parentID=\"" + e.parentId + "\" restricted=\"1\"><dc:title>" + esc(e.title)
                + "</dc:title><dc:creator>" + esc(e.artist) + "</dc:creator><upnp:artist>" + esc(e.artist) + "</upnp:artist><upnp:album>"
                + esc(e.album) + "</upnp:album><upnp:class>object.item.audioItem.musicTrack</upnp:class><res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\""
                + String.format(Locale.ROOT, "%d:%02d:%02d", e.seconds / 3600, e.seconds % 3600 / 60, e.seconds % 60) + "\">" + esc(e.url) + "</res></item>";
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Element firstElement(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                return (Element) c;
            }
        }
        throw new IllegalArgumentException("no element");
    }

    private static String[] fault(int code, String description) {
        return new String[]{"500", "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
                + "<errorCode>" + code + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>"};
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
