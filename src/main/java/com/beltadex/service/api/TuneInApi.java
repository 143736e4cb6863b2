/*
 * Holds one OkHttpClient with 15-second connect and read timeouts behind a single instance. Each
 * public method builds a request on the resolved URL, adds its headers and hands it to execute.
 * execute enqueues the call, reads the whole body on the OkHttp thread, then posts either the
 * result or the IOException through the main-thread Handler. A result is delivered for any status
 * code, so callers must check the code themselves.
 */
package com.beltadex.service.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.auth.TuneInAccounts;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.lpmdpkit.okhttp.HttpResult;
import com.zentalia.lpmdpkit.okhttp.request.Header;
import com.zentalia.lpmdpkit.okhttp.request.ResponseCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP calls to the TuneIn API. URLs pass through TuneInUrls.resolve, so a configured host
 * replaces the built-in one. Results reach the callback on the main thread as an HttpResult.
 */
public class TuneInApi {
    private static final TuneInApi INSTANCE = new TuneInApi();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Handler bound to the main looper. Every callback goes through it, so callbacks can touch
     * views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TuneInApi getInstance() {
        return INSTANCE;
    }

    /**
     * GET as the signed-in user (bearer token when there is one).
     */
    public void request(String url, ResponseCallback callback) {
        execute(authorized(new Request.Builder().url(TuneInUrls.resolve(url)).get()), callback);
    }

    /**
     * GET without user authorisation, for public listings.
     */
    public void fetch(String url, ResponseCallback callback) {
        execute(new Request.Builder().url(TuneInUrls.resolve(url)).get(), callback);
    }

    /**
     * POST of the given JSON text (an empty body when null) as the signed-in user.
     */
    public void post(String url, String json, ResponseCallback callback) {
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        execute(authorized(new Request.Builder().url(TuneInUrls.resolve(url)).post(body)), callback);
    }

    /**
     * Sends only the headers passed in: unlike post, it adds no bearer token and no API key. A
     * null JSON string becomes an empty body.
     */
    public void postJson(String url, ResponseCallback callback, List<Header> headers, String json) {
        Request.Builder builder = new Request.Builder().url(TuneInUrls.resolve(url)).post(RequestBody.create(JSON, json == null ? "" : json));
        if (headers != null) {
            for (Header header : headers) {
                // header() replaces any earlier value with the same name, so a repeated name keeps
                // only its last value.
                builder.header(header.name, header.value);
            }
        }
        execute(builder, callback);
    }

    public void delete(String url, ResponseCallback callback) {
        execute(authorized(new Request.Builder().url(TuneInUrls.resolve(url)).delete()), callback);
    }

    /**
     * The bearer token is added only when a non-empty one exists. x-api-key is always sent, as an
     * empty string when the manager has no key.
     */
    private Request.Builder authorized(Request.Builder builder) {
        LPTuneInUserInfo userInfo = TuneInAccounts.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token())) {
            builder.header("Authorization", "Bearer " + userInfo.getAccess_token());
        }
        builder.header("x-api-key", TuneInManager.getInstance().getApiKey() == null ? "" : TuneInManager.getInstance().getApiKey());
        return builder;
    }

    private void execute(Request.Builder builder, final ResponseCallback callback) {
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and can throw if the connection breaks
                // mid-read.
                ResponseBody body = response.body();
                final HttpResult result;
                try {
                    result = new HttpResult(response.code(), body == null ? "" : body.string());
                } catch (IOException e) {
                    // A read failure closes the response and goes to the same main-thread
                    // onFailure path as a network error.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                // The response is closed before posting, so the callback receives only the copied
                // code and text.
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        });
    }
}
