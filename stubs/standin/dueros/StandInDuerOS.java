/*
 * A stand-in for the DuerOS sign-in service (Baidu's OAuth; a sign-in service is not rebuilt
 * here): a plain HTTP server on this machine whose token endpoint gives a signed-in account's
 * tokens for the authorization code that the sign-in page returned, so that the DuerOS pages run
 * on. pointAppAtIt() sets the app's setting dueros.oauth.base to it.
 */
package standin.dueros;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** /oauth/2.0/token?grant_type=authorization_code&code=...: the tokens of the code, or an error. */
public final class StandInDuerOS {
    private final HttpServer server;

    private StandInDuerOS(HttpServer server) {
        this.server = server;
    }

    public static StandInDuerOS start(String host, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/oauth/2.0/token", StandInDuerOS::token);
        server.start();
        return new StandInDuerOS(server);
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void pointAppAtIt() {
        System.setProperty("dueros.oauth.base", baseUrl());
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        if ("authorization_code".equals(query.get("grant_type")) && !query.getOrDefault("code", "").isEmpty()
                && !query.getOrDefault("client_id", "").isEmpty()) {
            body = "{\"access_token\":\"" + UUID.randomUUID() + "\",\"refresh_token\":\"" + UUID.randomUUID()
                    + "\",\"expires_in\":2592000,\"scope\":\"basic\"}";
        } else {
            body = "{\"error\":\"invalid_grant\",\"error_description\":\"no authorization code\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body.contains("access_token") ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
