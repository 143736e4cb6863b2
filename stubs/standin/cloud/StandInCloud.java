/*
 * A stand-in for the maker's cloud API (app config, app and firmware update checks, device state
 * and device commands, sleep sounds, events, support-desk tickets): a small HTTP server on
 * 127.0.0.1 that answers the endpoints com.galsaza.utils.cloudRequest.rxhttp.ApiRequest calls,
 * in plain text (no AES key set), from data it holds in memory, so that a POST that stores
 * something is seen by the next request.
 */
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The cloud at http://host:port/ with five roots: cloud/ (cloud.api.base), cloud-us/
 * (cloud.api.us.base), freshdesk/ (freshdesk.api.base), ota/ (rxhttp.domain.ota, and the
 * "otaDomain" of the config document) and support (support.api.base: tickets and feedback).
 */
public final class StandInCloud {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    /** The document of GET cloud/app/config. */
    private final JsonObject config = new JsonObject();
    /** The newest app release: appVersion, releaseNotes, releaseNotesSubject, storeUri. */
    private final JsonObject appRelease = new JsonObject();
    /** The newest firmware of the speakers ("moduleMulti"). */
    public static final String LATEST_FIRMWARE = "1.0.0";
    /** The newest firmware per image name ("moduleMulti", "mcu" ...): version, releaseNotes. */
    private final Map<String, JsonObject> firmware = new LinkedHashMap<>();
    /** Registered devices by cloud uid: uuid, connectStatus, data (network values, settings), logs. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Sleep sound categories by categoryType, and the sounds of each categoryId. */
    private final Map<String, JsonArray> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> sounds = new LinkedHashMap<>();
    private final JsonArray events = new JsonArray();
    private final Map<String, JsonObject> tickets = new LinkedHashMap<>();

