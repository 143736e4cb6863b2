package com.zentalia.statisticslibrary.model;

import android.content.Context;

import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.utils.GsonCore;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The statistics server's calls: device info (collection settings), event upload and the
 * feedback-upload ticket. {@link #host} is a setting: when set ("http://127.0.0.1:8080"), every
 * call goes to that host instead of the built-in one.
 */
public class StatisticModel {
    public static final String EVENTS_URL = "https://api.statistics.example/datav2/app/events";
    public static final String FEEDBACK_URL = "https://api.statistics.example/datav2/app/feedback/upload";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String host;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public StatisticModel(Context context) {
        this.context = context;
    }

    /**
     * Asks for the collection settings on a worker thread.
     */
    public void initDevice(final String url, final InitDeviceBean params, final OnUpDeviceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = post(url, GsonCore.toJson(params));
                    listener.onSuccess(GsonCore.fromJson(body, DeviceBackData.class));
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Sends the events' contents as one JSON array; true when the server took them. Runs on the
     * calling thread.
     */
    public boolean reportEvents(List<LocalEventData> events) {
        JsonArray array = new JsonArray();
        for (LocalEventData event : events) {
            if (event != null) {
                array.add(JsonParser.parseString(event.getReport_content()));
            }
        }
        try {
            post(EVENTS_URL, array.toString());
            return true;
        } catch (Exception e) {
            LPLogRecordUtil.d("reportEvents: error = " + e.getMessage());
            return false;
        }
    }

    /**
     * Asks for an upload ticket for a feedback log on a worker thread. A failure carries the HTTP
     * status, or 0 when there was no reply.
     */
    public void getUpMessage(final String appName, final String params, final String uuid, final OnGetUpLoadMessageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> body = new HashMap<>();
                body.put("appName", appName);
                body.put("params", params);
                body.put("uuid", uuid);
                try {
                    UpLoadMessage message = GsonCore.fromJson(post(FEEDBACK_URL, GsonCore.toJson(body)), UpLoadMessage.class);
                    if (message == null || message.getApi() == null || message.getApi().getData() == null) {
                        listener.onFailed(new Exception("empty upload message"), 0);
                    } else {
                        listener.onSuccess(message);
                    }
                } catch (HttpException e) {
                    listener.onFailed(e, e.code);
                } catch (Exception e) {
                    listener.onFailed(e, 0);
                }
            }
        }).start();
    }

    /**
     * Replaces scheme, host and port of url with {@link #host} when that is set.
     */
    static String resolve(String url) {
        if (host == null || host.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        return host.replaceAll("/+$", "") + rest;
    }

    private String post(String url, String json) throws Exception {
        Request request = new Request.Builder().url(resolve(url)).post(RequestBody.create(JSON, json)).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), text);
            }
            return text;
        }
    }

    /**
     * A reply with an error status.
     */
    private static class HttpException extends Exception {
        final int code;

        HttpException(int code, String body) {
            super("code = " + code + " body = " + body);
            this.code = code;
        }
    }
}
