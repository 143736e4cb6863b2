/*
 * Builds the "json=" payloads for feedback mail requests and gathers per-device parameter lists
 * used when firmware logs are fetched. buildFeedbackMailJson and buildCommentMailJson each wrap
 * three name/value entries (recipients, subject, content) in a "parameter" array; recipients come
 * from getFeedbackRecipients or getRecipientsByBrand. getDeviceInfoParams flattens each master and
 * its slaves from DeviceManager2 and DeviceCacheService. getDeviceInfoParamsWithCling matches that
 * list against the Cling discovery list. The static log paths are fixed once, at class load, from
 * the app's external files directory.
 */
package com.galsaza.action.log;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentalia.statisticslibrary.StatisticManager;
import com.skin.SkinResources2;
import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.IPCacheItem;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.device.IPCacheUtil;

import config.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLogHelper {

    /**
     * Must stay above baseLogDir: static fields initialise in textual order and getLogBaseDir
     * reads appTitle, so moving it below would build the directory name from null. If
     * getLogBaseDir returns "", every path below starts at the root separator, so logRootDir
     * becomes "/Logs/".
     */
    public static final String appTitle = SkinResources2.getString("app_title");

    //log文件基础目录
    public static final String baseLogDir = getLogBaseDir();

    //日志根目录
    public static final String logRootDir = baseLogDir + File.separator + "Logs" + File.separator;
    //应用日志目录
    public static final String appLogDir = logRootDir + "App";
    //崩溃日志目录
    public static final String crashLogDir = logRootDir + "Crash";
    //固件日志目录
    public static final String firmwareLogDir = logRootDir + "Firmware";
    //图片目录
    public static final String pictureLogDir = logRootDir + "Picture";
    //日志压缩包路径
    public static final String logZipPath = baseLogDir + File.separator + "log.zip";


    /**
     * post and post.feedback_type must be non-null because equals is called on the type. A
     * JSONException is only printed, so the result may lack the "parameter" entry and come back as
     * "json={}".
     */
    public static String buildFeedbackMailJson(LogInfoItem post) {
        JSONObject jsonObject = new JSONObject();
        JSONArray arrJson = new JSONArray();

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

            // "App Crash" replaces the whole type, so a crash subject never carries the prefix
            // added when useTicketFeedback is on.
            String type = "Debug log";
            if (AppConfig.useTicketFeedback) {
                type = "Ticket # " + type;
            }
            if (post.feedback_type.equals("App Crash")) {
                type = "Crash log";
            }

            // The subject has the shape "type - appName Android yyyy.MM.dd HH:mm sdkVersion",
            // using the device's current local time.
            String mailSubject = type + " - " + post.appName + " Android " + dateFormat.format(new Date()) + " " + StatisticManager.getInstance().getSdkVersion();

            // A HashMap, so the key order in the serialized content is not fixed.
            Map<String, String> contentParam = new HashMap<>();
            contentParam.put("DeviceName", Build.BRAND + " " + Build.MODEL);
            contentParam.put("Type", post.feedback_type);
            // The three user-entered fields go in together once any one of them is non-empty, so
            // the others may be empty or null.
            if (!TextUtils.isEmpty(post.subject) || !TextUtils.isEmpty(post.email) || !TextUtils.isEmpty(post.desc)) {
                contentParam.put("Subject", post.subject);
                contentParam.put("Email", post.email);
                contentParam.put("Comment", post.desc);
            }
            contentParam.put("OSVersion", Build.VERSION.RELEASE);
            contentParam.put("AppVersion", WAApplication.instance.getUtilString());
            //current device name
            DeviceItem currDevice = WAApplication.instance.currentDevice;
            String devName = "";
            if (currDevice != null && currDevice.devStatus != null) {
                devName = currDevice.devStatus.DeviceName;
            }
            // "(null)" covers three cases: no current device, no status, or a blank name.
            devName = TextUtils.isEmpty(devName) ? "(null)" : devName;
            contentParam.put("Current device is", devName);

            if (AppConfig.useTicketFeedback) {
                // The link is empty when ticketid is empty or "-1".
                String ticketlnk = !TextUtils.isEmpty(post.ticketid) && !post.ticketid.equals("-1") ? SupportTicketManager.baseUrl + "/a/tickets/" + post.ticketid : "";
                contentParam.put("TicketLink", ticketlnk);
            }

            // app中所有有效设备列表
            List<DeviceItem> list = DeviceManager2.getInstance().getAllDevices();
            StringBuffer deviceSn = new StringBuffer();
            // Numbers come from list positions plus one, so skipped entries leave gaps: a null at
            // index 0 and "Kitchen" at index 1 give "2: Kitchen ".
            if (!AppConfig.useTicketFeedback) {
                for (int i = 0; i < list.size(); i++) {
                    DeviceItem device = list.get(i);
                    if (device == null) continue;
                    if (device.devStatus == null) continue;

                    devName = device.devStatus.DeviceName;
                    deviceSn.append(i + 1).append(": ").append(devName).append(" ");
                }
                contentParam.put("Device list is", deviceSn.toString());
            } else {
                // With a null cache list, no "DeviceList" key is added at all.
                List<IPCacheItem> selfCache = IPCacheUtil.instance.getCacheList();
                if (selfCache != null) {
                    StringBuffer sb = new StringBuffer();
                    int size = selfCache.size();
                    for (int i = 0; i < size; i++) {
                        IPCacheItem item = selfCache.get(i);
                        if (item == null) continue;
                        try {
                            // Entries whose getMediaServer is "1" are left out.
                            if (!TextUtils.equals(item.getMediaServer(), "1")) {
                                // A separator is written only once an earlier entry has been
                                // written.
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                // Each entry becomes "[N]name [U]uuid", and entries are joined by
                                // commas. An exception on one entry drops only that entry.
                                sb.append(String.format("[N]%s [U]%s",item.getServiceName(), item.getUuid()));
                            }
                        } catch (Exception e) {
                        }
                    }
                    contentParam.put("DeviceList", sb.toString());
                }
            }


            Gson gson = new Gson();
            // The content value is the map serialized as JSON text, so it ends up as a string
            // nested inside the outer JSON.
            String t = gson.toJson(contentParam);

            //recipients
            JSONObject jo = new JSONObject();
            jo.put("name", "recipients");
            jo.put("value", getFeedbackRecipients(post));
            arrJson.put(jo);

            //subject
            jo = new JSONObject();
            jo.put("name", "subject");
            jo.put("value", mailSubject);
            arrJson.put(jo);

            //content
            jo = new JSONObject();
            jo.put("name", "content");
            jo.put("value", t);
            arrJson.put(jo);

            jsonObject.put("parameter", arrJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "json=" + jsonObject.toString();
    }


    /**
     * 根据厂商获取邮箱列表
     */
    public static String getRecipientsByBrand(String brand) {
        // The match on "fan" is exact and case-sensitive, and any other brand gets the longer
        // list. brand must be non-null.
        String recipients = brand.equals("fan") ? "logs@platform.example,contact1@brand-two.example,contact2@brand-three.example" :
                "logs@platform.example,contact3@brand-four.example,contact2@brand-three.example,customerservice@brand-three.example,contact4@brand-three.example";
        return recipients;
    }


    /**
     * A shorter variant of buildFeedbackMailJson. The subject never has the ticket prefix, and the
     * content is only "Comment: " plus desc and a newline. A null desc is written as "Comment:
     * null".
     */
    public static String buildCommentMailJson(LogInfoItem post, String brand) {
        JSONObject jsonObject = new JSONObject();
        JSONArray arrJson = new JSONArray();

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

            String type = post.feedback_type.equals("App Crash") ? "Crash log" : "Debug log";
            String mailSubject = type + " - " + post.appName + " Android " + dateFormat.format(new Date()) + " " + StatisticManager.getInstance().getSdkVersion();
            StringBuffer contentSb = new StringBuffer();
            contentSb.append("Comment: ").append(post.desc).append("\n");

            //recipients
            JSONObject jo = new JSONObject();
            jo.put("name", "recipients");
            jo.put("value", getRecipientsByBrand(brand));
            arrJson.put(jo);

            //subject
            jo = new JSONObject();
            jo.put("name", "subject");
            jo.put("value", mailSubject);
            arrJson.put(jo);

            //content
            jo = new JSONObject();
            jo.put("name", "content");
            jo.put("value", contentSb);
            arrJson.put(jo);

            jsonObject.put("parameter", arrJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "json=" + jsonObject.toString();
    }


    /**
     * 获取设备信息参数（Cling缓存列表中）
     */
    public static List<DeviceInfoParam> getDeviceInfoParamsWithCling() {
        // If the Cling list is null or empty, the full master/slave list is returned unchanged.
        List<DeviceInfoParam> listDst = getDeviceInfoParams();

        List<DeviceInfoParam> deviceParams = new ArrayList<>();
        /** Cling */
        List<org.teleal.cling.protocol.l.a> list = org.teleal.cling.protocol.l.e().c();
        if (list == null || list.size() == 0)
            return listDst;
        // Each Cling entry contributes exactly one item: the first DeviceInfoParam whose master IP
        // equals dev.c(), or a new master entry. Each master is added before its slaves, so the
        // match is the master entry and slaves are not carried over. Items that no Cling entry
        // matches are dropped.
        for (org.teleal.cling.protocol.l.a dev : list) {
            boolean bExist = false;
            for (DeviceInfoParam dp : listDst) {
                if (TextUtils.equals(dev.c(), dp.getMasterDevIP())) {
                    bExist = true;
                    deviceParams.add(dp);
                    break;
                }
            }

            if (!bExist) {
                DeviceInfoParam dip = new DeviceInfoParam();
                dip.setbMasterDev(true);
                dip.setMasterName(dev.f());
                dip.setSecurity(dev.e());
                dip.setMasterDevIP(dev.c());
                dip.setUuid(dev.i());
                // Marked online because the entry came from the Cling list.
                dip.setbSSDPOnlie(true);

                deviceParams.add(dip);
            }

        }

        return deviceParams;
    }

    /**
     * 获取设备信息参数（主设备及从设备）
     */
    public static List<DeviceInfoParam> getDeviceInfoParams() {
        // Output order is each master followed by its slaves. A master with no status is skipped
        // together with its slaves.
        List<DeviceInfoParam> deviceParams = new ArrayList<>();
        List<DeviceItem> masterList = DeviceManager2.getInstance().getMasterDevices();
        if (masterList != null && masterList.size() > 0) {
            int masterListSize = masterList.size();
            for (int i = 0; i < masterListSize; i++) {
                DeviceItem masterDev = masterList.get(i);
                if (masterDev == null || masterDev.devStatus == null) continue;

                //主设备明细
                DeviceInfoParam masterDip = new DeviceInfoParam();
                masterDip.setbMasterDev(true);
                masterDip.setMasterName(masterDev.devStatus.DeviceName);
                masterDip.setSecurity(masterDev.devStatus.security);
                masterDip.setMasterDevIP(masterDev.IP);
                masterDip.setUuid(masterDev.uuid);
                masterDip.setSlaveName("");
                masterDip.setbSSDPOnlie(masterDev.bSSDPOnline);
                deviceParams.add(masterDip);

                //从设备列表
                List<DeviceItem> slvDevs = DeviceCacheService.getInstance().getSlaveDevices(masterDev.uuid);
                // A master with no cached slaves yields only its own entry.
                if (slvDevs == null || slvDevs.size() == 0)
                    continue;
                int slvDevSize = slvDevs.size();
                for (int j = 0; j < slvDevSize; j++) {
                    DeviceItem slave = slvDevs.get(j);
                    if (slave == null) continue;

                    DeviceInfoParam slvDip = new DeviceInfoParam();
                    slvDip.setbMasterDev(false);
                    // Slaves take security, master IP and master name from their master, and
                    // router is set to the master's uuid.
                    slvDip.setSecurity(masterDev.devStatus.security);
                    slvDip.setRouter(masterDev.uuid);
                    slvDip.setMasterDevIP(masterDev.IP);
                    slvDip.setSlaveDevIP(slave.IP);
                    slvDip.setMasterName(masterDev.devStatus.DeviceName);
                    // A slave without status still gets an entry, with an empty name.
                    slvDip.setSlaveName(slave.devStatus == null ? "" : slave.devStatus.DeviceName);
                    slvDip.setbSSDPOnlie(slave.bSSDPOnline);

                    deviceParams.add(slvDip);
                }
            }
        }
        return deviceParams;
    }

    /**
     * 获取反馈邮箱
     */
    public static String getFeedbackRecipients(LogInfoItem post) {
        String recipients = null;

        // Routing: crashes go to one list and the two network-failure types to another. Everything
        // else, including a null post, goes to the logs list, plus the product list when
        // addProductRecipient is set.
        if (post != null && post.feedback_type.equals("App Crash")) {
            recipients = "android_dev@platform.example";
        } else if (post != null && (post.feedback_type.equals("Direct NetworkFail") || post.feedback_type.equals("Upnp TcpFail"))) {
            recipients = "android_team@platform.example";
        } else {
            if (AppConfig.addProductRecipient) {
                recipients = "product@brand-one.example,logs@platform.example";
            } else {
                recipients = "logs@platform.example";
            }
        }

        return recipients;
    }

    /**
     * log文件基础目录
     */
    public static String getLogBaseDir() {
        // Android's getExternalFilesDir creates the appTitle + "Log" folder when needed and
        // returns null when external storage is unavailable, in which case "" is returned.
        if (WAApplication.instance.getExternalFilesDir(appTitle + "Log") != null) {
            return WAApplication.instance.getExternalFilesDir(appTitle + "Log").getAbsolutePath();
        } else {
            return "";
        }
    }

}
