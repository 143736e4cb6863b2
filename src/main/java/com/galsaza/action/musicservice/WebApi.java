package com.galsaza.action.musicservice;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small web client shared by the music service APIs (Qobuz, Napster, Deezer, Alexa cloud...).
 * Each service reads its base URL through {@link #baseUrl}, so a system property can point it at
 * a stand-in server. Replies are handed back on the main thread.
 */
public final class WebApi {

    /** Result of one request: the HTTP status and the body text, or the failure. */
    public interface Result {
        void onResponse(int code, String body);

        void onFailure(Exception e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Handler mainHandler;

    private WebApi() {
    }

    /**
     * The base URL of a service: the system property of that name when set, else the default
     * (the service's public API root). Always ends with a slash.
     */
    public static String baseUrl(String property, String defaultUrl) {
        String url = System.getProperty(property, defaultUrl);
        return url.endsWith("/") ? url : url + "/";
    }

    public static void get(String url, Map<String, String> headers, Result result) {
        send(builder(url, headers).get().build(), result);
    }

    public static void postForm(String url, Map<String, String> headers, Map<String, String> fields,
                                Result result) {
        FormBody.Builder form = new FormBody.Builder();
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        send(builder(url, headers).post(form.build()).build(), result);
    }

    public static void postJson(String url, Map<String, String> headers, String json, Result result) {
        send(builder(url, headers).post(RequestBody.create(JSON, json)).build(), result);
    }

    public static void putJson(String url, Map<String, String> headers, String json, Result result) {
        send(builder(url, headers).put(RequestBody.create(JSON, json)).build(), result);
    }

    public static void delete(String url, Map<String, String> headers, Result result) {
        send(builder(url, headers).delete().build(), result);
    }

    private static Request.Builder builder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    private static void send(Request request, final Result result) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> result.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    post(() -> result.onFailure(e));
                    return;
                } finally {
                    response.close();
                }
                final int code = response.code();
                final String text = body;
                post(() -> result.onResponse(code, text));
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
