/*
 * Collects analytics events for an Android app, keeps each one in a local database and uploads
 * them in batches, and also packages log files and sends them to Amazon S3. The single instance
 * needs init first, because init sets the application, database helper, network model and
 * connectivity manager that the other methods use. ReportRecord_now and ReportRecord_delay build a
 * JSON content map, save it as LocalEventData and queue nowReport or delayReport on single-thread
 * executors. A main-looper handler repeats checkReports every 30 minutes, and getAwsMsg applies
 * remote config that sets isCollect and the mAppLevelActions allow-list that getUploadReports
 * filters on. beginUpload copies, encrypts and zips a log on a new thread, then upload gets
 * temporary credentials and sends the zip, reporting any failure as an exception event.
 */
package com.zentalia.statisticslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.AppLevelActionBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.EmailMsg;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.InitParams;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.MessageStatistic;
import com.zentalia.statisticslibrary.bean.MusicServiceBean;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.bean.UploadLogData;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.statisticslibrary.model.OnGetUpLoadMessageListener;
import com.zentalia.statisticslibrary.model.OnUpDeviceListener;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.model.StatisticModel;
import com.zentalia.statisticslibrary.utils.BLEObserver;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.DirectLinkForeOrBackObserver;
import com.zentalia.statisticslibrary.utils.DirectLinkObserver;
import com.zentalia.statisticslibrary.utils.FileUtil;
import com.zentalia.statisticslibrary.utils.GsonCore;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;
import com.zentalia.statisticslibrary.utils.PrintLogsUtil;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.zentalia.statisticslibrary.utils.StatisticObservable;
import com.zentalia.statisticslibrary.utils.StatisticsAESHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;
import com.zentalia.statisticslibrary.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provisioning-flow models from AddModule and AddMoudle_Direct are buffered in database tables
 * until a success or fail action folds them into one report and clears the table.
 */
public class StatisticManager {

