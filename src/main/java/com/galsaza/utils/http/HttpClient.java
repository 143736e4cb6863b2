/*
 * Wraps OkHttp for the app's device HTTP API: a default client and a short-timeout client share
 * one 10 MiB response cache, and a main-thread Handler delivers every asynchronous result. Each
 * request method builds a Request, enqueues it, turns the Response into ResponseData with
 * toResponseData, judges it with isSuccessCode (and sometimes a JSON state field), then reports
 * through one of the post helpers. ResponseCallback methods report error codes through onResult,
 * and DataCallback methods use onSuccess/onError. Static helpers build httpapi.asp URLs from a
 * device's IP, security label and port flag, and pick a client singleton by security label.
 */
package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpClient是Http请求层的极简抽象，用于对接okhttp类库。主要作用：
 * 1. 为请求方法提供回调接口
 * 2. 统一http错误处理
 * 3. 统一检查请求返回结果json中的state字段
 */
public class HttpClient {
    /*
     * jsonType json类型
     */
    public final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /*
     * client 默认超时的http client
     */
    protected OkHttpClient client;
    /*
     * shortTimeoutClient 用于http连接的短链接client
     */
    protected OkHttpClient shortTimeoutClient;
    /*
     * mainHandler 用于回调数据的主线程handler
     */
    private Handler mainHandler;
    /*
     * octetStreamType 用于请求方法参数设置
     */
    private final MediaType octetStreamType = MediaType.parse("application/octet-stream");


    /**
     * 内置okhttp初始化，进行默认配置
     */
    protected HttpClient() {
        // The cache directory is the app's external cache folder, shared by both clients built
        // below; cacheSize works out to 10 * 1024 * 1024 = 10,485,760 bytes.
        File cacheDir = Utils.getApp().getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(cacheDir, cacheSize);

        // Default client limits: 15 s to connect, 10 s per write and 30 s per read. Every
        // asynchronous method and executeSync uses it, except getWithClient when asked for the
        // short client.
        client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).writeTimeout(10,
                TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).cache(cache).build();

        // Bound to the main Looper, so postResult, postError, postSuccess and postDataSuccess run
        // callbacks on the UI thread, not on the OkHttp worker thread that received the response.
        mainHandler = new Handler(Looper.getMainLooper());

