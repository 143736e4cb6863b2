// Stand-in for RxHttp's generated rxhttp.wrapper.param.RxHttp (liujingxing/RxHttp, not served):
// builds a request over OkHttp 3 and returns it as an RxJava 2 Observable.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * One HTTP request: method, URL, headers and a JSON or plain body. The request runs when the
 * Observable from asString/asClass is subscribed, on the io scheduler.
 */
public final class RxHttp implements Param<RxHttp> {

    /** Base URL of the firmware/app update service, for relative URLs such as "checkAppVersion". */
    public static String otaDomain = System.getProperty("rxhttp.domain.ota", "http://127.0.0.1:8080/");

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private String url;
    private final Headers.Builder headers = new Headers.Builder();
    private JsonObject jsonBody;
    private String body;
    private boolean assemblyEnabled = true;

    private RxHttp(String method, String url, boolean json) {
        this.method = method;
        this.url = url;
        this.jsonBody = json ? new JsonObject() : null;
    }

    public static RxHttp get(String url) {
        return new RxHttp("GET", url, false);
    }

    /** POST whose body is a JSON object built with addAll. */
    public static RxHttp postJson(String url) {
        return new RxHttp("POST", url, true);
    }

    /** PUT whose body is a JSON object built with addAll. */
    public static RxHttp putJson(String url) {
        return new RxHttp("PUT", url, true);
    }

    /** POST whose body is set whole with setBody. */
    public static RxHttp postBody(String url) {
        return new RxHttp("POST", url, false);
    }

    /** Adds every member of a JSON object string to the JSON body. */
    public RxHttp addAll(String jsonObject) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(jsonObject).getAsJsonObject().entrySet()) {
            jsonBody.add(e.getKey(), e.getValue());
        }
        return this;
    }

    /** Adds every entry of a map to the JSON body. */
    public RxHttp addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) {
            jsonBody.add(e.getKey(), JsonParser.parseString(GsonUtil.toJson(e.getValue())));
        }
        return this;
    }

    /** Sends the string as it is, as a JSON body. */
    public RxHttp setBody(String content) {
        this.body = content;
        return this;
    }

    /** With false, the request skips the RxHttpPlugins assembly hook (common headers ...). */
    public RxHttp setAssemblyEnabled(boolean enabled) {
        this.assemblyEnabled = enabled;
        return this;
    }

    /** Puts otaDomain in front of a relative URL. */
    public RxHttp setDomainToOtaIfAbsent() {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = otaDomain.endsWith("/") || url.startsWith("/") ? otaDomain + url : otaDomain + "/" + url;
        }
        return this;
    }

    @Override
    public HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    @Override
    public RxHttp addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    /** The response body as a string. */
    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    /** The response body parsed from JSON into the given class. */
    public <T> Observable<T> asClass(Class<T> type) {
        return asString().map(s -> GsonUtil.<T>fromJson(s, type));
    }

    private String execute() throws Exception {
        if (assemblyEnabled) {
            RxHttpPlugins.onParamAssembly(this);
        }
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = RequestBody.create(JSON, body);
        } else if (jsonBody != null) {
            requestBody = RequestBody.create(JSON, jsonBody.toString());
        } else if (!"GET".equals(method)) {
            requestBody = RequestBody.create(JSON, "");
        }
        Request request = new Request.Builder().url(getHttpUrl()).headers(headers.build())
                .method(method, requestBody).build();
        try (Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute()) {
            if (RxHttpPlugins.isDebug()) {
                Log.d("RxHttp", method + " " + url + " -> " + response.code());
            }
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("HTTP " + response.code() + " for " + method + " " + url);
            }
            return responseBody.string();
        }
    }
}