    private StandInCloud(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        base = "http://" + host + ":" + server.getAddress().getPort() + "/";
        config.addProperty("otaDomain", base + "ota/");
        appRelease.addProperty("appVersion", "1.0.0");
        appRelease.addProperty("releaseNotes", "");
        appRelease.addProperty("releaseNotesSubject", "");
        appRelease.addProperty("storeUri", base + "files/app.apk");
        firmware.put("moduleMulti", obj("version", LATEST_FIRMWARE, "releaseNotes", "Stand-in firmware."));
        categories.put("MUSIC", new JsonArray());
        categories.put("RADIO", new JsonArray());
        addSound("MUSIC", 1, "Nature", 11, "Rain");
        addSound("RADIO", 2, "Calm", 21, "Calm Radio");
        JsonObject event = obj("id", "1", "title", "Welcome", "image", base + "files/event.png");
        event.addProperty("url", base + "files/event.html");
        events.add(event);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the cloud on host:port (port 0 picks a free port). */
    public static StandInCloud start(String host, int port) throws IOException {
        return new StandInCloud(host, port);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets the system properties that point every ApiRequest base URL at this server. */
    public void pointAppAtIt() {
        System.setProperty("cloud.api.base", base + "cloud/");
        System.setProperty("cloud.api.us.base", base + "cloud-us/");
        System.setProperty("freshdesk.api.base", base + "freshdesk/");
        System.setProperty("rxhttp.domain.ota", base + "ota/");
        System.setProperty("support.api.base", base + "support");
    }

    /** Registers a device under its cloud uid with a connectStatus ("connected" ...). */
    public synchronized void addDevice(String deviceUid, String deviceName, String connectStatus) {
        JsonObject d = obj("uuid", deviceUid, "connectStatus", connectStatus);
        d.add("data", obj("deviceName", deviceName, "mac", ""));
        d.add("logs", new JsonArray());
        devices.put(deviceUid, d);
    }

    /** Runs on 127.0.0.1:8080 (or args[0] host, args[1] port) until killed. */
    public static void main(String[] args) throws IOException {
        StandInCloud c = start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stand-in cloud at " + c.baseUrl());
    }

    private void addSound(String type, int categoryId, String categoryName, int soundId, String soundName) {
        JsonObject c = obj("categoryType", type, "categoryName", categoryName);
        c.addProperty("categoryId", categoryId);
        categories.get(type).add(c);
        JsonObject s = obj("soundName", soundName, "filePath", base + "files/" + soundId + ".mp3", "playType", type);
        s.addProperty("soundId", soundId);
        s.addProperty("categoryId", categoryId);
        s.addProperty("soundImage", base + "files/" + soundId + ".png");
        sounds.computeIfAbsent(categoryId, k -> new JsonArray()).add(s);
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String query = x.getRequestURI().getRawQuery();
        String method = x.getRequestMethod();
        String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
        JsonElement reply;
        synchronized (this) {
            try {
                reply = route(method, path, query, body);
            } catch (RuntimeException e) {
                reply = result(400, e.toString());
            }
        }
        int status = reply == null ? 404 : 200;
        byte[] out = (reply == null ? result(404, "no such endpoint: " + method + " " + path) : reply)
                .toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to one request, or null for an unknown endpoint. */
    private JsonElement route(String method, String path, String query, String body) {
        String get = "GET".equals(method) ? path : "";
        String post = "POST".equals(method) ? path : "";
        if (get.equals("/cloud/app/config")) {
            JsonObject r = config.deepCopy();
            r.addProperty("appId", param(query, "appId"));
            return r;
        } else if (post.equals("/cloud/sleepsound/category/list")) {
            JsonObject r = result(0, "success");
            r.add("categories", categories.getOrDefault(json(body).get("categoryType").getAsString(), new JsonArray()));
            return r;
        } else if (post.equals("/cloud/sleepsound/list")) {
            return soundPage(json(body));
        } else if (post.equals("/cloud/goods/event/list")) {
            JsonObject r = obj("msg", "success");
            r.addProperty("code", 0);
            r.add("data", events);
            return r;
        } else if (post.equals("/cloud/notifydevice/configparams") || post.equals("/cloud/notifydevice/uploadlog")) {
            JsonObject req = json(body);
            JsonObject d = devices.get(req.get("deviceUid").getAsString());
            if (d == null) {
                return result(1, "device not found");
            }
            if (path.endsWith("uploadlog")) {
                d.getAsJsonArray("logs").add(req.get("action"));
            } else {
                for (JsonElement s : req.getAsJsonObject("params").getAsJsonArray("settingList")) {
                    d.getAsJsonObject("data").add(s.getAsJsonObject().get("cmd").getAsString(), s.getAsJsonObject().get("value"));
                }
            }
            return result(0, "success");
        } else if (post.equals("/cloud-us/queryDeviceState")) {
            JsonObject d = devices.get(json(body).get("deviceUid").getAsString());
            if (d == null) {
                return result(1, "device not found");
            }
            JsonObject r = result(0, "success");
            r.add("result", d);
            return r;
        } else if (post.equals("/ota/checkAppVersion")) {
            JsonObject r = result(0, "success");
            r.add("result", appRelease);
            return r;
        } else if (post.equals("/ota/checkFwVersion")) {
            JsonArray results = new JsonArray();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                results.add(fwCheck(e.getAsJsonObject()));
            }
            JsonObject r = result(0, "success");
            r.add("result", results);
            return r;
        } else if (path.startsWith("/freshdesk/tickets")) {
            return freshDesk(method, path.substring("/freshdesk/tickets".length()), query, body);
        } else if (path.startsWith("/support/api/v2/tickets")) {
            // the support desk (support.api.base) keeps the same tickets, and answers with the bare data
            JsonObject r = freshDesk(method, path.substring("/support/api/v2/tickets".length()).replace("/reply", "/notes"), query, body);
            return r == null ? null : r.get("data");
        } else if (post.equals("/support/api/v1/feedback")) {
            return feedback(body);
        }
        return null;
    }

    /**
     * A feedback report (multipart: recipients, mail "json={parameter:[recipients, subject,
     * content]}" and the zip of the logs) becomes a ticket with the content's Subject, Email and
     * Comment; the reply confirms it with the ticket id.
     */
    private JsonObject feedback(String body) {
        int mail = body.indexOf("name=\"mail\"");
        String part = body.substring(body.indexOf("\r\n\r\n", mail) + 4, body.indexOf("\r\n--", mail));
        JsonObject ticket = new JsonObject();
        for (JsonElement p : json(part.substring(part.indexOf('=') + 1)).getAsJsonArray("parameter")) {
            String name = p.getAsJsonObject().get("name").getAsString();
            String value = p.getAsJsonObject().get("value").getAsString();
            if (name.equals("content")) {
                JsonObject content = json(value);
                ticket.add("subject", content.get("Subject"));
                ticket.add("email", content.get("Email"));
                ticket.add("description", content.get("Comment"));
            } else {
                ticket.addProperty(name.equals("subject") ? "mailSubject" : name, value);
            }
        }
        ticket.addProperty("logs", body.contains("name=\"file\"") ? "attached" : "none");
        JsonObject t = freshDesk("POST", "", null, ticket.toString()).getAsJsonObject("data");
        JsonObject r = obj("confirmationID", t.get("id").getAsString(), "downloadUrl", base + "support/logs/" + t.get("id").getAsString() + ".zip");
        return r;
    }

    /** One page of a category's sounds, as asked by categoryId, soundType, pageNo and pageSize. */
    private JsonObject soundPage(JsonObject req) {
        JsonArray all = sounds.getOrDefault(req.get("categoryId").getAsInt(), new JsonArray());
        int pageNo = req.get("pageNo").getAsInt();
        int pageSize = req.get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject r = result(0, "success");
        r.addProperty("fileEndpoint", base + "files/");
        r.add("search", req.get("search"));
        r.add("soundType", req.get("soundType"));
        r.addProperty("pageNo", pageNo);
        r.addProperty("pageSize", pageSize);
        r.addProperty("totalRows", all.size());
        r.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        r.add("soundList", page);
        return r;
    }

    /** newOta "yes" when an image of the device differs from the newest of that image name. */
    private JsonObject fwCheck(JsonObject req) {
        JsonObject main = firmware.get("moduleMulti");
        String newOta = "no";
        for (JsonElement e : req.getAsJsonArray("imgList")) {
            JsonObject newest = firmware.get(e.getAsJsonObject().get("imgName").getAsString());
            if (newest != null && !newest.get("version").equals(e.getAsJsonObject().get("version"))) {
                newOta = "yes";
                main = newest;
            }
        }
        JsonObject r = result(0, "success");
        r.add("deviceUid", req.get("deviceUid"));
        r.addProperty("newOta", newOta);
        r.add("version", newOta.equals("yes") ? main.get("version") : req.get("fwVersion"));
        r.add("releaseNotes", main.get("releaseNotes"));
        return r;
    }

    /** tickets (POST, GET ?email=), tickets/{id} (PUT), tickets/{id}/notes, tickets/{id}/conversations. */
    private JsonObject freshDesk(String method, String rest, String query, String body) {
        JsonElement data;
        if (rest.isEmpty() && "POST".equals(method)) {
            JsonObject t = json(body);
            t.addProperty("id", tickets.size() + 1);
            t.add("conversations", new JsonArray());
            tickets.put(t.get("id").getAsString(), t);
            data = t;
        } else if (rest.isEmpty() && "GET".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonObject t : tickets.values()) {
                if (t.has("email") && t.get("email").getAsString().equals(param(query, "email"))) {
                    list.add(t);
                }
            }
            data = list;
        } else {
            String[] p = rest.substring(1).split("/");
            JsonObject t = tickets.get(p[0]);
            if (t == null) {
                return null;
            }
            if (p.length == 1 && "PUT".equals(method)) {
                for (Map.Entry<String, JsonElement> e : json(body).entrySet()) {
                    t.add(e.getKey(), e.getValue());
                }
                data = t;
            } else if (p.length == 2 && p[1].equals("notes") && "POST".equals(method)) {
                data = json(body);
                t.getAsJsonArray("conversations").add(data);
            } else if (p.length == 2 && p[1].equals("conversations") && "GET".equals(method)) {
                data = t.get("conversations");
            } else {
                return null;
            }
        }
        JsonObject r = obj("msg", "success");
        r.addProperty("code", 0);
        r.add("data", data);
        return r;
    }

    // ---- helpers ----

    private static JsonObject result(int code, String message) {
        JsonObject r = obj("message", message);
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith(name + "=")) {
                    try {
                        return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return "";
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
