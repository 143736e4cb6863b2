package com.zentalia.tidal.network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class TidalHttpClient {
    private OkHttpClient client;

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialised, which
     * happens on the first call here.
     */
    public static final TidalHttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final TidalHttpClient INSTANCE = new TidalHttpClient();
    }

    public OkHttpClient getClient() {
        if (client == null) {
            // Built on first use and then reused. It speaks HTTP/1.1 only, waits 15 s per phase,
            // and keeps at most 5 idle connections for 5 s each.
            client = new OkHttpClient.Builder()
                    .protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
                    .build();
        }
        return client;
    }

    private TidalHttpClient() {
    }
}