        // 为一些短链接请求的临时http引入短时间client，设置5s的超时限制
        shortTimeoutClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).writeTimeout(5,
                TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).cache(cache).build();
    }


    /**
     * Blocking GET on the default client; the calling thread waits up to the timeouts above. The
     * Request is built outside the try block, so a URL OkHttp cannot parse throws
     * IllegalArgumentException to the caller instead of yielding null.
     */
    private ResponseData executeSync(String url) {

        Request request = new Request.Builder().url(url).build();

        if (request == null) {
            return null;
        }

        Call call = client.newCall(request);

        try {
            // Any exception from execute or from reading is printed and swallowed, and the method
            // then returns null. A reply such as 404 still comes back as ResponseData, because the
            // status is not checked here.
            Response response = call.execute();

            return toResponseData(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * 构建指令url前缀
     *
     * @param info 设备信息
     * @return 返回请求前缀
     */
    public static String buildCommandUrl(DeviceInfoParam info) {

        String protocolPrefix;
        String url;


        protocolPrefix = protocolPrefix(info.security);

        // For a secure device the port is unknown from the IP alone, so the device is looked up by
        // IP, first in DeviceManager2 and then in DeviceCacheService.
        if (isSecure(info.security)) {

            DeviceItem deviceItem = DeviceManager2.getInstance().getDeviceByIp(info.IP);
            if (deviceItem == null) {
                deviceItem = DeviceCacheService.getInstance().getDeviceByIp(info.IP);
            }

            if (deviceItem != null && deviceItem.devStatus.bHasgc4aVer) {
                protocolPrefix = "https://";
                url = protocolPrefix + info.IP + ":4443/httpapi.asp?command=";
            } else {
                url = protocolPrefix + info.IP + "/httpapi.asp?command=";
            }
        } else {
            // Plain http consults neither registry and never uses port 4443.
            protocolPrefix = "http://";
            url = protocolPrefix + info.IP + "/httpapi.asp?command=";
        }

        // The result ends in command=, and callers append the command text; nothing here
        // URL-encodes it.
        return url;
    }

    /**
     * The device is looked up by MAC so that it is still found after its IP changed. If the
     * registered device with this MAC reports a different IP, that device replaces the one passed
     * in. The https branches and the plain http branch use the replacement's IP, while the branch
     * without devStatus keeps the IP of the item passed in.
     */
    public static String buildDeviceUrl(DeviceItem deviceItem) {

        // Both values fall back to an empty string, so a null item, or one without devStatus,
        // still reaches the MAC lookup with an empty id.
        String ip = deviceItem != null ? deviceItem.IP : "";

        String deviceId = deviceItem != null ? deviceItem.devStatus != null ? deviceItem.devStatus.mac : "" : "";

        DeviceItem curDevice = DeviceManager2.getInstance().getDeviceByMac(deviceId);

        // TextUtils.equals counts two nulls as equal, so the passed item stays in use when the
        // registered device has the same IP or when both IPs are null.
        if (curDevice != null && !TextUtils.equals(ip, curDevice.IP)) {
            curDevice.IP = curDevice.IP;
            curDevice.devStatus.apcli0 = curDevice.devStatus.apcli0;
            curDevice.devStatus.eth0 = curDevice.devStatus.eth0;
            curDevice.devStatus.eth2 = curDevice.devStatus.eth2;
            // From here deviceItem may be the registry's own object, so the branches below read
            // its security label and port flag as well as its IP.
            deviceItem = curDevice;
        }

        String protocolPrefix;
        String url;


        // This branch uses the ip captured before the lookup, which is empty when the caller
        // passed null.
        if (deviceItem == null || deviceItem.devStatus == null) {
            protocolPrefix = "http://";
            url = protocolPrefix + ip + "/httpapi.asp?command=";
        } else if (isSecure(deviceItem.devStatus.security)) {

            if (deviceItem.devStatus.bHasgc4aVer) {
                protocolPrefix = "https://";
                url = protocolPrefix + deviceItem.IP + ":4443/httpapi.asp?command=";
            } else {
                protocolPrefix = "https://";
                url = protocolPrefix + deviceItem.IP + "/httpapi.asp?command=";
            }
        } else {
            protocolPrefix = "http://";
            url = protocolPrefix + deviceItem.IP + "/httpapi.asp?command=";
        }

        return url;
    }

    public static String protocolPrefix(String security) {
        return isSecure(security) ? "https://" : "http://";
    }


    /**
     * 构建url前缀
     *
     * @param info 设备信息
     * @return 返回请求前缀
     */
    public static String buildUrlPrefix(DeviceInfoParam info) {

        // Follows the same lookup and port rules as buildCommandUrl but ends at the ?, so the
        // caller supplies the whole query string.
        String protocolPrefix;
        String url;


        protocolPrefix = protocolPrefix(info.security);

        if (isSecure(info.security)) {


            DeviceItem deviceItem = DeviceManager2.getInstance().getDeviceByIp(info.IP);
            if (deviceItem == null) {
                deviceItem = DeviceCacheService.getInstance().getDeviceByIp(info.IP);
            }

            if (deviceItem != null && deviceItem.devStatus.bHasgc4aVer) {
                protocolPrefix = "https://";
                url = protocolPrefix + info.IP + ":4443/httpapi.asp?";
            } else {
                url = protocolPrefix + info.IP + "/httpapi.asp?";
            }

        } else {
            protocolPrefix = "http://";
            url = protocolPrefix + info.IP + "/httpapi.asp?";
        }

        return url;
    }

    /**
     * Picks a client singleton by devStatus.security: a missing item or status, or the label http,
     * gets ApiClientHttp; https in any case gets ApiClientHttps; any other label, null included,
     * gets ApiClientV3.
     */
    public static HttpClient forDevice(DeviceItem deviceItem) {
        if (deviceItem == null || deviceItem.devStatus == null) {
            return ApiClientHttp.getInstance();
        }

        if (isSecure(deviceItem.devStatus.security)) {
            if ("https".equalsIgnoreCase(deviceItem.devStatus.security)) {
                return ApiClientHttps.getInstance();
            } else {
                return ApiClientV3.getInstance();
            }
        } else {
            return ApiClientHttp.getInstance();
        }
    }

    /**
     * 根据http，https请求协议，选择合适的http client
     *
     * @param security http，https请求协议
     * @return http client
     */
    public static HttpClient forScheme(String security) {

        // Same choice as forDevice, made from the raw label: null or an unknown label counts as
        // secure and ends at ApiClientV3.
        if (isSecure(security)) {
            if ("https".equalsIgnoreCase(security)) {
                return ApiClientHttps.getInstance();
            } else {
                return ApiClientV3.getInstance();
            }
        } else {
            return ApiClientHttp.getInstance();
        }
    }

    public static String buildSlaveUrl(DeviceInfoParam masterDeviceInfo, String slave) {
        String url;

        if (isSecure(masterDeviceInfo.security)) {


            DeviceItem deviceItem = DeviceManager2.getInstance().getDeviceByIp(slave);

            if (deviceItem != null && deviceItem.devStatus.bHasgc4aVer) {
                url = "https://" + slave + ":4443/httpapi.asp?command=SlaveIP:" + masterDeviceInfo.IP;
            } else {
                url = "https://" + slave + "/httpapi.asp?command=SlaveIP:" + masterDeviceInfo.IP;
            }
        } else {
            url = "http://" + slave + "/httpapi.asp?command=SlaveIP:" + masterDeviceInfo.IP;
        }

        return url;
    }

    /**
     * Differs from forDevice only for the label https, where SecureDeviceClient is returned
     * instead of ApiClientHttps; the http, fallback and other-label cases match.
     */
    public static HttpClient forDeviceOrDefault(DeviceItem deviceItem) {
        if (deviceItem == null || deviceItem.devStatus == null) {
            return ApiClientHttp.getInstance();
        }

        if (isSecure(deviceItem.devStatus.security)) {
            if ("https".equalsIgnoreCase(deviceItem.devStatus.security)) {
                return SecureDeviceClient.getInstance();
            } else {
                return ApiClientV3.getInstance();
            }
        } else {
            return ApiClientHttp.getInstance();
        }
    }

    /**
     * Only the literal http in any letter case is insecure; null, an empty string, https and every
     * other label count as secure.
     */
    private static boolean isSecure(String security) {
        return !"http".equalsIgnoreCase(security);
    }

    /**
     * Returns null only for a null response. The whole body is read into memory, and bytes() also
     * closes it. body is decoded with the platform default charset.
     */
    private ResponseData toResponseData(Response response) {
        if (response == null) {
            return null;
        }

        // The item is returned even after a failed read, so callers judge it by its default code
        // through isSuccessCode rather than through an onFailure path.
        ResponseData responseItem = new ResponseData();
        try {

            // code and headers are assigned after the body is read. If reading fails, they keep
            // the ResponseData defaults. For an IOException, body carries the exception
            // message. Any other Throwable leaves body unset as well.
            responseItem.bytes = response.body().bytes();
            responseItem.body = new String(responseItem.bytes);
            responseItem.headers = response.headers();
            responseItem.code = response.code();

        } catch (IOException ex) {
            responseItem.body = ex.getMessage();
        } catch (Throwable e) {
        }

        return responseItem;
    }

    /**
     * 用于post发送请求体，并可检查返回json中的state
     *
     * @param url         请求地址
     * @param callback    回调接口
     * @param headers     请求头参数
     * @param body        请求主体信息
     * @param checkAppErr 是否检查返回json中的state
     */
    private void enqueueJsonPost(String url, final ResponseCallback callback, List<NameValue> headers, String body,
                                 boolean checkAppErr) {

        // 设置请求参数
        Request request = buildPostRequest(url, headers, body);

        if (request == null) {
            // postResult codes follow one scheme: -99 before anything is sent, 500 with connect
            // false for transport failures, the HTTP status with connect false for a rejected
            // status, and -1 or the JSON state with connect true when the server answered with an
            // unacceptable body.
            postResult(callback, -99, false, new Exception("okhttp Request is nullponter"));
            return;
        }

        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postResult(callback, -99, false, new Exception("okhttp Call is nullponter"));
            return;
        }

        // Both methods below run on an OkHttp worker thread; every outcome is handed to the main
        // thread through the post helpers.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call12, IOException e) {
                // 回调失败
                postResult(callback, 500, false, e);
            }

            @Override
            public void onResponse(Call call12, Response response) {
                // 回调成功
                ResponseData responseItem = toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        // With checkAppErr false, any 2xx or 304 succeeds without reading the
                        // body; postJson always passes true.
                        if (!checkAppErr) {
                            postSuccess(callback, responseItem);
                            return;
                        }

                        String content = responseItem.body;
                        // An empty body, such as a 304 or 204 without content, is an application
                        // error with code -1.
                        if (TextUtils.isEmpty(content)) {
                            postResult(callback, -1, true, new Exception(responseItem.body));
                            return;
                        }

                        JSONObject json = null;
                        try {
                            json = new JSONObject(content);
                            // The body must be a JSON object holding state. Example: {"state":0}
                            // succeeds, {"state":3} reports code 3 with connect true, and {"ok":1}
                            // or a JSON array reports -1.
                            if (!json.has("state")) {
                                postResult(callback, -1, true, new Exception(responseItem.body));
                                return;
                            }

                            // getInt also accepts a numeric string such as "2"; a non-numeric
                            // value throws JSONException and ends in the -1 branch.
                            int state = json.getInt("state");
                            if (state == 0) {
                                postSuccess(callback, responseItem);
                            } else {
                                postResult(callback, state, true, new Exception(responseItem.body));
                            }
                        } catch (JSONException e) {
                            postResult(callback, -1, true, new Exception(responseItem.body));
                        }
                    } else {
                        // Example: a 404 reply reaches onResult as code 404 with connect false and
                        // the body as the exception message.
                        postResult(callback, responseItem.code, false, new Exception(responseItem.body));
                    }

                } else {
                    // A null conversion result counts as a transport failure, with code 500.
                    postResult(callback, 500, false, new Exception("responseItem is null"));
                }
            }
        });
    }

    /**
     * Sends fields as an x-www-form-urlencoded POST without extra headers; null fields give an
     * empty form. Only the HTTP status decides success, and the body's JSON is not inspected.
     */
    private void enqueueFormPost(String url, final DataCallback<ResponseData> callback, List<NameValue> fields) {
        Request request = buildFormRequest(url, fields);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        // code + body joins as text: status 404 with body Not Found gives the
                        // message 404Not Found.
                        postError(callback, new Exception(responseItem.code + responseItem.body));
                    }

                } else {
                    // A null conversion result reaches onSuccess as null data.
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * Raw-text POST with caller headers. buildPostRequest gives the body no media type, so a
     * Content-Type exists only if the headers add one.
     */
    private void enqueueTextPost(String url, final DataCallback<ResponseData> callback, List<NameValue> headers,
                                 String content) {
        Request request = buildPostRequest(url, headers, content);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        // Same message format as enqueueFormPost: the status followed directly by
                        // the body.
                        postError(callback, new Exception(responseItem.code + responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }

            }
        });
    }

    /**
     * Form POST like enqueueFormPost, with caller headers added to the request as well.
     */
    private void enqueueFormPairsPost(String url, final DataCallback<ResponseData> callback, List<NameValue> headers,
                                      List<NameValue> pairs) {
        Request request = buildPostFormRequest(url, headers, pairs);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.code + responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * PUT with a zero-length body and caller headers; success is decided by status alone.
     */
    private void enqueuePutEmpty(String url, final DataCallback<ResponseData> callback, List<NameValue> headers) {

        Request request = buildPutEmptyRequest(url, headers);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        // Unlike the POST variants, the PUT and DELETE error messages carry the
                        // body only, without the status code.
                        postError(callback, new Exception(responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }

            }
        });
    }

    /**
     * PUT whose body is tagged application/json; charset=utf-8 through jsonType; the reply is
     * still judged only by its HTTP status.
     */
    private void enqueueTextPut(String url, final DataCallback<ResponseData> callback, List<NameValue> headers,
                                String content) {
        Request request = buildPutRequest(url, headers, content);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }

            }
        });

    }

    /**
     * Form-encoded PUT with caller headers; the failure message is the body alone.
     */
    private void enqueuePutForm(String url, final DataCallback<ResponseData> callback, List<NameValue> headers,
                                List<NameValue> fields) {
        Request request = buildPutFormRequest(url, headers, fields);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }

            }
        });

    }

    /**
     * DELETE with no headers and no body; the Request is built inline rather than through
     * buildDeleteRequest.
     */
    private void enqueueDelete(String url, final DataCallback<ResponseData> callback) {
        Request request = new Request.Builder().url(url).delete().build();
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * DELETE with caller headers through buildDeleteRequest; results are handled as in
     * enqueueDelete.
     */
    private void enqueueDeleteWithHeaders(String url, final DataCallback<ResponseData> callback,
                                          List<NameValue> headers) {
        Request request = buildDeleteRequest(url, headers);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp Call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {
                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.body));
                    }
                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * GET reported through ResponseCallback with the JSON state check, following the same chain as
     * enqueueJsonPost with checkAppErr true.
     */
    private void enqueueGet(String url, final ResponseCallback callback) {

        // 设置请求参数
        Request request = new Request.Builder().url(url).build();

        if (request == null) {
            postResult(callback, -99, false, new Exception("okhttp Request is nullponter"));
            return;
        }

        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postResult(callback, -99, false, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postResult(callback, 500, false, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        String content = responseItem.body;
                        if (TextUtils.isEmpty(content)) {
                            postResult(callback, -1, true, new Exception(responseItem.body));
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(content);
                            if (!json.has("state")) {
                                postResult(callback, -1, true, new Exception(responseItem.body));
                                return;
                            }

                            int state = json.getInt("state");
                            if (state == 0) {
                                postSuccess(callback, responseItem);
                            } else {
                                postResult(callback, state, true, new Exception(responseItem.body));
                            }
                        } catch (JSONException e) {
                            postResult(callback, -1, true, new Exception(responseItem.body));
                        }
                    } else {
                        postResult(callback, responseItem.code, false, new Exception(responseItem.body));
                    }

                } else {
                    // Here a null conversion result goes to onSuccess, whereas enqueueJsonPost
                    // reports it as code 500.
                    postSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * GET judged by HTTP status alone, with results delivered to a DataCallback.
     */
    private void enqueueGetData(String url, final DataCallback<ResponseData> callback) {

        // 设置请求参数
        Request request = new Request.Builder().url(url).build();

        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        // 得到 Call 对象
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        // The message is the status, the marker #errorCode, then the body: status
                        // 500 with body busy gives 500#errorCodebusy.
                        postError(callback, new Exception(responseItem.code + "#errorCode" + responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * Lets the caller choose between the two clients for a status-only GET.
     */
    private void enqueueGetWithClient(String url, boolean shortTimeout, final DataCallback<ResponseData> callback) {

        // 设置请求参数
        Request request = new Request.Builder().url(url).build();

        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }

        OkHttpClient usingClient;

        // The short client gives up after 5 s for connect, read and write, against 15/30/10 s for
        // the default client; both share the response cache.
        if (shortTimeout) {
            usingClient = shortTimeoutClient;
        } else {
            usingClient = client;
        }

        Call call = usingClient.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {

                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        // The message here has no marker, unlike enqueueGetData: status 503 with
                        // body down gives 503down.
                        postError(callback, new Exception(responseItem.code + responseItem.body));
                    }

                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * Status-only GET with caller headers, built by buildGetRequest.
     */
    private void enqueueGetWithHeaders(List<NameValue> headers, String url, final DataCallback<ResponseData> callback) {

        Request request = buildGetRequest(url, headers);
        if (request == null) {
            postError(callback, new Exception("okhttp Request is nullponter"));
            return;
        }
        Call call = client.newCall(request);

        if (call == null) {
            postError(callback, new Exception("okhttp call is nullponter"));
            return;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call1, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call1, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {
                    if (isSuccessCode(responseItem.code)) {
                        postDataSuccess(callback, responseItem);
                    } else {
                        postError(callback, new Exception(responseItem.code + responseItem.body));
                    }
                } else {
                    postDataSuccess(callback, responseItem);
                }
            }
        });
    }

    /**
     * checkError picks the delivery thread: true calls the callback directly on the OkHttp thread
     * that completed the call, false posts it to the main thread. Success is judged by status
     * alone in both cases.
     */
    private void enqueueGetWithFlag(List<NameValue> headers, final boolean checkError,
                                    String url, final DataCallback<ResponseData> callback) {

        // Unlike the other methods, the request and call go straight to enqueue with no null
        // checks or early error report.
        Request request = buildGetRequest(url, headers);

        // 得到 Call 对象
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFlaggedError(checkError, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 回调成功
                ResponseData responseItem = HttpClient.this.toResponseData(response);
                if (responseItem != null) {
                    if (isSuccessCode(responseItem.code)) {
                        postFlaggedSuccess(checkError, callback, responseItem);
                    } else {
                        postFlaggedError(checkError, callback, new Exception(responseItem.code + responseItem.body));
                    }
                } else {
                    postFlaggedSuccess(checkError, callback, responseItem);
                }
            }
        });
    }

    /**
     * 判断http状态码是否为成功（2xx或304）
     */
    private boolean isSuccessCode(int code) {
        // Example: 204 passes the range test, 304 passes the second test, and 301 or 404 fail
        // both.
        boolean bSuccess = code >= 200 && code < 300;
        if (!bSuccess) {
            bSuccess = code == 304;
        }

        return bSuccess;
    }

    /**
     * Logs the exception message under the tag MUZO-UI, then calls onResult on the main thread.
     * The boolean reaches the callback's second argument, which RequestCallback names isSuccess;
     * callers here set it when the server answered.
     */
    private void postResult(final ResponseCallback callback, final int errorcode, final boolean connect,
                            final Exception exception) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (exception != null) {
                    Logger2.e("MUZO-UI", "http request error:" + exception.getMessage());
                }
                if (callback != null) {
                    callback.onResult(errorcode, connect, exception);
                }

            }
        });
    }

    /**
     * Headers go in list order through addHeader, so a repeated name produces repeated header
     * lines rather than a replacement.
     */
    private Request buildDeleteRequest(String url, List<NameValue> headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        return builder.url(url).delete().build();
    }

    /**
     * Logging happens on the main thread even when callback is null, so a failure is still
     * recorded without a listener.
     */
    private void postError(final DataCallback<?> callback, final Exception exception) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (exception != null) {
                    Logger2.e("MUZO-UI", "http request error:" + exception.getMessage());
                }

                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    private Request buildGetRequest(String url, List<NameValue> headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        return builder.url(url).build();
    }

    /**
     * flagged true logs and calls onError on the current thread; false hands off to postError and
     * the main thread.
     */
    private void postFlaggedError(boolean flagged,
                                  final DataCallback<?> callback, final Exception exception) {
        if (flagged) {
            if (exception != null) {
                Logger2.e("MUZO-UI", "http request error:" + exception.getMessage());
            }
            if (callback != null) {
                callback.onError(exception);
            }
        } else {
            postError(callback, exception);
        }
    }

    /**
     * Fields keep their list order, and FormBody percent-encodes each name and value.
     */
    private Request buildFormRequest(String url, List<NameValue> fields) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (NameValue field : fields) {
                formBuilder.add(field.name, field.value);
            }
        }
        FormBody body = formBuilder.build();
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * Success is not logged; object is normally the ResponseData built by toResponseData.
     */
    private void postSuccess(final ResponseCallback callback, final Object object) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(object);
                }

            }
        });
    }

    /**
     * With a null media type, OkHttp encodes the String as UTF-8 and adds no Content-Type of its
     * own.
     */
    private Request buildPostRequest(String url, List<NameValue> headers, String content) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        RequestBody body = RequestBody.create(null, content);
        return builder.url(url).post(body).build();
    }

    /**
     * Takes the raw DataCallback type so one helper serves every element type, and object goes to
     * onSuccess unchecked.
     */
    private void postDataSuccess(final DataCallback callback, final Object object) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                if (callback != null) {
                    callback.onSuccess(object);
                }

            }
        });
    }

    /**
     * Headers are set on the request and fields go into the form body, each kept in list order.
     */
    private Request buildPostFormRequest(String url, List<NameValue> headers, List<NameValue> fields) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (NameValue field : fields) {
                formBuilder.add(field.name, field.value);
            }
        }
        FormBody body = formBuilder.build();
        return builder.url(url).post(body).build();
    }

    /**
     * Mirrors postFlaggedError: flagged true calls onSuccess at once on the current thread; false
     * posts through postDataSuccess.
     */
    private void postFlaggedSuccess(boolean flagged, final DataCallback callback, final Object object) {
        if (flagged) {
            if (callback != null) {
                callback.onSuccess(object);
            }
        } else {
            postDataSuccess(callback, object);
        }
    }

    /**
     * OkHttp requires a request body for PUT, so a zero-length body with no media type is sent.
     */
    private Request buildPutEmptyRequest(String url, List<NameValue> headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        RequestBody body = RequestBody.create(null, new byte[0]);
        return builder.url(url).put(body).build();
    }

    /**
     * Unlike buildPostRequest, the content is tagged with jsonType.
     */
    private Request buildPutRequest(String url, List<NameValue> headers, String content) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        RequestBody body = RequestBody.create(jsonType, content);
        return builder.url(url).put(body).build();
    }

    /**
     * Same as buildPostFormRequest but with the PUT method.
     */
    private Request buildPutFormRequest(String url, List<NameValue> headers, List<NameValue> fields) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue header : headers) {
                builder.addHeader(header.name, header.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (fields != null) {
            for (NameValue field : fields) {
                formBuilder.add(field.name, field.value);
            }
        }
        FormBody body = formBuilder.build();
        return builder.url(url).put(body).build();
    }

    /**
     * Two overloads share the name get: this one checks the JSON state and reports through
     * onResult, while the DataCallback overload uses status only.
     */
    public void get(String url, ResponseCallback callback) {
        enqueueGet(url, callback);
    }

    /**
     * Sends a form POST with no fields and no headers.
     */
    public void postFormEmpty(String url, DataCallback callback) {
        enqueueFormPost(url, callback, null);
    }

    public void postFormFields(String url, DataCallback callback, List<NameValue> fields) {
        enqueueFormPost(url, callback, fields);
    }

    public void postText(String url, DataCallback callback, List<NameValue> headers, String content) {
        enqueueTextPost(url, callback, headers, content);
    }

    public void postFormPairs(String url, DataCallback callback, List<NameValue> headers, List<NameValue> fields) {
        enqueueFormPairsPost(url, callback, headers, fields);
    }

    /**
     * Always checks the JSON state. The body goes through buildPostRequest with no media type, not
     * with jsonType.
     */
    public void postJson(String url, ResponseCallback callback, List<NameValue> headers, String content) {
        enqueueJsonPost(url, callback, headers, content, true);
    }


    /**
     * Status-only PUT of an empty body.
     */
    public void putEmpty(String url, DataCallback callback, List<NameValue> headers) {
        enqueuePutEmpty(url, callback, headers);
    }

    /**
     * Status-only PUT of a JSON-tagged text body.
     */
    public void putText(String url, DataCallback callback, List<NameValue> headers, String content) {
        enqueueTextPut(url, callback, headers, content);
    }

    /**
     * Status-only PUT of form fields.
     */
    public void putFormPairs(String url, DataCallback callback, List<NameValue> headers, List<NameValue> fields) {
        enqueuePutForm(url, callback, headers, fields);
    }

    /**
     * Status-only DELETE without headers.
     */
    public void delete(String url, DataCallback callback) {
        enqueueDelete(url, callback);
    }

    /**
     * Arguments are reordered here: the headers come first, but enqueueDeleteWithHeaders takes
     * them last.
     */
    public void deleteWithHeaders(List<NameValue> headers, String url, DataCallback callback) {
        enqueueDeleteWithHeaders(url, callback, headers);
    }

    /**
     * Status-only GET on the default client; the error message includes #errorCode.
     */
    public void getData(String url, DataCallback callback) {
        enqueueGetData(url, callback);
    }

    /**
     * true uses the 5-second client, false the default one.
     */
    public void getWithClient(String url, boolean useSmallTimeoutClient, DataCallback callback) {
        enqueueGetWithClient(url, useSmallTimeoutClient, callback);
    }

    public void getWithHeaders(List<NameValue> headers, String url, final DataCallback callback) {
        enqueueGetWithHeaders(headers, url, callback);
    }

    /**
     * checkError chooses between direct and main-thread delivery, as in enqueueGetWithFlag.
     */
    public void getWithFlag(List<NameValue> headers, final boolean checkError, String url,
                            final DataCallback callback) {
        enqueueGetWithFlag(headers, checkError, url, callback);
    }

    /**
     * Same as getWithFlag with no headers.
     */
    public void getWithFlagNoHeaders(final boolean checkErrors, String url,
                                     final DataCallback callback) {

        enqueueGetWithFlag(null, checkErrors, url, callback);
    }

    /**
     * Blocks the caller; returns null when the call or the read of the reply throws.
     */
    public ResponseData executeSyncGet(String url) {
        return executeSync(url);
    }

    /**
     * Routes to getData, so there is no JSON check, unlike the ResponseCallback overload.
     */
    public void get(String url, DataCallback callback) {
        getData(url, callback);
    }

    /**
     * Calls the ResponseCallback overload of get, so the JSON state check applies.
     */
    public void httpGet(String url, ResponseCallback callback) {
        get(url, callback);
    }

    /**
     * Same as postJson, including the JSON state check.
     */
    public void httpPost(String url, ResponseCallback callback, List<NameValue> headers, String content) {
        postJson(url, callback, headers, content);
    }

    /** GET judged by HTTP status alone; the reply reaches callback.onSuccess as ResponseData. */
    public void executeGet(String url, ResponseCallback callback) {
        getData(url, toDataCallback(callback));
    }

    /**
     * Same behaviour as executeGet; the call is asynchronous like every getData call.
     */
    public void executeAsyncGet(String url, ResponseCallback callback) {
        getData(url, toDataCallback(callback));
    }

    /**
     * Same behaviour as executeGet.
     */
    public void executeGetAsync(String url, ResponseCallback callback) {
        getData(url, toDataCallback(callback));
    }

    /**
     * Status-only GET with headers, reported through ResponseCallback's onSuccess and onFailure.
     */
    public void sendWithHeaders(List<NameValue> headers, String url, ResponseCallback callback) {
        getWithHeaders(headers, url, toDataCallback(callback));
    }

    /**
     * The whole reply is held in memory as ResponseData.bytes; nothing is streamed to a file here.
     */
    public void download(String url, DataCallback callback) {
        getData(url, callback);
    }

    /**
     * Adapts a ResponseCallback: successes go to onSuccess and errors to onFailure, so onResult is
     * never reached through this path. callback must be non-null, since the adapter calls it
     * without a check.
     */
    private static DataCallback<ResponseData> toDataCallback(final ResponseCallback callback) {
        return new DataCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Exception exception) {
                callback.onFailure(exception);
            }
        };
    }

    /**
     * Serves as both a header and a form field. The fields are package-private; the no-argument
     * constructor leaves both null, so they must be set before the pair reaches a request builder.
     */
    public static class NameValue {
        String name;
        String value;

        public NameValue() {
        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Declaring both methods abstract again forces each concrete subclass to implement them. The
     * isSuccess argument receives the connect flag from postResult.
     */
    public static abstract class RequestCallback extends ResponseCallback {
        public abstract void onResult(int errorcode, boolean isSuccess, Exception exception);

        public abstract void onSuccess(Object object);
    }

    /**
     * The asynchronous methods above report each completed request through exactly one of these
     * two methods.
     */
    public static abstract class DataCallback<T> {
        public abstract void onSuccess(T object);

        public abstract void onError(Exception exception);
    }


}
