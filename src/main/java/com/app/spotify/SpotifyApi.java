package com.app.spotify;

import com.app.spotify.callback.RequestCallback;
import com.app.spotify.util.SpotifyUrlUtil;
import com.common.spotify.session.SpotifySession;
import com.zentalia.lpmdpkit.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the Spotify Web API with the signed-in user's token (SpotifySession). Replies reach
 * the callbacks on a worker thread.
 */
public class SpotifyApi {
    public static final SpotifyApi instance = new SpotifyApi();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    /** GETs a path of the API (or a full link, such as a next page). */
    public void request(String path, RequestCallback callback) {
        send("GET", path, null, callback);
    }

    /** Sends method (GET, PUT, POST, DELETE) to a path of the API, with a JSON body or none. */
    public void send(String method, String path, String json, final RequestCallback callback) {
        if (path == null || path.isEmpty()) {
            callback.onError(new Exception("no address"));
            return;
        }
        Request.Builder builder = new Request.Builder().url(SpotifyUrlUtil.toUrl(path));
        if (SpotifySession.getToken() != null) {
            builder.header("Authorization", "Bearer " + SpotifySession.getToken());
        }
        RequestBody body = json == null && !"GET".equals(method) ? RequestBody.create(JSON, "")
                : json == null ? null : RequestBody.create(JSON, json);
        final Request request = builder.method(method, body).build();
        ThreadUtils.getExecutor().execute(() -> {
            try (Response response = client.newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    callback.onError(new Exception("code = " + response.code() + " body = " + text));
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }
}
