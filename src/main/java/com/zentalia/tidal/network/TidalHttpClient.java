/*
 * Builds one shared OkHttpClient, reached through the getInstance singleton, and rewrites requests
 * on the way out. The InstanceHolder class is not loaded until getInstance first runs, so the
 * instance is made then. getClient builds the client on its first call and returns that same
 * object on every later call. Its only interceptor passes each request through redirect, which
 * reads the "tidal.api.base" property on every request, so setting or clearing the property
 * changes routing without rebuilding the client.
 */
package com.zentalia.tidal.network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

public class TidalHttpClient {
    private OkHttpClient client;

    public static final TidalHttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final TidalHttpClient INSTANCE = new TidalHttpClient();
    }

    public OkHttpClient getClient() {
        if (client == null) {
            // The client speaks only HTTP/1.1, waits up to 15 seconds to connect, write or read,
            // and keeps at most 5 idle connections for 5 seconds each.
            client = new OkHttpClient.Builder()
                    .protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
                    .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                    .build();
        }
        return client;
    }

    private TidalHttpClient() {
    }

    /**
     * With the setting "tidal.api.base" (a base URL ending in "/"), a request to a TIDAL host
     * (api., auth. ...renlatra.com) goes to that server instead, under the host's first name:
     * https://api.renlatra.com/v1/x becomes {base}api/v1/x.
     */
    private static Request redirect(Request request) {
        String base = System.getProperty("tidal.api.base");
        HttpUrl url = request.url();
        // The property check comes first, so with no base set no request is changed. Any host
        // ending in "renlatra.com" matches, at whatever subdomain depth.
        if (base == null || !url.host().endsWith("renlatra.com")) {
            return request;
        }
        String name = url.host().substring(0, url.host().indexOf('.'));
        // Using the encoded path and query copies them into the new URL unchanged, so nothing is
        // encoded twice; the fragment is dropped.
        String path = url.encodedPath() + (url.encodedQuery() == null ? "" : "?" + url.encodedQuery());
        return request.newBuilder().url(base + name + path).build();
    }
}
