/*
 * Part of the stand-in for the music services' web APIs (see StandInMusic): the routes of one
 * service, under its own root path of the stand-in server.
 */
package standin.music;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One music service's web API, answered from the shared catalog. */
public interface Routes {

    /** The first path segment this service answers under, e.g. "tunein". */
    String root();

    /** Sets the settings (system properties) that point the app's classes for this service at base (ends with "/"). */
    void pointAppAt(String base);

    /** The reply to a request under root(), or null for an unknown endpoint. */
    Reply handle(Request request);

    /** A request: method, path below the root (starting with "/"), query parameters, headers and body. */
    final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        public Request(String method, String path, String rawQuery, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = params(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        /** A query (or form body) parameter, or dflt. */
        public String param(String name, String dflt) {
            String v = query.get(name);
            return v == null ? dflt : v;
        }

        /** Parses "a=1&b=2" (URL-encoded) into an ordered map. */
        public static Map<String, String> params(String raw) {
            Map<String, String> out = new LinkedHashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    String k = eq < 0 ? kv : kv.substring(0, eq);
                    String v = eq < 0 ? "" : kv.substring(eq + 1);
                    out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return out;
        }
    }

    /** A reply: status, content type and body. */
    final class Reply {
        public final int status;
        public final String contentType;
        public final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(body));
        }

        public static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", body);
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message);
        }
    }
}
