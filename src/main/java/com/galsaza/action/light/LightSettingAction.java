/*
 * Sends wake-up light, alarm, routine, LCD and clock commands to a device over HTTP and reports
 * failed calls. Each public method fixes a command name and passes the caller's text to one of two
 * senders. sendGetRequest appends the command and text to the device's command URL.
 * sendPostCommand posts "command=" plus the command and text to a fixed wakeuplight path. Both
 * build the address from the item's IP with an empty security field and forward success to the
 * caller. On any onResult call, both fail the caller's callback and pass the outcome to
 * reportResult, which looks the command up in commandErrorCodes.
 */
package com.galsaza.action.light;

import android.text.TextUtils;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.action.log.LogManager;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.presenter.autotrack.LightErrorItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class LightSettingAction {
    /**
     * Maps a command name to the app-level error code used by reportResult: 4001 for alarm
     * commands, 4002 for routines and 4003 for light commands. Keys must match the command string
     * given to the senders exactly, trailing colon included, because the lookup runs before the
     * colon is stripped. Commands missing here, such as setClockFormat: or time_set:, fall back to
     * 4004.
     */
    private static Map<String, Integer> commandErrorCodes = new HashMap<String, Integer>() {
        {
            put("createAlarm:", 4001);
            put("getAllAlarms", 4001);
            put("getAlarm", 4001);
            put("updateAlarm:", 4001);
            put("activateAlarm:", 4001);
            put("snoozeAlarm:", 4001);
            put("cancelAlarm:", 4001);
            put("deleteAlarm:", 4001);
            put("stopRingingAlarm:", 4001);
            put("getAllRoutines", 4002);
            put("createRoutine:", 4002);
            put("updateRoutine:", 4002);
            put("deleteRoutine:", 4002);
            put("activateRoutine:", 4002);
            put("enterLightMode:", 4003);
            put("setLightBrightness:", 4003);
            put("setLightOn:", 4003);
            put("setLightDisplayColor:", 4003);
            put("getLightInfo", 4003);
            put("setLightSleepTimer:", 4003);
            put("getLightSleepTimer", 4003);
        }
    };

    public static void activateAlarm(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "activateAlarm:", jsonBody, callback);
    }

    public static void activateRoutine(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "activateRoutine:", jsonBody, callback);
    }

    public static void createAlarm(DeviceItem item, String jsonbody, ResponseCallback callback) {
        sendPostCommand(item, "createAlarm:", jsonbody, callback);
    }

    public static void createRoutine(DeviceItem item, String jsonbody, ResponseCallback callback) {
        sendPostCommand(item, "createRoutine:", jsonbody, callback);
    }

    public static void deleteAlarm(DeviceItem item, String jsonbody, ResponseCallback callback) {
        sendPostCommand(item, "deleteAlarm:", jsonbody, callback);
    }

    public static void enterLightMode(DeviceItem item, String jsonbody, ResponseCallback callback) {
        sendPostCommand(item, "enterLightMode:", jsonbody, callback);
    }

    public static void getAllAlarms(DeviceItem item, ResponseCallback callback) {
        sendGetRequest(item, "getAllAlarms", "", callback);
    }

    public static void getAllRoutines(DeviceItem item, ResponseCallback callback) {
        sendGetRequest(item, "getAllRoutines", "", callback);
    }

    /**
     * The id is appended directly after the command name with no separator. getLCDInfo has no
     * entry in commandErrorCodes, so a failure is reported under 4004.
     */
    public static void getLCDInfo(DeviceItem item, String id, ResponseCallback callback) {
        sendGetRequest(item, "getLCDInfo", id, callback);
    }

    public static void getLightInfo(DeviceItem item, String id, ResponseCallback callback) {
        sendGetRequest(item, "getLightInfo", id, callback);
    }

    public static void getLightSleepTimer(DeviceItem item, String id, ResponseCallback callback) {
        sendGetRequest(item, "getLightSleepTimer", id, callback);
    }

    public static void setClockFormat(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "setClockFormat:", jsonBody, callback);
    }

    public static void setLCDBrightness(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "setLCDBrightness:", jsonBody, callback);
    }

    public static void setLCDDisplay(DeviceItem item, String jsonbody, ResponseCallback callback) {
        sendPostCommand(item, "setLCDDisplay:", jsonbody, callback);
    }

    /**
     * Goes through sendGetRequest, so data is appended to the URL right after
     * "setLightBrightness:" instead of being posted as a body; snoozeAlarm works the same way.
     */
    public static void setLightBrightness(DeviceItem item, String data, ResponseCallback callback) {
        sendGetRequest(item, "setLightBrightness:", data, callback);
    }

    public static void setLightDisplayColor(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "setLightDisplayColor:", jsonBody, callback);
    }

    public static void setLightOn(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "setLightOn:", jsonBody, callback);
    }

    public static void setLightSleepTimer(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "setLightSleepTimer:", jsonBody, callback);
    }

    public static void snoozeAlarm(DeviceItem item, String paras, ResponseCallback callback) {
        sendGetRequest(item, "snoozeAlarm:", paras, callback);
    }

    public static void stopRingingAlarm(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "stopRingingAlarm:", jsonBody, callback);
    }

    /**
     * The command text is "time_set:", which has no entry in commandErrorCodes, so failures are
     * reported under 4004.
     */
    public static void setTimeSet(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "time_set:", jsonBody, callback);
    }

    public static void updateAlarm(DeviceItem item, String jsonBody, ResponseCallback callback) {
        sendPostCommand(item, "updateAlarm:", jsonBody, callback);
    }

    public static void updateRoutine(DeviceItem item, String str, ResponseCallback callback) {
        sendPostCommand(item, "updateRoutine:", str, callback);
    }

    private static void sendGetRequest(DeviceItem item, String command, String content, ResponseCallback callback) {
        // A null item fails at once without any request; the callback itself must not be null,
        // since it is called here.
        if (item == null) {
            callback.onFailure(new Exception("deviceitem is null"));
            return;
        }
        HttpClient httpClient = HttpClient.forDeviceOrDefault(item);
        DeviceInfoParam infoParam = new DeviceInfoParam();
        infoParam.IP = item.IP;
        infoParam.security = "";
        String uri = HttpClient.buildCommandUrl(infoParam) + command;
        // Non-empty content is joined directly after the command, e.g. prefix + "snoozeAlarm:" +
        // paras; null or empty content leaves just prefix + command, as for getAllAlarms.
        if (!TextUtils.isEmpty(content)) {
            uri = HttpClient.buildCommandUrl(infoParam) + command + content;
        }
        LogManager.e("APP-UI", item.IP + " url=" + uri);
        final ResponseCallback responseCallback = callback;
        httpClient.httpGet(uri, new HttpClient.RequestCallback() {
            @Override
            public void onResult(int i, boolean b, Exception e) {
                responseCallback.onFailure(e);
                LightSettingAction.reportResult(i, b, e, command, item);
            }

            @Override
            public void onSuccess(Object object) {
                responseCallback.onSuccess(object);
            }
        });
    }

    private static void sendPostCommand(DeviceItem item, String command, String content, ResponseCallback callback) {
        if (item == null) {
            callback.onFailure(new Exception("deviceitem is null"));
            return;
        }
        HttpClient httpClient = HttpClient.forDeviceOrDefault(item);
        DeviceInfoParam infoParam = new DeviceInfoParam();
        infoParam.IP = item.IP;
        infoParam.security = "";
        // All POST commands share one endpoint; the body, not the URL, selects the command.
        String uri = HttpClient.buildUrlPrefix(infoParam) + "path=wakeuplight";
        // The content follows the command directly, so setLightOn posts "command=setLightOn:"
        // immediately followed by the caller's jsonBody text.
        String body = "command=" + command + content;
        final ResponseCallback responseCallback = callback;
        httpClient.httpPost(uri, new HttpClient.RequestCallback() {
            @Override
            public void onResult(int i, boolean b, Exception e) {
                responseCallback.onFailure(e);
                LightSettingAction.reportResult(i, b, e, command, item);
            }

            @Override
            public void onSuccess(Object object) {
                responseCallback.onSuccess(object);
            }
        }, null, body);
    }

    /**
     * Reports a failed light command; a device-side code becomes the sub code
     * under the command group's app code (4004 when the command is not mapped).
     */
    private static void reportResult(int httpCode, boolean success, Exception e, String commandName, DeviceItem item) {
        LightErrorItem errorItem = new LightErrorItem();
        Integer deviceCode = null;
        int code = httpCode;
        // The HTTP code is kept as the device sub code, and replaced by the group code, only when
        // the flag is true and the code is not -99. For example, setLightOn: with 500 reports 4003
        // with sub code 500, and setLCDBrightness: with 500 reports 4004 with sub code 500. A code
        // of -99 or a false flag reports the raw code with no sub code.
        if (httpCode != -99 && success) {
            deviceCode = httpCode;
            Integer appCode = commandErrorCodes.get(commandName);
            code = appCode == null ? 4004 : appCode;
        }
        errorItem.setErrorCode(code);
        // Stripping happens after the map lookup, so "setLightOn:" is reported as "setLightOn"
        // while the lookup still used the colon form.
        if (commandName.contains(":")) {
            commandName = commandName.replaceAll(":", "");
        }
        errorItem.setCommandName(commandName);
        if (e != null) {
            // Appending "" turns a null message into the text "null" rather than leaving the
            // description unset.
            errorItem.setErrorDescription(e.getLocalizedMessage() + "");
        }
        // deviceCode stays null on the raw-code path, so no sub code is set there.
        errorItem.setSubErrorCode(deviceCode);
        AutoTrackReporter.getInstance().reportAppError(errorItem, item);
    }
}