    /**
     * Created eagerly when the class loads, but every field that needs a Context stays null until
     * init runs.
     */
    private static StatisticManager instance = new StatisticManager();
    private static final String TRACKING_SWITCH_DEBUG = "tracking_switch_debug";
    private StatisticModel statisticModel;
    private Application application;
    /**
     * Started-minus-stopped activity count, changed only by the lifecycle callbacks; going from 0
     * to 1 reports a foreground event and returning to 0 reports a background event.
     */
    private int activityCount;
    private ConnectivityManager mConnectivityManager;
    private String mUUID;
    private StatisticsDBHelper statisticsDBHelper;
    private ExecutorService mNowReportThread;
    private ExecutorService mDelayReportThread;
    private ExecutorService mFeedbackThread;
    /**
     * Minimum batch for delayed uploads: delayReport sends nothing while fewer than 20 allowed
     * delay events are stored.
     */
    private final int SAVE_COUNT = 20;
    private final int REPORT_CHECK_MSG = 0x97;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the handler reruns checkReports every 30 minutes.
     */
    private final long REPORT_CHECK_TIME = 30 * 60 * 1000L;
    /**
     * Starts true, so reporting is allowed until a cached or fetched config sets the collect flag
     * through setCollect.
     */
    private boolean isCollect = true;
    private String mVersionCode;
    private String mAppId;
    private String mAppName;
    private String mCodeBaseVersion;
    private boolean isReportForbidden;
    private boolean isSwitchDebug;
    private String mSdkVersion = "3.5";
    /**
     * The list is replaced as a whole by setAppLevelActions rather than edited in place, and
     * volatile lets the executor threads in getUploadReports see the new reference. While it is
     * empty, getUploadReports deletes every stored event that has an action instead of sending it.
     */
    private volatile List<String> mAppLevelActions = new ArrayList<>();
    /**
     * Cleared when a log upload completes and in onFeedbackFailed.
     */
    private boolean mFeedbackUploading;
    /**
     * Each report kind has its own lock, so now and delay reports can be built at the same time
     * but two of the same kind cannot.
     */
    private Lock mNowReportLock = new ReentrantLock();
    private Lock mDelayReportLock = new ReentrantLock();
    /**
     * Guards only the check-and-set of isAwsMsgRequesting inside getAwsMsg.
     */
    private Lock mGetAwsMsgLock = new ReentrantLock();
    /**
     * True while a config request is in flight. Network callbacks clear it, and setSwitchDebug
     * clears it on purpose to force a new request.
     */
    private boolean isAwsMsgRequesting;
    /**
     * Bound to the main looper, so checkReports runs on the main thread, and it only hands the
     * upload work to the executors. Each message reschedules itself, which keeps the 30-minute
     * loop going.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REPORT_CHECK_MSG) {
                checkReports();
                startReportCheckTimer(REPORT_CHECK_TIME);
            }
        }
    };

    private StatisticManager() {

    }

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * A missing key counts as false. Reads the field application, so it only works after init has
     * set that field.
     */
    private boolean isSwitchDebug() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        if (preferences != null && preferences.contains(TRACKING_SWITCH_DEBUG)) {
            return preferences.getBoolean(TRACKING_SWITCH_DEBUG, false);
        }
        return false;
    }

    /**
     * Saves the flag, and because getLocalUrl picks its endpoint from isSwitchDebug, it also
     * refetches config from the newly chosen endpoint.
     */
    public void setSwitchDebug(boolean switchDebug, Context context) {
        LPLogRecordUtil.d("setSwitchDebug: switchDebug = " + switchDebug);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences == null) return;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(TRACKING_SWITCH_DEBUG, switchDebug);
        edit.apply();
        isSwitchDebug = switchDebug;
        // Clearing the in-flight flag lets this request start even if one is already pending.
        // Without an app id, getAwsMsg would send nothing anyway.
        if (!TextUtils.isEmpty(mAppId)) {
            isAwsMsgRequesting = false;
            getAwsMsg(false);
        }
    }

    /**
     * Stores the device id that ReportRecord_now later reads back as deviceUid for provisioning
     * reports.
     */
    public void SetNowOptionDevice(String device) {
        ToolUtils.setNowOptionDevice(application, device);
    }

    /**
     * 初始化
     *
     * @param application        application
     * @param params             params
     * @param lpPrintLogListener lpPrintLogListener
     */
    public void init(Application application, InitParams params, LPPrintLogListener lpPrintLogListener) {
        // The listener is set first so that the init log lines below reach it.
        LPLogRecordUtil.setListener(lpPrintLogListener);
        LPLogRecordUtil.i("init: appid = " + params.getAppId()
                + " codeBaseVersion = " + params.getCodeBaseVersion() + "reportForbidden = " + params.isReportForbidden());
        this.mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mAppId = params.getAppId();
        this.mCodeBaseVersion = params.getCodeBaseVersion();
        this.isReportForbidden = params.isReportForbidden();
        this.statisticsDBHelper = new StatisticsDBHelper(DBHelper.me(application));
        // Must be assigned before isSwitchDebug() and the rest of init, since those read this
        // field.
        this.application = application;
        isSwitchDebug = isSwitchDebug();
        statisticModel = new StatisticModel(application);
        //获取versionCode appName
        try {
            // versionCode is kept as a string because it is sent as a string in InitDeviceBean.
            // The app name comes from the label resource.
            PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            this.mVersionCode = pi.versionCode + "";
            this.mAppName = application.getResources().getString(pi.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the label could not be read, a fixed placeholder name is used, and this name also
        // feeds the log directory names.
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = "unknow";
        }
        //获取UUID
        this.mUUID = ToolUtils.ReadConfigStringData(application, "UUID_KEY", "");
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = ToolUtils.randomHexString(16);
            ToolUtils.WriteConfigData(application, "UUID_KEY", mUUID);
        }
        LPLogRecordUtil.d("init: versionCode = " + mVersionCode
                + " appName = " + mAppName + " uuid = " + mUUID);
        // Order matters. Cached config is applied before onAppStart so OPEN_APP sees the right
        // collect flag. Leftover provisioning rows are then reported, lifecycle counting begins,
        // and a zero-delay check is posted.
        getAwsMsg(true);
        onAppStart();
        getFailUploadModel();
        registerActivityLifecycleCallbacks();
        startReportCheckTimer(0);
    }

    /**
     * The lock only guards the check-and-set of isAwsMsgRequesting. The flag stays true until a
     * network callback, the catch below or the path that sends no request clears it, so calls made while a request is in flight
     * return at once. With isInit false, isExpire stays true and a request is always made. On
     * init, the cached config is applied first and the request is sent only when that config is
     * expired.
     */
    public void getAwsMsg(boolean isInit) {
        mGetAwsMsgLock.lock();
        try {
            if (isAwsMsgRequesting) return;
            isAwsMsgRequesting = true;
            boolean isExpire = true;
            if (isInit) {
                // On init the cached config is applied immediately, and a network request is made
                // only if ToolUtils judges the cache expired.
                DeviceBackData.ApiBean.DataBean dataBean = ToolUtils.ReadAwsMsg(application);
                isExpire = ToolUtils.isExpire(dataBean);
                setCollect(dataBean);
                setAppLevelActions(dataBean);
            }
            // With no app id, no request is sent and the else branch clears the flag.
            if (isExpire && !TextUtils.isEmpty(mAppId)) {
                InitDeviceBean params = new InitDeviceBean("android", mVersionCode, mAppName, Build.VERSION.RELEASE,
                        Build.MODEL, mUUID, 3, mSdkVersion, mAppId, mCodeBaseVersion);
                statisticModel.initDevice(getLocalUrl(), params, new OnUpDeviceListener() {
                    @Override
                    public void onSuccess(DeviceBackData deviceBackData) {
                        try {
                            // Only a response whose message contains "success" and that has data
                            // is saved and applied. Anything else leaves the cached config as it
                            // was.
                            if (deviceBackData != null && deviceBackData.getMessage() != null && deviceBackData.getMessage().contains("success")) {
                                DeviceBackData.ApiBean.DataBean dataBean = deviceBackData.getApi().getData();
                                if (dataBean != null) {
                                    ToolUtils.saveAwsMsg(application, dataBean);
                                    setCollect(dataBean);
                                    setAppLevelActions(dataBean);
                                    // After a refresh outside init, pending events are checked at
                                    // once against the new allow-list. During init, the zero-delay
                                    // timer does this instead.
                                    if (!isInit) {
                                        checkReports();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LPLogRecordUtil.d("getAwsMsg: initDevice: onSuccess error = " + e.getMessage());
                        }
                        // Reached even when handling the response threw, so one bad response
                        // cannot block later requests.
                        isAwsMsgRequesting = false;
                    }

                    @Override
                    public void onError(String s) {
                        LPLogRecordUtil.d("getAwsMsg: initDevice: error = " + s);
                        isAwsMsgRequesting = false;
                    }
                });
            } else {
                LPLogRecordUtil.d("getAwsMsg: isExpire = " + isExpire + " appId = " + mAppId);
                isAwsMsgRequesting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("getAwsMsg: error = " + e.getMessage());
            isAwsMsgRequesting = false;
        } finally {
            mGetAwsMsgLock.unlock();
        }
    }

    /**
     * A collect value of exactly 1 enables reporting and any other value disables it. A null
     * config changes nothing.
     */
    private void setCollect(DeviceBackData.ApiBean.DataBean data) {
        if (data != null) {
            isCollect = data.getXZentaliaCollect() == 1;
        }
    }

    /**
     * Rebuilds the allow-list of actions that may be uploaded. The list is replaced after parsing,
     * so a config whose appLevelAction parses to nothing leaves it empty. A null config leaves the
     * previous list untouched.
     */
    private void setAppLevelActions(DeviceBackData.ApiBean.DataBean data) {
        if (data != null) {
            List<String> actions = new ArrayList<>();
            // The config holds a JSON array of beans, each with a list of action names. For
            // example, values ["A","B"] and ["C"] flatten to [A, B, C]. Duplicates are kept, and
            // null or empty beans are skipped.
            List<AppLevelActionBean> appLevelActions = GsonCore.fromModelJson(data.getAppLevelAction(), new TypeToken<List<AppLevelActionBean>>() {
            });
            if (appLevelActions != null && !appLevelActions.isEmpty()) {
                for (AppLevelActionBean actionBean : appLevelActions) {
                    if (actionBean == null || actionBean.getValue() == null || actionBean.getValue().isEmpty())
                        continue;
                    actions.addAll(actionBean.getValue());
                }
            }
            // Replaced even when parsing yields nothing, which matches the contract in the doc
            // comment above.
            mAppLevelActions = actions;
        }
        LPLogRecordUtil.d("setAppLevelActions: " + GsonCore.toJson(mAppLevelActions));
    }


    /**
     * 蓝牙配网
     *
     * @param model
     */
    public void AddModule(BLEConnectModel model) {
        // Every model is stored first. For startSearch the table is then wiped and this model
        // added again, so it becomes the only row of a new session.
        statisticsDBHelper.addUploadModel(model);
        if (model.getModule().equals("startSearch")) {//开始配网 开始
            clearCacheModel();
            statisticsDBHelper.addUploadModel(model);
            // Observers from any earlier session are dropped before the BLE observer is
            // registered.
            removeAllObservable();
            startConnectBLE();
        } else if (model.getModule().equals("cancelBLEConnect")) {//结束配网 结束
            removeAllObservable();
        } else if (model.getModule().equals("version")) {//获取版本号
            try {
                // Concatenating with "" turns a null payload into the text null, which is not a
                // JSON object. The parse fails, the exception is caught, and the saved version
                // stays unchanged.
                JSONObject object = new JSONObject("" + model.getPayload());
                String value = "";
                // A missing or JSON-null version is saved as an empty string.
                if (!object.isNull("version")) {
                    value = object.getString("version");
                }
                ToolUtils.setBLEVersion(application, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (model.getLevel().equals("ERROR")) {//发生error
            ReportRecord_now("ERROR", "BLEConnectFail", null);
        }
    }

    /**
     * direct 配网
     *
     * @param directModel
     */
    public void AddMoudle_Direct(ActionMoudleBean directModel) {
        // Mirrors AddModule but uses the direct-link table. Here observers are removed before the
        // cache is cleared, and the stored model is again the only row left after a start.
        statisticsDBHelper.addDirectModel(directModel);
        if (directModel.getModule().equals("startConnectDirect")) {//开始配网 开始
            removeAllObservable();
            clearCacheModel();
            statisticsDBHelper.addDirectModel(directModel);
            startConnectDirect();
        } else if (directModel.getModule().equals("connectAP")) {//已经连接AP
            // Once the AP is joined, a second observer is added alongside the
            // foreground/background one added at start.
            startDirectLink();
        } else if (directModel.getModule().equals("cancelConnectDirect")) {//结束配网 结束
            removeAllObservable();
        } else if (directModel.getModule().equals("version")) {//获取版本号
            try {
                JSONObject object = new JSONObject(directModel.getPayload() + "");
                String value = "";
                if (!object.isNull("version")) {
                    value = object.getString("version");
                }
                ToolUtils.setDirectVersion(application, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (directModel.getLevel().equals("ERROR")) {//发生error
            ReportRecord_now("ERROR", "DirectLinkFail", null);
        }
    }


    /**
     * 配网开始
     */
    private void startConnectBLE() {
        // Each provisioning flow registers its observer under a fixed key, and the app start and
        // stop methods and notifyDirectLink send MessageStatistic objects to those observers.
        StatisticObservable.me().add("BLECONNECT", new BLEObserver());
    }

    private void startConnectDirect() {
        StatisticObservable.me().add("DIRECTLINK_FORE_OR_BACK", new DirectLinkForeOrBackObserver());
    }

    public void startDirectLink() {
        StatisticObservable.me().add("DIRECTLINK", new DirectLinkObserver());
    }

    /**
     * The id is put under the key deviceID, which ReportRecord_now copies into the top-level
     * deviceUid field.
     */
    public void startPlayMusic(MusicServiceBean musicServiceBean) {
        Map<String, Object> data = new HashMap<>();
        data.put("isLogin", musicServiceBean.getIsLogin());
        data.put("deviceID", musicServiceBean.getDeviceUid());
        data.put("userID", musicServiceBean.getUserId());
        data.put("version", musicServiceBean.getVersion());
        data.put("source", musicServiceBean.getSource());
        ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, data);
    }


    public void notifyDirectLink(MessageStatistic statistic) {
        StatisticObservable.me().notify(statistic);
    }

    public void removeAllObservable() {
        StatisticObservable.me().removeAll();
    }

    /**
     * app onstart
     */
    private void onAppStart() {
        //app 启动
        MessageStatistic messageStatistic = new MessageStatistic();
        // Sends DIRECTLINK_FORE to registered observers before recording OPEN_APP. The observers
        // are whatever is registered at that moment, which during init is usually none.
        messageStatistic.setType("DIRECTLINK_FORE");
        StatisticObservable.me().notify(messageStatistic);
        ReportRecord_now("INFO", ReportActionType.OPEN_APP, null);
    }

    /**
     * app onstop
     */
    private void onAppStop() {
        MessageStatistic messageStatistic = new MessageStatistic();
        // The background counterpart, called when the last started activity stops.
        messageStatistic.setType("DIRECTLINK_BACK");
        StatisticObservable.me().notify(messageStatistic);
        ReportRecord_now("INFO", ReportActionType.BACKGROUND_APP, null);
    }

    /**
     * Runs when activityCount goes from 0 to 1. When init runs before the first activity starts, a
     * launch records both OPEN_APP and FOREGROUND_APP.
     */
    private void onAppForeground() {
        ReportRecord_now("INFO", ReportActionType.FOREGROUND_APP, null);
    }


    /**
     * app crash last add module to statistics
     */
    private void getFailUploadModel() {
        // Rows still in either table at init mean the last session never reached a success, fail
        // or cancel. An appKill ERROR model is fed through the normal path, which stores it and
        // sends a fail report containing the whole leftover session.
        List<BLEConnectModel> modelData = statisticsDBHelper.queryAllModelData();
        if (modelData != null && modelData.size() > 0) {
            BLEConnectModel model = new BLEConnectModel();
            model.setLevel("ERROR");
            model.setModule("appKill");
            model.setPayload(ToolUtils.getNowTime());
            AddModule(model);
        }
        List<ActionMoudleBean> directBeans2 = statisticsDBHelper.queryAllDirectModelData();
        if (directBeans2 != null && directBeans2.size() > 0) {
            ActionMoudleBean model = new ActionMoudleBean();
            model.setLevel("ERROR");
            model.setModule("appKill");
            model.setPayload(ToolUtils.getNowTime());
            AddMoudle_Direct(model);
        }
    }


    /**
     * @param level  report level ERROR，INFO，WARNING
     * @param action action
     * @param data   data
     */
    public void ReportRecord_delay(String level, String action, Map<String, String> data) {
        // Holds the delay lock so that building and saving delay events is serialized across
        // callers.
        mDelayReportLock.lock();
        try {
            printDebugLog("ReportRecord_delay: level = " + level
                    + " type = " + action + "\nparams = " + GsonCore.toJson(data));
            // Events are dropped, not stored, when collection is off, reporting is forbidden or
            // the action is empty. The level argument is only logged, never stored.
            if (!isCollect || isReportForbidden || TextUtils.isEmpty(action)) {
                LPLogRecordUtil.d("ReportRecord_delay: Collect = " + isCollect);
                return;
            }
            // Unlike ReportRecord_now, the content has no level, module or deviceUid fields.
            LocalEventData localEventData = new LocalEventData();
            Map<String, Object> content = new HashMap<>();
            content.put("formatVersion", "3");
            content.put("uuid", mUUID);
            content.put("origin", "android");
            content.put("currentTime", ToolUtils.getNowTime());
            content.put("action", action);
            if (data != null) {
                content.put("data", data);
            }
            localEventData.setReport_content(GsonCore.toJson(content));
            localEventData.setReport_type("delay");
            // The millisecond timestamp string is later passed to removeLocalEventData to delete
            // this row once it is uploaded or filtered out.
            localEventData.setReport_date(System.currentTimeMillis() + "");
            //保存
            statisticsDBHelper.addLocalEventData(localEventData);
            //上传
            if (isNetworkConnected()) {
                delayReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_delay: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_delay: error = " + e.getMessage());
        } finally {
            mDelayReportLock.unlock();
        }
    }


    /**
     * @param level  report level
     * @param action action
     * @param data   data
     */
    public void ReportRecord_now(String level, String action, Map<String, Object> data) {
        // Holds the now lock for the whole build-and-save, including the provisioning table reads
        // and clears, so two concurrent fail reports cannot both read the same buffered rows.
        mNowReportLock.lock();
        try {
            printDebugLog("ReportRecord_now: level = " + level
                    + " type = " + action + "\nparams = " + GsonCore.toJson(data));
            if (!isCollect || isReportForbidden || TextUtils.isEmpty(action)) {
                LPLogRecordUtil.d("ReportRecord_now: Collect = " + isCollect);
                return;
            }
            LocalEventData localEventData = new LocalEventData();
            Map<String, Object> content = new HashMap<>();
            content.put("formatVersion", "3");
            content.put("uuid", mUUID);
            content.put("origin", "android");
            content.put("currentTime", ToolUtils.getNowTime());
            content.put("action", action);
            content.put("level", level);
            // Provisioning results carry the full buffered session as payload. The level becomes
            // WARNING if any buffered row was a WARNING, and the table is cleared so the next
            // session starts empty.
            if (action.equals("BLEConnectSuccess")
                    || action.equals("BLEConnectFail")) {
                List<BLEConnectModel> modelData = statisticsDBHelper.queryAllModelData();
                List<String> level1 = statisticsDBHelper.queryAllModelLevel();//查询level
                Map<String, Object> data1 = new HashMap<>();
                data1.put("payload", modelData);
                data1.put("destVersion", ToolUtils.getBLEVersion(application));
                // queryLastModule supplies the module field for both provisioning branches.
                String lastModule = statisticsDBHelper.queryLastModule();
                if (level1.contains("WARNING")) {
                    content.put("level", "WARNING");
                }
                content.put("module", lastModule);
                content.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                content.put("data", data1);
                statisticsDBHelper.removeUploadModel();//删除所有数据
            } else if (action.equals("DirectLinkSuccess")
                    || action.equals("DirectLinkFail")) {
                // Observers are removed before the direct rows are read, so the direct-link flow
                // ends with this report.
                removeAllObservable();
                List<ActionMoudleBean> directModels = statisticsDBHelper.queryAllDirectModelData();
                Map<String, Object> data1 = new HashMap<>();
                data1.put("payload", directModels);
                data1.put("destVersion", ToolUtils.getDirectVersion(application));
                String lustModule = statisticsDBHelper.queryLastModule();
                content.put("module", lustModule);
                content.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                content.put("data", data1);
                statisticsDBHelper.removeDirectModel();//删除所有数据
            } else {
                // Generic events carry an empty module. deviceUid comes from a deviceID entry
                // through string concatenation, so a null value there is sent as the text "null".
                content.put("module", "");
                if (data != null) {
                    content.put("data", data);
                    if (data.containsKey("deviceID")) {
                        content.put("deviceUid", data.get("deviceID") + "");
                    } else {
                        content.put("deviceUid", "");
                    }
                } else {
                    content.put("deviceUid", "");
                }
            }
            // The caller's data map is embedded as is, so it must be something Gson can serialize.
            localEventData.setReport_content(GsonCore.toJson(content));
            localEventData.setReport_type("now");
            localEventData.setReport_date(System.currentTimeMillis() + "");
            //保存
            statisticsDBHelper.addLocalEventData(localEventData);
            //上传
            if (isNetworkConnected()) {
                nowReport();
            } else {
                LPLogRecordUtil.d("ReportRecord_now: network not connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_now: error = " + e.getMessage());
        } finally {
            mNowReportLock.unlock();
        }
    }


    /**
     * @return url
     */
    private String getLocalUrl() {
        // The debug switch picks between a development endpoint and a production endpoint for
        // device info and config.
        return isSwitchDebug ? "https://api-dev.statistics.example/datav2/app/device/info"
                : "https://api.statistics.example/datav2/app/device/info";
    }

    /**
     * scan 删除缓存的上传数据
     */
    private void clearCacheModel() {
        // Clears both provisioning buffers. The null check keeps this from failing when it is
        // called before init.
        if (statisticsDBHelper != null) {
            statisticsDBHelper.removeUploadModel();
            statisticsDBHelper.removeDirectModel();
        }
    }

    private void registerActivityLifecycleCallbacks() {
        if (application != null) {
            // Registered once from init. Calling init again would add a second callback and
            // double-count activities.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Foreground is reported before the increment, so it fires only when moving
                    // from 0 to 1.
                    if (activityCount == 0)
                        onAppForeground();
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Background is reported only when the count drops back to 0, meaning no
                    // activity remains started.
                    activityCount--;
                    if (activityCount == 0 && instance != null)
                        instance.onAppStop();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }


    /**
     * now
     */
    private void nowReport() {
        // The single-thread executor means now-uploads run one after another and never overlap
        // each other.
        getNowReportThread().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalEventData> localData = statisticsDBHelper.queryAllLocalEventData("now");
                // getUploadReports filters by the allow-list and caps the batch at 200. Rows it
                // discards are deleted from the database as a side effect.
                if (localData.isEmpty()) return;
                List<LocalEventData> uploadReports = getUploadReports(localData);
                if (uploadReports.isEmpty()) {
                    return;
                }
                // Rows are removed only after a successful send. On failure they stay and are
                // retried by the next trigger or the timer.
                boolean success = statisticModel.reportEvents(uploadReports);
                if (success) {
                    printDebugLog("upload now report: success\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData eventData : uploadReports) {
                        if (eventData != null) statisticsDBHelper.removeLocalEventData(eventData.getReport_date());
                    }
                }
            }
        });
    }

    private ExecutorService getNowReportThread() {
        // Created on first use and reused for every later now-upload.
        if (mNowReportThread == null) {
            mNowReportThread = Executors.newSingleThreadExecutor();
        }
        return mNowReportThread;
    }


    /**
     * delay
     */
    private void delayReport() {
        getDelayReportThread().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalEventData> localEventData = statisticsDBHelper.queryAllLocalEventData("delay");
                if (localEventData.isEmpty()) return;
                List<LocalEventData> uploadReports = getUploadReports(localEventData);
                if (uploadReports.isEmpty()) {
                    return;
                }
                // Delay events wait until at least 20 allowed events exist. For example, 19 sends
                // nothing, 20 to 200 sends all of them, and 250 sends the first 200.
                if (uploadReports.size() < SAVE_COUNT) return;
                boolean success = statisticModel.reportEvents(uploadReports);
                if (success) {
                    printDebugLog("upload delay report: success\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData eventData : uploadReports) {
                        statisticsDBHelper.removeLocalEventData(eventData.getReport_date());
                    }
                }
            }
        });
    }

    private ExecutorService getDelayReportThread() {
        if (mDelayReportThread == null) {
            mDelayReportThread = Executors.newSingleThreadExecutor();
        }
        return mDelayReportThread;
    }

    /**
     * 检查网络
     *
     * @return true 网络已连接，否则未连接
     */
    private boolean isNetworkConnected() {
        // Reports offline when the service is missing or there is no active network.
        if (mConnectivityManager != null) {
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Closes the database. Any report or upload queued afterwards still uses statisticsDBHelper.
     */
    public void closeDB() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.StatisticCloseDB();
        }
    }

    /**
     * Any pending check is removed first, so only one timed check is ever queued.
     */
    private void startReportCheckTimer(long time) {
        if (mHandler.hasMessages(REPORT_CHECK_MSG))
            mHandler.removeMessages(REPORT_CHECK_MSG);
        mHandler.sendEmptyMessageDelayed(REPORT_CHECK_MSG, time);
    }

    /**
     * Uses the same gates as the report methods, then queues both kinds of upload. The delay batch
     * still needs SAVE_COUNT events.
     */
    private void checkReports() {
        if (!isCollect || isReportForbidden) {
            LPLogRecordUtil.d("checkReports: Collect = " + isCollect);
            return;
        }
        nowReport();
        delayReport();
    }

    /**
     * Events with no content, no parseable map or no action are neither sent nor deleted. Events
     * whose action is not in the allow-list are deleted for good.
     */
    private List<LocalEventData> getUploadReports(List<LocalEventData> localData) {
        List<LocalEventData> reports = new ArrayList<>();
        for (LocalEventData eventData : localData) {
            if (eventData == null || TextUtils.isEmpty(eventData.getReport_content())) continue;
            //判断是否属于AppLevel
            Map<String, Object> dataMap = GsonCore.fromModelJson(eventData.getReport_content(), new TypeToken<Map<String, Object>>() {
            });
            if (dataMap != null) {
                Object action = dataMap.get("action");
                if (action != null) {
                    if (mAppLevelActions.contains(action.toString())) {
                        reports.add(eventData);
                    } else {
                        statisticsDBHelper.removeLocalEventData(eventData.getReport_date());
                    }
                }
            }
        }
        // Returns a view of the first 200 rows, so the rest stay stored for a later run.
        if (reports.size() > 200) {
            return reports.subList(0, 200);
        }
        return reports;
    }

    /**
     * Debug output appears only when the persisted debug switch is on.
     */
    public void printDebugLog(String log) {
        if (isSwitchDebug) LPLogRecordUtil.d(log);
    }

    /**
     * Synchronized on the instance, but it only covers validation and setup; the heavy work runs
     * on a new thread. Validation failures call the listener before this method returns.
     */
    public synchronized void beginUpload(Map<String, String> map, OnUpLoadLogListener onUpLoadLogListener) {
        if (map == null) {
            onFeedbackFailed(new Exception("null params"), null, onUpLoadLogListener);
            return;
        }
        String logType = map.get("logType");
        if (TextUtils.isEmpty(logType)) {
            onFeedbackFailed(new Exception("null log type"), null, onUpLoadLogListener);
            return;
        }
        try {
            UploadLogData uploadLogData = new UploadLogData();
            //生成confirmationId
            String confirmationID = Integer.toHexString((int) (Math.random() * 65535.0 + 1.0));
            // Writes into the caller's map, and those entries are sent as upload params and later
            // read back by upload.
            map.put("confirmationID", confirmationID);
            //查看文件路径是否为空
            if (TextUtils.isEmpty(map.get("FILE_PATH"))) {
                onFeedbackFailed(new Exception("null file path"), null, onUpLoadLogListener);
                return;
            }
            String print = null;
            File file = new File(map.get("FILE_PATH"));
            // For a missing file, the message depends on whether storage permission is granted.
            // That message is logged into the app log directory, and FILE_PATH is pointed at that
            // directory so it gets uploaded instead.
            if (!file.exists()) {
                int i = ContextCompat.checkSelfPermission(application.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (i == PackageManager.PERMISSION_GRANTED) {
                    print = "The file in the path does not exist";
                } else {
                    print = "No read and write permissions";
                }
            }
            if (!TextUtils.isEmpty(print)) {
                PrintLogsUtil.init(application.getApplicationContext(), getAppLogDirPath(mAppName + "Log") + "App");
                PrintLogsUtil.d("Upload", print);
                map.put("FILE_PATH", getAppLogDirPath(mAppName + "Log"));
            }

            map.put("sdkVersion", mSdkVersion);
            uploadLogData.setUploadParams(map);
            //文件夹路径
            String fileBasePath = getAppLogDirPath(mAppName) + "S3Logs" + File.separator + map.get("uuid") + File.separator + map.get("logType") + File.separator + System.currentTimeMillis();
            //加密后,zip的路径
            String zipPath = fileBasePath + File.separator + "zip" + File.separator + "log.zip";
            // 加密后的文件
            String encryptPath = fileBasePath + File.separator + "encrypt" + File.separator;
            // Copying, encrypting and zipping run on a new thread, and every failure there reaches
            // the listener through onFeedbackFailed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String filePath = encryptPath;
                        // Crash logs go into a Crash subfolder, but the zip always covers the
                        // whole encrypt directory.
                        if ("app_crash".equalsIgnoreCase(map.get("logType"))) {
                            //如果是crash日志,把路径加上Crash
                            filePath += "Crash" + File.separator;
                        }
                        long time = System.currentTimeMillis();
                        ToolUtils.copy(map.get("FILE_PATH"), filePath);
                        LPLogRecordUtil.d("copy log file cost = " + (System.currentTimeMillis() - time));
                        time = System.currentTimeMillis();
                        //加密文件
                        StatisticsAESHelper statisticsAESHelper = new StatisticsAESHelper();
                        statisticsAESHelper.encrypt(filePath);
                        LPLogRecordUtil.d("encrypt cost = " + (System.currentTimeMillis() - time));
                        //压缩文件
                        time = System.currentTimeMillis();
                        ToolUtils.makeZIP(encryptPath, zipPath);
                        LPLogRecordUtil.d("zip cost = " + (System.currentTimeMillis() - time));
                        uploadLogData.setLogFilePath(zipPath);
                        // The app-name directory passed here is deleted only after the transfer
                        // completes.
                        upload(getAppLogDirPath(mAppName), uploadLogData, onUpLoadLogListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFeedbackFailed(new Exception("zip error = " + e.getMessage()), null, onUpLoadLogListener);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            onFeedbackFailed(new Exception("Operation file error = " + e.getMessage()), null, onUpLoadLogListener);
        }

    }

    /**
     * Returns the external files directory for the given name with a trailing separator, or an
     * empty string when storage is unavailable. For example, ".../files/App" becomes
     * ".../files/App/".
     */
    private String getAppLogDirPath(String basePath) {
        File file = application.getExternalFilesDir(basePath);
        String dirPath = "";
        if (file != null) {
            dirPath = file.getAbsolutePath();
        }
        System.out.println(dirPath);
        if (TextUtils.isEmpty(dirPath)) return "";
        // A one-character path is checked whole, otherwise only its last character is checked.
        String lastLettle = dirPath.length() == 1 ? dirPath : dirPath.substring(dirPath.length() - 1);
        if (lastLettle.contains(File.separator)) {
            return dirPath;
        } else {
            return dirPath + File.separator;
        }
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    private ExecutorService getFeedbackThread() {
        if (mFeedbackThread == null) {
            mFeedbackThread = Executors.newSingleThreadExecutor();
        }
        return mFeedbackThread;
    }

    /**
     * Two steps: ask the server for upload details using the params as JSON, then upload the zip
     * to the bucket and key it returns.
     */
    private void upload(final String deleteFilePath, final UploadLogData uploadLogData, final OnUpLoadLogListener onUpLoadLogListener) {
        Map<String, String> uploadParams = uploadLogData.getUploadParams();
        if (uploadParams == null) {
            onFeedbackFailed(new Exception("upload: error upload params is null"), null, onUpLoadLogListener);
            return;
        }
        //查询是否有上传文件的权限
        statisticModel.getUpMessage(mAppName, GsonCore.toJson(uploadLogData.getUploadParams()), mUUID, new OnGetUpLoadMessageListener() {
            @Override
            public void onSuccess(UpLoadMessage upLoadMessage) {
                // 进行上传
                long start_time = System.currentTimeMillis();
                String bucketRegion = "";
                String bucketName = "";
                long fileSize = 0;
                try {
                    // The object key comes from the server response, so each upload lands where
                    // the server chose.
                    final String KEY = upLoadMessage.getApi().getData().getFileKey();
                    //验证文件是否存在
                    File zipFile = new File(uploadLogData.getLogFilePath());
                    if (!zipFile.exists() || !zipFile.isFile()) {
                        onFeedbackFailed(new Exception("upload: null log"), null, onUpLoadLogListener);
                        return;
                    }
                    // Temporary session credentials from the response sign the S3 client for this
                    // single upload.
                    BasicSessionCredentials credentials = new BasicSessionCredentials(
                            upLoadMessage.getApi().getData().getId(),
                            upLoadMessage.getApi().getData().getCert(),
                            upLoadMessage.getApi().getData().getToken()
                    );
                    bucketRegion = upLoadMessage.getApi().getData().getBucketRegion();
                    bucketName = upLoadMessage.getApi().getData().getBucketName();
                    AmazonS3Client s3Client = new AmazonS3Client(credentials, Region.getRegion(bucketRegion));
                    TransferUtility transferUtility = TransferUtility.builder().s3Client(s3Client).context(application).build();
                    // Size in whole kilobytes through integer division. For example, 1536 bytes
                    // gives 1.
                    fileSize = zipFile.length() / 1024;
                    // User metadata on the object carries the email fields built by
                    // convertEmailMsg.
                    TransferObserver observer = transferUtility.upload(bucketName, KEY, zipFile, convertEmailMsg(upLoadMessage, uploadParams.get("confirmationID"), uploadParams.get("EMAIL_MSG")));
                    final String BUCKETNAME = bucketName;
                    final long FINAL_FILE_SIZE = fileSize;
                    final String REGION = bucketRegion;
                    observer.setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int i, TransferState transferState) {
                            LPLogRecordUtil.d("onStateChanged : id = " + i + " state = " + transferState);
                            // On completion, both local directories are deleted and the listener
                            // gets the confirmation id, download URL, bucket and size in KB.
                            if (TransferState.COMPLETED == transferState) {
                                //删除文件
                                FileUtil.deleteFile(getAppLogDirPath(mAppName + "Log"));
                                FileUtil.deleteFile(deleteFilePath);
                                Map<String, String> result = new HashMap<>();
                                String confirmationID = uploadParams.get("confirmationID");
                                result.put("confirmationID", confirmationID + "");
                                result.put("downloadUrl", upLoadMessage.getApi().getData().getDownloadUrl());
                                result.put("BUCKETNAME", BUCKETNAME);
                                result.put("file_size", FINAL_FILE_SIZE + "");
                                LPLogRecordUtil.d("upload:  onStateChanged: success commit id = " + confirmationID);
                                if (onUpLoadLogListener != null)
                                    onUpLoadLogListener.onSuccess(result);
                                mFeedbackUploading = false;
                            } else if (TransferState.FAILED == transferState) {
                                Map<String, String> result = new HashMap<>();
                                result.put("BUCKETNAME", BUCKETNAME);
                                result.put("file_size", FINAL_FILE_SIZE + "");
                                onFeedbackFailed(new Exception("Upload log failed"), result, onUpLoadLogListener);
                                reportUploadS3Exception(transferState.ordinal(), "", uploadParams.get("confirmationID"), REGION, BUCKETNAME, FINAL_FILE_SIZE, System.currentTimeMillis() - start_time, uploadParams.get("EMAIL_MSG"));
                            }
                        }

                        @Override
                        public void onProgressChanged(int i, long l, long l1) {

                        }

                        @Override
                        public void onError(int i, Exception e) {
                            e.printStackTrace();
                            reportUploadS3Exception(i, e.getMessage(), uploadParams.get("confirmationID"), REGION, BUCKETNAME, FINAL_FILE_SIZE, System.currentTimeMillis() - start_time, uploadParams.get("EMAIL_MSG"));
                            Map<String, String> result = new HashMap<>();
                            result.put("BUCKETNAME", BUCKETNAME);
                            result.put("file_size", FINAL_FILE_SIZE + "");
                            onFeedbackFailed(new Exception("setTransferListener: onError: " + e.toString()), result, onUpLoadLogListener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    reportUploadS3Exception(0, e.getMessage(), uploadParams.get("confirmationID"), bucketRegion, bucketName, fileSize, System.currentTimeMillis() - start_time, uploadParams.get("EMAIL_MSG"));
                    onFeedbackFailed(new Exception("s3 upload error = " + e.toString()), null, onUpLoadLogListener);
                }
            }

            @Override
            public void onFailed(Exception e, int code) {
                e.printStackTrace();
                reportUploadApiException(code, e.getMessage(), uploadParams.get("confirmationID"));
                onFeedbackFailed(new Exception("getUpMessage: onFailed: error code = " + code + " msg = " + e.getMessage()), null, onUpLoadLogListener);
            }
        });
    }

    /**
     * Single failure exit, which logs, tells the listener if there is one, and clears the
     * uploading flag.
     */
    private void onFeedbackFailed(Exception e, Map<String, String> result, OnUpLoadLogListener onUpLoadLogListener) {
        if (e != null)
            LPLogRecordUtil.d("onFeedbackFailed:  error = " + e.getMessage());
        if (onUpLoadLogListener != null)
            onUpLoadLogListener.onFailed(e, result);
        mFeedbackUploading = false;
    }

    /**
     * The three metadata key names come from the server's s3Metadata list at indexes 0, 1 and 2,
     * and every value is Base64 without line wraps. Only JSON syntax errors are caught here; other
     * exceptions reach the catch in upload.
     */
    private ObjectMetadata convertEmailMsg(UpLoadMessage upLoadMessage, String confirmationId, String emailMsg) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        try {
            Map<String, String> contentMap = new HashMap<>();
            String url = upLoadMessage.getApi().getData().getS3Metadata().get(0);
            String title = upLoadMessage.getApi().getData().getS3Metadata().get(1);
            String title2 = upLoadMessage.getApi().getData().getS3Metadata().get(2);

            // The email message has a "json=" prefix that must be removed before it parses as
            // JSON.
            EmailMsg emailMsgUtil = GsonCore.fromJson(emailMsg.replace("json=", ""), EmailMsg.class);
            for (int i = 0; i < emailMsgUtil.getParameter().size(); i++) {
                //获取Parameter
                EmailMsg.ParameterBean parameterBean = emailMsgUtil.getParameter().get(i);
                // A content value that parses as a JSON map gets ConfirmationID and a placeholder
                // DownloadUri added. Otherwise the plain-text fallback in the catch below is used.
                if (parameterBean.getName().equals("content")) {
                    try {
                        Map<String, String> map = new Gson().fromJson(parameterBean.getValue(),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        map.put("ConfirmationID", confirmationId);
                        map.put("DownloadUri", "|downloadUrl|");
                        String content = new Gson().toJson(map);
                        content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                        contentMap.put(url, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LPLogRecordUtil.d("convertContent: error =" + e.getMessage());
                        contentMap.put(url, Base64.encodeToString((
                                //拼装内容
                                "ConfirmationID:" + confirmationId + "\n\n"
                                        + parameterBean.getValue() + "\n\n"
                                        + "\nDownloadUri:" + "|downloadUrl|"
                        ).getBytes(), Base64.NO_WRAP));
                    }
                }
                if (parameterBean.getName().equals("subject")) {
                    String content = parameterBean.getValue();
                    content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                    contentMap.put(title, content);
                }
                // Recipients are added only when not empty, while subject is always added when
                // present.
                if (parameterBean.getName().equals("recipients")) {
                    if (!parameterBean.getValue().equals("")) {
                        String content = parameterBean.getValue();
                        content = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                        contentMap.put(title2, content);
                    }
                }
            }
            objectMetadata.setUserMetadata(contentMap);
            return objectMetadata;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LPLogRecordUtil.d("convertEmailMsg: error =" + e.getMessage());
        }
        return objectMetadata;
    }

    /**
     * Error code 3001 marks a failed upload-details request. errorPayload is stored as a JSON
     * string inside exceptionInfo, and the event goes through the usual collect and allow-list
     * gates as action "exception".
     */
    private void reportUploadApiException(int subErrorCode, String errorDesc, String cId) {
        Map<String, Object> content = new HashMap<>();
        content.put("source", "Feedback");
        content.put("exceptionType", "unexpected");
        content.put("errorCode", 3001);
        JsonObject exceptionInfo = new JsonObject();
        exceptionInfo.addProperty("subErrorCode", subErrorCode);
        exceptionInfo.addProperty("errorDescription", errorDesc);
        JsonObject errorPayload = new JsonObject();
        errorPayload.addProperty("confirmId", cId);
        exceptionInfo.addProperty("errorPayload", errorPayload.toString());
        content.put("exceptionInfo", exceptionInfo);
        ReportRecord_now("WARNING", "exception", content);
    }

    /**
     * Error code 3002 marks a failed S3 transfer. The payload records region, bucket, size in KB,
     * elapsed milliseconds, email message and confirmation id for diagnosis.
     */
    private void reportUploadS3Exception(int subErrorCode, String errorDesc, String cId, String region, String bucketName, long fileSize, long uploadTime, String email) {
        Map<String, Object> content = new HashMap<>();
        content.put("source", "Feedback");
        content.put("exceptionType", "unexpected");
        content.put("errorCode", 3002);
        JsonObject exceptionInfo = new JsonObject();
        exceptionInfo.addProperty("subErrorCode", subErrorCode);
        exceptionInfo.addProperty("errorDescription", errorDesc);
        JsonObject errorPayload = new JsonObject();
        errorPayload.addProperty("region", region);
        errorPayload.addProperty("bucket", bucketName);
        errorPayload.addProperty("fileSize", fileSize);
        errorPayload.addProperty("uploadTime", uploadTime);
        errorPayload.addProperty("email", email);
        errorPayload.addProperty("confirmId", cId);
        exceptionInfo.addProperty("errorPayload", errorPayload.toString());
        content.put("exceptionInfo", exceptionInfo);
        ReportRecord_now("WARNING", "exception", content);
    }


}
