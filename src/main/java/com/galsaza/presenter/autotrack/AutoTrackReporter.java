/*
 * Builds statistics records from music service, login, playback, OTA, network and app events and
 * hands them to StatisticManager with a level and an event name. Callers reach it through a lazily
 * created singleton. Music source names are folded to common labels before reporting, for example
 * "newTuneIn" becomes "TuneIn". Playback failure is detected by a main-looper handler:
 * schedulePlayFailure arms a 5-second check, and if the current device is not PLAYING when it
 * fires, reportPlayFailed sends a WARNING exception. OTA duration depends on markStartTime having
 * stored a start second earlier, and several reports return early unless
 * AppConfig.autoTrackEnabled is set.
 */
package com.galsaza.presenter.autotrack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonObject;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.device.DeviceRouterUtils;
import com.galsaza.utils.StringUtils;
import config.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用 AutoTrack 上报数据
 */
public class AutoTrackReporter {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static AutoTrackReporter instance;
    /**
     * Wall-clock time in whole seconds, stored by markStartTime. It stays 0 until then, so
     * getDuration would measure from the epoch.
     */
    private long startTime;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static AutoTrackReporter getInstance() {
        if (instance == null) {
            instance = new AutoTrackReporter();
        }
        return instance;
    }

    /**
     * 上报 MusicService 登录信息
     *
     * @param islogin             是否登录
     * @param deviceID            deviceID
     * @param userID              userID
     * @param MusicServiceVersion MusicServiceVersion
     * @param MusicService        音源名称
     */
    public void reportMusicService(int islogin, String deviceID, String userID, String MusicServiceVersion,
                                   String MusicService) {
        // Without a service name there is nothing to label, so no record is sent. This method does
        // not check AppConfig.autoTrackEnabled.
        if(TextUtils.isEmpty(MusicService)){
            return;
        }

        // Trimmed before matching, so " TuneIn " still maps. Only the org.teleal.cling.c.a.a.z.a.b
        // constant and the two TuneIn spellings are renamed here; Rhapsody, Deezer2 and Prime pass
        // through unchanged, unlike in reportUserLogin.
        String mMusicService = MusicService.trim() ;
        if (org.teleal.cling.c.a.a.z.a.b.equalsIgnoreCase(mMusicService)) {
            mMusicService = "LocalMusic";
        }else if ("TuneIn".equalsIgnoreCase(mMusicService) || "newTuneIn".equalsIgnoreCase(mMusicService)){
            mMusicService = "TuneIn";
        }


        // isLogin stays an int in the map, and the whole map goes to ReportRecord_now at INFO
        // level under ReportActionType.MUSIC_SERVICE.
        Map<String, Object> recordProperties = new HashMap<String, Object>();

        recordProperties.put("isLogin", islogin);
        recordProperties.put("deviceID", deviceID);
        recordProperties.put("userID", userID);
        recordProperties.put("version", MusicServiceVersion);
        recordProperties.put("source", mMusicService);

        StatisticManager.getInstance().ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, recordProperties);
    }

    /**
     * 上报 HTTP 请求失败
     *
     * @param deviceIdentity 设备 ID
     * @param type           请求失败类型
     * @param method         请求方法
     * @param payload        请求内容
     */
    public void reportRequestError(String deviceIdentity, int type, String method, String payload) {
        // 必须是 autoTrackEnabled
        if (!AppConfig.autoTrackEnabled) {
            return;
        }

        // The map is typed Map<String, String>, so every value is stored as a String, with the
        // timestamp in milliseconds. This is the only report here that goes through
        // ReportRecord_delay rather than ReportRecord_now.
        Map<String , String> mRequestHTTPCommand = new HashMap<String , String>();

        mRequestHTTPCommand.put("timestamp", System.currentTimeMillis() + "");
        mRequestHTTPCommand.put("deviceIdentity", deviceIdentity);
        mRequestHTTPCommand.put("type", type + "");
        mRequestHTTPCommand.put("method", method);
        mRequestHTTPCommand.put("payload", payload);
        StatisticManager.getInstance().ReportRecord_delay("ERROR", "RequestHTTPCommand", mRequestHTTPCommand);
    }

    /**
     * 发送 Command 命令时的错误码，当前不做任何上报
     *
     * @param deviceIdentity 设备的唯一标示
     * @param code           错误码
     */
    public void reportCommand(String deviceIdentity, int code) {
        if (!AppConfig.autoTrackEnabled) {
        }
    }

    /**
     * 用户浏览情况上报
     *
     * @param source 音源
     */
    public void reportSource(String source) {
        // Empty sources are dropped here, although reportUserBrowse repeats the same check.
        if (TextUtils.isEmpty(source)) {
            return;
        }

        reportUserBrowse(source);
    }

    /**
     * Bound to the main looper, so the delayed playback check runs on the UI thread whichever
     * thread called schedulePlayFailure.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what ;
            switch (what) {
                case 206: // 延时后仍未播放，上报播放失败
                    // pendingSource is read when the message fires, so only the source from the
                    // most recent schedulePlayFailure call is reported. Any status other than
                    // PLAYING, including a missing device, counts as a failure.
                    if(!isPlaying()) {
                        reportPlayFailed(pendingSource);
                    }

                    break;
            }
        }
    };


    /**
     * True only when the current device and its devInfoExt exist and the DLNA status string equals
     * "PLAYING". Any other status, or a missing device or devInfoExt, gives false.
     */
    private boolean isPlaying() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if(currentDevice != null && currentDevice.devInfoExt != null) {
            return ("PLAYING".equals(currentDevice.devInfoExt.getDlnaPlayStatus()));
        }

        return false;
    }

    /**
     * Sends a WARNING "exception" record whose top-level source is always "Queue" and whose error
     * code is always 1001. The actual music source, firmware, uuid and stream-services version go
     * into the nested exceptionInfo JSON, and each is added only when the object holding it is
     * non-null.
     */
    public void reportPlayFailed(String source) {
        Map<String , Object> mExceptionProperties = new HashMap<>();
        mExceptionProperties.put("source", "Queue");
        mExceptionProperties.put("exceptionType", "playback");
        mExceptionProperties.put("errorCode", 1001);

        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("errorDescription", "Create play failed");
        DeviceItem mDeviceItem = WAApplication.instance.currentDevice;
        if (mDeviceItem != null) {
            DeviceProperty devStatus = mDeviceItem.devStatus;
            if (devStatus != null) {
                mJsonObject.addProperty("firmware", devStatus.getNumFirmware());
                mJsonObject.addProperty("uuid", devStatus.uuid);
            }
            DeviceStreamServices mDeviceStreamServices = mDeviceItem.getServicesCapability();
            if (mDeviceStreamServices != null) {
                mJsonObject.addProperty("ssVersion", mDeviceStreamServices.getVersion());
            }
        }

        // 转化 source
        source = normalizeSource(source);

        // By this point source holds the output of normalizeSource: the extracted service label,
        // or an empty string. It never holds the raw markup that was passed in.
        mJsonObject.addProperty("source", source);
        mExceptionProperties.put("exceptionInfo", mJsonObject);

        StatisticManager.getInstance().ReportRecord_now("WARNING", "exception", mExceptionProperties);
    }

    /**
     * Source text held for the delayed check. Every schedulePlayFailure call overwrites it.
     */
    private String pendingSource = "";
    /**
     * Restarts the 5-second window. Any queued 206 message is removed before a new one is posted,
     * so several calls within 5 seconds produce at most one check, timed from the last call.
     */
    public void schedulePlayFailure(String source) {
        pendingSource = source;
        if (handler.hasMessages(206)) { //清除，重置时间
            handler.removeMessages(206);
        }


        // The delay is in milliseconds, so the check runs five seconds after this call.
        handler.sendEmptyMessageDelayed(206, 5 * 1000);
    }

    /**
     * Extracts the text between <SourceName> and </SourceName> and maps known service names to
     * report labels; for example "...<SourceName>Prime</SourceName>..." yields "AmazonMusic". If
     * the opening tag is absent, split returns one element, indexing [1] throws, and the catch
     * returns an empty string. Null or empty input also gives an empty string.
     */
    private String normalizeSource(final String sourceName) {
        try {
            String mSource = "";
            if(!TextUtils.isEmpty(sourceName)) {
                // If only the opening tag is present, the second split finds no match, so [0]
                // keeps everything after the opening tag.
                mSource = sourceName.split("<SourceName>")[1].split("</SourceName>")[0];
                if(org.teleal.cling.c.a.a.z.a.b.equalsIgnoreCase(mSource)){
                    mSource = "LocalMusic";
                }else if("TuneIn".equalsIgnoreCase(mSource) || "newTuneIn".equalsIgnoreCase(mSource)){
                    mSource = "TuneIn";
                }else if("Rhapsody".equalsIgnoreCase(mSource)) {
                    mSource = "Napster";
                }else if("Deezer2".equalsIgnoreCase(mSource)) {
                    mSource = "Deezer";
                }else if("Prime".equalsIgnoreCase(mSource)) {
                    mSource = "AmazonMusic";
                }
            }

            return mSource;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 上报用户登录结果
     *
     * @param source      音乐服务
     * @param result      登录结果
     * @param loginTime   登录时长
     * @param errorCode   登录失败错误码
     */
    public void reportUserLogin(String source, String result, long loginTime, String errorCode) {
        // Login reports without a service name are dropped. There is no autoTrackEnabled gate
        // here.
        if(TextUtils.isEmpty(source)) {
            return;
        }

        // Uses the same name mapping as normalizeSource, but on a plain name rather than tagged
        // markup.
        source = source.trim();
        if (org.teleal.cling.c.a.a.z.a.b.equalsIgnoreCase(source)) {
            source = "LocalMusic";
        }else if ("TuneIn".equalsIgnoreCase(source) || "newTuneIn".equalsIgnoreCase(source)){
            source = "TuneIn";
        }else if("Rhapsody".equalsIgnoreCase(source)) {
            source = "Napster";
        }else if("Deezer2".equalsIgnoreCase(source)) {
            source = "Deezer";
        }else if("Prime".equalsIgnoreCase(source)) {
            source = "AmazonMusic";
        }

        // 除以 1000，保留两位小数
        long mLoginTime = loginTime / 10 ;
        // Integer division to hundredths followed by a floating division truncates instead of
        // rounding. For example, 12345 ms becomes 1234 and then 12.34 seconds, and 9 ms gives 0.0.
        double mDoubleLoginTime = mLoginTime / 100.0;

        Map<String , Object> recordProperties = new HashMap<>();

        recordProperties.put("source", source);
        recordProperties.put("result", result);
        recordProperties.put("duration", mDoubleLoginTime);
        // When errorCode is null or empty, the key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(errorCode)) {
            recordProperties.put("errorCode", errorCode);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "UserLogin", recordProperties);
    }

    /**
     * INFO 级别 轻量级操作上报
     *
     * @param actionItem 操作信息
     * @param deviceItem 当前设备
     */
    public void reportAppAction(LightActionItem actionItem, DeviceItem deviceItem) {
        // actionItem is dereferenced without a check, so it must be non-null. deviceItem may be
        // null, in which case fw_id is left out of actionInfo.
        Map<String , Object> recordProperties = new HashMap<String , Object> ();
        recordProperties.put("source", actionItem.getSource());
        recordProperties.put("action", actionItem.getAction());
        recordProperties.put("page", actionItem.getPage());

        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("id", actionItem.getId());
        if (deviceItem != null && deviceItem.devStatus != null) {
            mJsonObject.addProperty("fw_id", deviceItem.devStatus.uuid);
        }
        mJsonObject.addProperty("musicName", actionItem.getMusicName());
        mJsonObject.addProperty("musicSource", actionItem.getMusicSource());
        recordProperties.put("actionInfo", mJsonObject);

        StatisticManager.getInstance().ReportRecord_now("INFO", "AppAction", recordProperties);
    }

    /**
     * NASModel 上报
     *
     * @param model nasModel
     */
    public void reportNasModel(String model) {
        // Empty model names produce no record.
        if(TextUtils.isEmpty(model)) {
            return ;
        }
        Map<String, Object> recordProperties = new HashMap<>();
        recordProperties.put("modelName", model);
        StatisticManager.getInstance().ReportRecord_now("INFO", "NASModel", recordProperties);
    }

    /**
     * WARNING 级别 App Error 错误上报
     * @param errorItem  错误信息
     * @param deviceItem 当前设备
     */
    public void reportAppError(LightErrorItem errorItem, DeviceItem deviceItem) {
        // errorItem must be non-null. errorCode goes at the top level, while the command name, the
        // optional subErrorCode and the description go into the nested exceptionInfo JSON.
        Map<String , Object> recordProperties = new HashMap<String , Object>();
        recordProperties.put("source", errorItem.getSource());
        recordProperties.put("exceptionType", errorItem.getExceptionType());
        recordProperties.put("errorCode", errorItem.getErrorCode());

        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("commandName", errorItem.getCommandName());
        // When there is no subErrorCode, the key is absent rather than holding a JSON null.
        if (errorItem.getSubErrorCode() != null) {
            mJsonObject.addProperty("subErrorCode", errorItem.getSubErrorCode());
        }
        mJsonObject.addProperty("errorDescription", errorItem.getErrorDescription());

        // Empty defaults let the payload below still be built when no device or devStatus is
        // known.
        String uuid = "";
        String fireWare = "";

        if (deviceItem != null && deviceItem.devStatus != null) {
            uuid = deviceItem.devStatus.uuid;
            fireWare = deviceItem.devStatus.getNumFirmware();
        }

        // Builds the payload as JSON text with version fixed at "1.0"; uuid "u1" and firmware "42"
        // give {"version": "1.0","uuid": "u1","firmware": "42"}. It is added as a string property,
        // so it travels as text rather than as a nested object.
        String mErrorPayload = String.format("{\"version\": \"%s\",\"uuid\": \"%s\",\"firmware\": \"%s\"}", "1.0", uuid, fireWare);

        mJsonObject.addProperty("errorPayload", mErrorPayload);

        recordProperties.put("exceptionInfo", mJsonObject);

        StatisticManager.getInstance().ReportRecord_now("WARNING", "exception", recordProperties);
    }

    public void reportSessionEvent(boolean mOpenSuccess, String session, long time, String deviceId, String failReason) {}

    public void reportDeviceChange(DeviceItem selectDeviceItem, List<DeviceItem> listRaw, List<DeviceItem> listTarget, int countRaw, int countTarget, int changeType) {}

    public void reportUserBrowse(String source) {
        if(TextUtils.isEmpty(source)) {
            return;
        }

        Map<String, Object> recordProperties = new HashMap<>();
        recordProperties.put("source", source);
        StatisticManager.getInstance().ReportRecord_now("INFO", "UserBrowse", recordProperties);
    }

    /**
     * Stores the current time in whole seconds for getDuration. It does nothing when
     * autoTrackEnabled is off, which matches getDuration returning -1 in that case.
     */
    public void markStartTime() {
        if (AppConfig.autoTrackEnabled) {
            startTime = System.currentTimeMillis() / 1000;
        }
    }

    public void reportOta(String deviceId, String destVersion, int result) {
        if (!AppConfig.autoTrackEnabled) {
            return;
        }

        Map<String , Object> recordProperties = new HashMap<>();
        recordProperties.put("deviceID", deviceId);
        recordProperties.put("destVersion", destVersion);
        // result and duration are sent as strings; for example, result 1 becomes "1" and a
        // 95-second update becomes "95".
        recordProperties.put("result", "" + result) ;
        recordProperties.put("duration", "" + getDuration()) ;

        String level = null;
        // Only result 1 is logged at INFO. Every other value, including 0 and negative values, is
        // logged at ERROR.
        if (result == 1) {
            level = "INFO";
        } else {
            level = "ERROR";
        }

        StatisticManager.getInstance().ReportRecord_now(level, "ota", recordProperties);
    }

    public void reportSilentReboot(HttpCodeItem beforeItem, HttpCodeItem afterItem, CustomDeviceInfo customDeviceInfo,
                                   CloudDeviceStates cloudDeviceStates, int count, int beforeState,
                                   int afterState, int result) {
        if (!AppConfig.autoTrackEnabled) {
            return;
        }

        Map<String , Object> recordProperties = new HashMap<>();

        // Both snapshots use the same count. Only the "before" snapshot carries customDeviceInfo;
        // the "now" snapshot passes null for it.
        recordProperties.put("before", CloudInfoJsonMapper.INSTANCE.buildResultJson(count, beforeItem, beforeState, customDeviceInfo));
        recordProperties.put("now", CloudInfoJsonMapper.INSTANCE.buildResultJson(count, afterItem, afterState, null));
        recordProperties.put("device", CloudInfoJsonMapper.INSTANCE.cloudStatesToJson(cloudDeviceStates));

        recordProperties.put("result", result);

        // Router details from DeviceRouterUtils are attached to every silent-reboot record.
        recordProperties.put("router", DeviceRouterUtils.instance.routerInfo());
        StatisticManager.getInstance().ReportRecord_now("INFO", "SilentRebootResult", recordProperties);
    }

    /**
     * 上报设备发现失败
     */
    public void reportDeviceDiscoveryFailure(CloudDeviceStates cloudDeviceStates) {
        if (!AppConfig.autoTrackEnabled) {
            return;
        }
        Map<String , Object> recordProperties = new HashMap<>();
        recordProperties.put("device", CloudInfoJsonMapper.INSTANCE.cloudStatesToJson(cloudDeviceStates));
        JsonObject mJsonObject = new JsonObject();
        // Wi-Fi details are collected only when cloudDeviceStates is non-null. Otherwise "app" is
        // sent as an empty JSON object.
        if (cloudDeviceStates != null) {
            String ssid = WiFiUtils.getCurrentSsid();
            // The SSID goes through StringUtils.normalizeSsid before it is reported. BSSID, IP and
            // gateway are reported as returned.
            mJsonObject.addProperty("ssid", StringUtils.normalizeSsid(ssid));
            mJsonObject.addProperty("bssid", WiFiUtils.getCurrentBssid());
            mJsonObject.addProperty("ip", NetworkUtils.getIpAddressByWifi());
            mJsonObject.addProperty("gateway", NetworkUtils.getGatewayByWifi());
        }
        recordProperties.put("app", mJsonObject);
        recordProperties.put("router", DeviceRouterUtils.instance.routerInfo());
        StatisticManager.getInstance().ReportRecord_now("INFO", "DeviceDiscoveryFailure", recordProperties);
    }

    /**
     * 返回距 markStartTime 的秒数，非 autoTrackEnabled 时返回 -1
     */
    private long getDuration() {
        // For example, a stored start of 1000 s and a current time of 1095 s give 95.
        if (AppConfig.autoTrackEnabled) {
            long currentTime = System.currentTimeMillis() / 1000;
            return  currentTime - startTime;
        }

        return -1 ;
    }
}
