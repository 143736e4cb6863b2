/*
 * Builds each speaker command as a text suffix to the device's HTTP API URL and sends it as a GET
 * through HttpClient, one public method per command, many of them aliases that send the same
 * command. Three delivery paths share the private helpers. send passes the raw ResponseData to a
 * ResponseCallback; query runs the reply through replyText and hands the text to a QueryCallback.
 * status also requires the text to be a JSON object, converts it to a DeviceProperty and stores it
 * on the DeviceItem before its callback runs. Commands aimed at an IP rather than a DeviceItem
 * resolve the item through deviceAt first; the class holds no fields.
 */
package com.galsaza.action;

import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceCacheService;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker's HTTP API ({@code http(s)://IP[:4443]/httpapi.asp?command=...}) one command per
 * method. A ResponseCallback gets the reply as ResponseData whatever its text, and a transport or
 * HTTP failure through onFailure. The typed callbacks get the parsed reply; a reply of
 * "unknown command" or "Failed", or one that does not parse, reaches their failure method.
 */
public class DeviceActions {

    /** A reply given as text. */
    public interface QueryCallback {
        /**
         * Gets the trimmed reply text, after replyText has rejected "unknown command" and "Failed"
         * replies.
         */
        void onSuccess(String result);

        /**
         * query routes transport failures and rejected replies here; the default forwards them to
         * onError, so overriding either method catches them.
         */
        default void onFailure(Throwable error) {
            onError(error);
        }

        /**
         * Does nothing by default, so a callback that overrides neither failure method drops
         * errors without notice.
         */
        default void onError(Throwable error) {
        }
    }

    /** A reply given as text. */
    public interface ActionCallback extends QueryCallback {
    }

    /** A getStatusEx reply, as text and as DeviceProperty. */
    public interface PropertyCallback {
        /**
         * Gets the raw reply text and the DeviceProperty built from it; by then status has already
         * stored the property on the DeviceItem.
         */
        void onSuccess(String response, DeviceProperty property);

        /**
         * Same default chain as QueryCallback: failures go to onError unless this method is
         * overridden.
         */
        default void onFailure(Throwable error) {
            onError(error);
        }

        default void onError(Throwable error) {
        }
    }

    /**
     * Marker subtype with no members of its own; status accepts it as a plain PropertyCallback.
     */
    public interface DeviceInfoCallback extends PropertyCallback {
    }

    public interface DeviceStatusListener extends PropertyCallback {
    }

    /**
     * Redirects onSuccess to onStatusEx, so an implementer overrides onStatusEx instead; leaving
     * both alone ignores the reply.
     */
    public interface StatusCallback extends PropertyCallback {
        @Override
        default void onSuccess(String response, DeviceProperty property) {
            onStatusEx(response, property);
        }

        default void onStatusEx(String response, DeviceProperty property) {
        }
    }

    /** A Wi-Fi scan: the reply text and the networks found. */
    public interface ScanCallback {
        void onSuccess(String response, List<ApScanItem> list);

        void onFailure(Throwable error);
    }

    /**
     * Same shape as ScanCallback, but its failure method is named onFailed; getApListEx adapts one
     * to the other.
     */
    public interface ApListCallback {
        void onSuccess(String response, List<ApScanItem> list);

        void onFailed(Throwable error);
    }

    // ---- sending ----

    /** Sends one command to the device and hands the reply on as it came. */
    public static void send(DeviceItem item, String command, final ResponseCallback callback) {
        // A null device fails at once with "device is null" and no request is made; with a null
        // callback as well, it simply returns.
        if (item == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device is null"));
            }
            return;
        }
        // The command is concatenated onto the base URL as given, and this method does no
        // escaping, so arguments such as names or keys go into the URL unchanged.
        sendUrl(item, HttpClient.buildDeviceUrl(item) + command, callback);
    }

    /** Sends a GET to a URL of the device's HTTP API and hands the reply on as it came. */
    static void sendUrl(DeviceItem item, String url, final ResponseCallback callback) {
        // The request goes through the HttpClient that forDevice returns for this item, and the
        // reply comes back through DataCallback.
        HttpClient.forDevice(item).getData(url, new HttpClient.DataCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                // A null callback means fire-and-forget: the reply is dropped, which
                // registerDevice and switchSource rely on.
                if (callback == null) {
                    return;
                }
                // A null ResponseData is turned into a failure, so onSuccess here only ever passes
                // non-null data.
                if (data == null) {
                    callback.onFailure(new Exception("response is null"));
                } else {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(Exception exception) {
                // Transport or HTTP errors reach the callback's onFailure; with no callback they
                // are dropped.
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /** A device known at this IP, or a plain-http one standing for it. */
    static DeviceItem deviceAt(String ip) {
        // Lookup order: devices known to DeviceManager2, then those in DeviceCacheService, then a
        // new DeviceItem carrying only the IP.
        DeviceItem item = DeviceManager2.getInstance().getDeviceByIp(ip);
        if (item == null) {
            item = DeviceCacheService.getInstance().getDeviceByIp(ip);
        }
        // A null ip leaves item null, and send then fails with "device is null".
        if (item == null && ip != null) {
            item = new DeviceItem();
            item.IP = ip;
        }
        return item;
    }

    /** The reply text, or an exception when the device refused or did not know the command. */
    static String replyText(Object data) throws Exception {
        // Anything other than a ResponseData with a non-null body counts as no reply.
        if (!(data instanceof ResponseData) || ((ResponseData) data).body == null) {
            throw new Exception("response is null");
        }
        // Trimming comes first so that surrounding whitespace does not defeat the checks below: a
        // body of "failed\n" trims to "failed", matches "Failed" ignoring case, and is thrown with
        // the message "failed".
        String body = ((ResponseData) data).body.trim();
        if (body.equalsIgnoreCase("unknown command") || body.equalsIgnoreCase("Failed")) {
            throw new Exception(body);
        }
        return body;
    }

    private static void query(DeviceItem item, String command, final QueryCallback callback) {
        send(item, command, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                String text;
                // Rejected or empty replies are routed through this wrapper's own onFailure, so
                // they reach the caller's failure method exactly like transport errors.
                try {
                    text = replyText(data);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                // Reached only with usable text; query does not check callback for null, so
                // callers must pass one.
                callback.onSuccess(text);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Reads getStatusEx into the device's devStatus and hands the property on. */
    private static void status(final DeviceItem item, final PropertyCallback callback) {
        send(item, "getStatusEx", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                DeviceProperty property;
                String text;
                try {
                    // Applies the same rejections as query, then requires a JSON object. The
                    // JSONObject built here is discarded and serves only as that check, so a
                    // non-JSON reply fails before withJsonConvert runs.
                    text = replyText(data);
                    new JSONObject(text);
                    property = DeviceProperty.withJsonConvert(text);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                // item is non-null here because send already failed for a null item; the property
                // is stored before the callback runs, so the callback sees item.devStatus updated.
                item.devStatus = property;
                // The update flag mirrors the property: 1 when hasNewVersion is true, otherwise 0,
                // refreshed on every successful status read.
                item.devInfoExt.setVerUpdateFlag(property.hasNewVersion() ? 1 : 0);
                callback.onSuccess(text, property);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** The networks of a wlanGetApListEx reply: {"aplist": [{"ssid", "bssid", "rssi" ...}]}. */
    static List<ApScanItem> parseApList(String text) throws JSONException {
        List<ApScanItem> list = new ArrayList<>();
        // A reply without "aplist" yields an empty list rather than an error; text that is not a
        // JSON object, or an entry that is not an object, throws JSONException.
        JSONArray array = new JSONObject(text).optJSONArray("aplist");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject ap = array.getJSONObject(i);
            ApScanItem item = new ApScanItem();
            // Missing keys fall back to the opt defaults, "" for strings and 0 for numbers:
            // {"ssid":"s1","rssi":-60} gives SSID "s1", RSSI -60, Channel 0, and empty BSSID, Auth
            // and Encry.
            item.SSID = ap.optString("ssid");
            item.BSSID = ap.optString("bssid");
            item.RSSI = ap.optInt("rssi");
            item.Channel = ap.optInt("channel");
            item.Auth = ap.optString("auth");
            item.Encry = ap.optString("encry");
            list.add(item);
        }
        return list;
    }

    private static String onOff(boolean on) {
        // Boolean flags go to the device as "1" or "0".
        return on ? "1" : "0";
    }

    // ---- status ----

    public static void getStatusEx(DeviceItem item, StatusCallback callback) {
        // The four status methods here all run the same getStatusEx read, and each one updates the
        // item's devStatus and update flag.
        status(item, callback);
    }

    public static void getDeviceStatus(DeviceItem item, PropertyCallback callback) {
        status(item, callback);
    }

    public static void getDeviceProperty(DeviceItem item, PropertyCallback callback) {
        status(item, callback);
    }

    public static void requestDeviceStatus(DeviceItem item, DeviceStatusListener callback) {
        status(item, callback);
    }

    /** Has the device install the firmware update that it offers (getStatusEx's NewVer). */
    public static void startUpdate(DeviceItem item, ActionCallback callback) {
        // The reply text comes through query, so a refused command reaches the failure method.
        query(item, "startUpdate", callback);
    }

    /** The progress of the device's update (JSON): {"progress": 0 to 100}, 100 once installed. */
    public static void getUpdateStatus(DeviceItem item, QueryCallback callback) {
        // The JSON text is passed on unparsed; reading the progress value is left to the callback.
        query(item, "getUpdateStatus", callback);
    }

    /** The getPlayerStatus reply (JSON) as text. */
    public static void getPlayerStatus(DeviceItem item, ActionCallback callback) {
        query(item, "getPlayerStatus", callback);
    }

    /** Tells the device that this app controls it; the reply is not needed. */
    public static void registerDevice(DeviceItem item) {
        // With a null callback, the reply and any failure are dropped, and a null item is also
        // ignored without notice.
        send(item, "registerDevice", null);
    }

    public static void getNetworkHealth(DeviceItem item, ResponseCallback callback) {
        send(item, "getNetworkHealth", callback);
    }

    public static void factoryReset(DeviceItem item, ResponseCallback callback) {
        send(item, "restoreToDefault", callback);
    }

    public static void updateInitialConfiguration(DeviceItem item, int value, ResponseCallback callback) {
        // The int goes into the command as decimal text, so 1 sends "setInitialConfiguration:1".
        send(item, "setInitialConfiguration:" + value, callback);
    }

    public static void setGroupName(DeviceItem item, String name, ResponseCallback callback) {
        send(item, "setGroupName:" + name, callback);
    }

    /** Sends the encrypted access PIN; the reply is JSON with the session "token". */
    public static void setAccessPin(DeviceItem item, String encryptedPin, ResponseCallback callback) {
        // The PIN goes out exactly as given; this method does no encryption of its own.
        send(item, "setAccessPin:" + encryptedPin, callback);
    }

    // ---- source and play ----

    /** Switches the input, e.g. "line-in", "bluetooth", "optical", "udisk", "wifi". */
    public static void switchSource(DeviceItem item, String mode) {
        // Fire-and-forget, so a failed switch is not reported; "bluetooth" sends
        // "setPlayerCmd:switchmode:bluetooth".
        send(item, "setPlayerCmd:switchmode:" + mode, null);
    }

    /**
     * switchInputMode and setPlayMedium are aliases that send the same switchmode command.
     */
    public static void switchInputMode(DeviceItem item, String mode) {
        switchSource(item, mode);
    }

    public static void setPlayMedium(DeviceItem item, String mode) {
        switchSource(item, mode);
    }

    /** Sets the sleep timer in seconds; 0 clears it. */
    public static void setSleepTimer(DeviceItem item, int seconds, QueryCallback callback) {
        // The seconds go in as decimal text, so 1800 sends "setShutdown:1800"; replies of "unknown
        // command" or "Failed" reach the failure method.
        query(item, "setShutdown:" + seconds, callback);
    }

    /** The seconds left on the sleep timer. */
    public static void querySleepRemaining(DeviceItem item, QueryCallback callback) {
        query(item, "getShutdown", callback);
    }

    public static void getCountdownTime(DeviceItem item, QueryCallback callback) {
        // Sends the same getShutdown read as querySleepRemaining.
        query(item, "getShutdown", callback);
    }

    // ---- audio output and input ----

    /** {"hardware": output, "source": "1" when the output is Bluetooth}. */
    public static void getNewAudioOutputHardwareMode(DeviceItem item, ResponseCallback callback) {
        // The raw reply goes to the ResponseCallback; the four methods below send this same
        // command.
        send(item, "getNewAudioOutputHardwareMode", callback);
    }

    public static void getAudioOutputHardwareMode(DeviceItem item, ResponseCallback callback) {
        getNewAudioOutputHardwareMode(item, callback);
    }

    public static void getAudioOutputMode(DeviceItem item, ResponseCallback callback) {
        getNewAudioOutputHardwareMode(item, callback);
    }

    public static void getHardwareInfo(DeviceItem item, ResponseCallback callback) {
        getNewAudioOutputHardwareMode(item, callback);
    }

    public static void getDeviceSource(DeviceItem item, ResponseCallback callback) {
        getNewAudioOutputHardwareMode(item, callback);
    }

    public static void setAudioOutputHardwareMode(DeviceItem item, String params, ResponseCallback callback) {
        send(item, "setAudioOutputHardwareMode:" + params, callback);
    }

    /** The aux out level that the Aux out level page checks: "1" to "4", as getAuxOutLevel. */
    public static void getAudioOutput(DeviceItem item, ResponseCallback callback) {
        // Delegates to getAuxOutLevel, so both send the same command.
        getAuxOutLevel(item, callback);
    }

    public static void getAuxOutLevel(DeviceItem item, ResponseCallback callback) {
        send(item, "getAuxOutLevel", callback);
    }

    public static void setAuxOutLevel(DeviceItem item, int level, ResponseCallback callback) {
        send(item, "setAuxOutLevel:" + level, callback);
    }

    /** SPDIF (true) or coax output settings as "hz:bit:fixed". */
    public static void getOutputConfig(DeviceItem item, boolean spdif, ResponseCallback callback) {
        // One method covers two commands: true sends getSpdifOutConfig, false sends
        // getCoaxOutConfig.
        send(item, spdif ? "getSpdifOutConfig" : "getCoaxOutConfig", callback);
    }

    /** Fixed (1) or variable (0) volume. */
    public static void setVolumeControl(DeviceItem item, int volumeControl, ResponseCallback callback) {
        send(item, "setVolumeControl:" + volumeControl, callback);
    }

    public static void setVolume(DeviceItem item, int volumeControl, ResponseCallback callback) {
        // Sends setVolumeControl with the given value, the same command as setVolumeControl.
        setVolumeControl(item, volumeControl, callback);
    }

    /** 0 stereo, 3 mono. */
    public static void getChannelMode(String ip, ResponseCallback callback) {
        // Addressed by IP: deviceAt resolves the item, so an unknown IP still gets a request
        // through a new DeviceItem, and a null IP fails with "device is null".
        send(deviceAt(ip), "getChannelMode", callback);
    }

    public static void setChannelMode(String ip, int mode, ResponseCallback callback) {
        // The mode is appended as decimal text, so 3 sends "setChannelMode:3".
        send(deviceAt(ip), "setChannelMode:" + mode, callback);
    }

    public static void getMqaReceiverCap(DeviceItem item, ResponseCallback callback) {
        send(item, "getMqaReceiverCap", callback);
    }

    public static void setMqaReceiverCap(DeviceItem item, String state, ResponseCallback callback) {
        send(item, "setMqaReceiverCap:" + state, callback);
    }

    public static void getAutoSenseEnable(DeviceItem item, ResponseCallback callback) {
        send(item, "getAutoSenseEnable", callback);
    }

    public static void setAutoSenseEnable(DeviceItem item, String value, ResponseCallback callback) {
        send(item, "setAutoSenseEnable:" + value, callback);
    }

    public static void getAuxAutoSenseEnable(DeviceItem item, ActionCallback callback) {
        // The ActionCallback gets the trimmed reply text, and rejected replies are routed to its
        // failure methods.
        query(item, "getAuxAutoSenseEnable", callback);
    }

    public static void setAuxAutoSenseEnable(DeviceItem item, boolean enable, ResponseCallback callback) {
        // Two overloads send the same command: this one passes the raw ResponseData, and the
        // ActionCallback one below passes the checked text.
        send(item, "setAuxAutoSenseEnable:" + onOff(enable), callback);
    }

    /** As above, with the reply text handed to an ActionCallback. */
    public static void setAuxAutoSenseEnable(DeviceItem item, boolean enable, ActionCallback callback) {
        query(item, "setAuxAutoSenseEnable:" + onOff(enable), callback);
    }

    public static void getSpdifAutoSenseEnable(DeviceItem item, ActionCallback callback) {
        query(item, "getSpdifAutoSenseEnable", callback);
    }

    public static void setSpdifAutoSenseEnable(DeviceItem item, boolean enable, ResponseCallback callback) {
        send(item, "setSpdifAutoSenseEnable:" + onOff(enable), callback);
    }

    /** As above, with the reply text handed to an ActionCallback. */
    public static void setSpdifAutoSenseEnable(DeviceItem item, boolean enable, ActionCallback callback) {
        query(item, "setSpdifAutoSenseEnable:" + onOff(enable), callback);
    }

    public static void getSyncPlayExtraDelay(DeviceItem item, ResponseCallback callback) {
        send(item, "getSyncPlayExtraDelay", callback);
    }

    public static void requestSyncPlayExtraDelay(DeviceItem item, ResponseCallback callback) {
        // Alias of getSyncPlayExtraDelay.
        getSyncPlayExtraDelay(item, callback);
    }

    public static void setSyncPlayExtraDelay(DeviceItem item, int delay, ResponseCallback callback) {
        // The delay is sent as decimal text.
        send(item, "setSyncPlayExtraDelay:" + delay, callback);
    }

    // ---- equalizer ----

    /** {"EQStat": "On"/"Off", "Name": preset, ...}. */
    public static void queryEqState(DeviceItem item, ResponseCallback callback) {
        // The EQ state is read with EQGetBand; the two getPreset methods below are aliases for it.
        send(item, "EQGetBand", callback);
    }

    public static void getPresetEQBand(DeviceItem item, ResponseCallback callback) {
        queryEqState(item, callback);
    }

    public static void getPresetEqBand(DeviceItem item, ResponseCallback callback) {
        queryEqState(item, callback);
    }

    public static void setPresetEQBand(DeviceItem item, String eq, ResponseCallback callback) {
        // The band string is appended as given.
        send(item, "EQSetBand:" + eq, callback);
    }

    /** The preset names, a JSON array. */
    public static void getPresetEQList(DeviceItem item, ResponseCallback callback) {
        send(item, "EQGetList", callback);
    }

    public static void loadPresetEQ(DeviceItem item, String name, ResponseCallback callback) {
        send(item, "EQLoad:" + name, callback);
    }

    public static void saveCustomEQ(DeviceItem item, String name, ResponseCallback callback) {
        send(item, "EQSave:" + name, callback);
    }

    public static void getEQSourceModes(DeviceItem item, ResponseCallback callback) {
        send(item, "EQGetSourceModes", callback);
    }

    public static void setEQOn(DeviceItem item, ResponseCallback callback) {
        send(item, "EQOn", callback);
    }

    /**
     * setEqOn and setEqOff are aliases of setEQOn and setEQOff.
     */
    public static void setEqOn(DeviceItem item, ResponseCallback callback) {
        setEQOn(item, callback);
    }

    public static void setEQOff(DeviceItem item, ResponseCallback callback) {
        send(item, "EQOff", callback);
    }

    public static void setEqOff(DeviceItem item, ResponseCallback callback) {
        setEQOff(item, callback);
    }

    // ---- device settings ----

    public static void setStatusLight(DeviceItem item, String status, ResponseCallback callback) {
        send(item, "setStatusLight:" + status, callback);
    }

    public static void setTouchControl(DeviceItem item, String status, ResponseCallback callback) {
        send(item, "setTouchControl:" + status, callback);
    }

    public static void getSoftMute(DeviceItem item, ResponseCallback callback) {
        send(item, "getSoftMute", callback);
    }

    public static void setSoftMute(DeviceItem item, String state, ResponseCallback callback) {
        send(item, "setSoftMute:" + state, callback);
    }

    /** The reply reads "AvsMusicHDEnable:1" when enabled. */
    public static void getAvsMusicHdEnable(DeviceItem item, ResponseCallback callback) {
        send(item, "getAvsMusicHDEnable", callback);
    }

    public static void setAvsMusicHdEnable(DeviceItem item, String state, ResponseCallback callback) {
        send(item, "setAvsMusicHDEnable:" + state, callback);
    }

    public static void setAlexaBetaEnable(DeviceItem item, int enable, ResponseCallback callback) {
        send(item, "setAlexaBetaEnable:" + enable, callback);
    }

    public static void setVoiceControlData(DeviceItem item, String data, ResponseCallback callback) {
        send(item, "setVoiceControlData:" + data, callback);
    }

    /**
     * Enable and disable share one command and differ only in the 1 or 0 argument.
     */
    public static void setCastEnable(DeviceItem item, ResponseCallback callback) {
        send(item, "setCastEnable:1", callback);
    }

    public static void setCastDisable(DeviceItem item, ResponseCallback callback) {
        send(item, "setCastEnable:0", callback);
    }

    public static void enableCastUsageReport(DeviceItem item, ResponseCallback callback) {
        send(item, "setCastUsageReport:1", callback);
    }

    public static void disableCastUsageReport(DeviceItem item, ResponseCallback callback) {
        send(item, "setCastUsageReport:0", callback);
    }

    /** The remote pairing state, JSON {"status", "name"}. */
    public static void fetchBleHidStatus(String ip, ResponseCallback callback) {
        // Both remote pairing commands address the device by IP through deviceAt.
        send(deviceAt(ip), "getBleHidStatus", callback);
    }

    /** Pairs a Bluetooth remote; the reply is "OK" when pairing starts. */
    public static void bleHidPair(String ip, String params, ResponseCallback callback) {
        send(deviceAt(ip), "bleHidPair:" + params, callback);
    }

    // ---- network ----

    /** Scans for Wi-Fi networks (wlanGetApListEx). */
    public static void scanWifi(DeviceItem item, final ScanCallback callback) {
        // The scan goes through query, so "unknown command" or "Failed" replies fail before any
        // parsing.
        query(item, "wlanGetApListEx", new QueryCallback() {
            @Override
            public void onSuccess(String result) {
                List<ApScanItem> list;
                try {
                    // A reply that passes replyText but is not the expected JSON fails here;
                    // onFailure is this wrapper's own, so the error reaches the caller's
                    // ScanCallback.
                    list = parseApList(result);
                } catch (JSONException e) {
                    onFailure(e);
                    return;
                }
                // The caller gets both the raw text and the parsed list; an empty list means no
                // aplist entries, not a failure.
                callback.onSuccess(result, list);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    public static void getApListEx(DeviceItem item, final ApListCallback callback) {
        // Adapts ApListCallback to ScanCallback: success passes straight through, and onFailure
        // maps to onFailed.
        scanWifi(item, new ScanCallback() {
            @Override
            public void onSuccess(String response, List<ApScanItem> list) {
                callback.onSuccess(response, list);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailed(error);
            }
        });
    }

    /** Hands the device the key that secures its link to the network it is joining. */
    public static void setNetwork(DeviceItem item, String key, ResponseCallback callback) {
        // The key is appended as given.
        send(item, "setNetwork:" + key, callback);
    }

    /** Makes the device keep the network it just joined. */
    public static void saveWifi(String ip, ResponseCallback callback) {
        // Addressed by IP through deviceAt, like the channel mode and remote commands.
        send(deviceAt(ip), "saveWifi", callback);
    }

    /** A fixed address: IP, prefix length of the netmask and gateway. */
    public static void setStaticIp(DeviceItem item, String ip, int mask, String gateway,
                                   ResponseCallback callback) {
        // The fields are joined by colons, with the mask as a prefix length, so mask 24 gives
        // "setStaticIp:<ip>:24:<gateway>".
        send(item, "setStaticIp:" + ip + ":" + mask + ":" + gateway, callback);
    }

    public static void getNetworkPreferDns(DeviceItem item, ResponseCallback callback) {
        send(item, "getNetworkPreferDns", callback);
    }

    public static void setNetworkPreferDns(DeviceItem item, String dns, ResponseCallback callback) {
        send(item, "setNetworkPreferDns:" + dns, callback);
    }

    public static void getFiveGhzOnly(DeviceItem item, ResponseCallback callback) {
        send(item, "getFiveGhzOnly", callback);
    }

    public static void setFiveGhzOnly(DeviceItem item, String value, ResponseCallback callback) {
        send(item, "setFiveGhzOnly:" + value, callback);
    }

    public static void getWlanRoamConfig(DeviceItem item, ResponseCallback callback) {
        send(item, "getWlanRoamConfig", callback);
    }

    public static void setWlanRoamConfig(DeviceItem item, String params, ResponseCallback callback) {
        send(item, "setWlanRoamConfig:" + params, callback);
    }

    public static void getIpv6Config(DeviceItem item, ResponseCallback callback) {
        send(item, "getIpv6Config", callback);
    }

    public static void setIpv6Config(DeviceItem item, String params, ResponseCallback callback) {
        send(item, "setIpv6Config:" + params, callback);
    }

    public static void getWlanConnectDisableStatus(DeviceItem item, ResponseCallback callback) {
        // The command sent is getWlanConnectDisable; only the method name adds Status.
        send(item, "getWlanConnectDisable", callback);
    }

    public static void setWlanConnectDisable(DeviceItem item, String disable, ResponseCallback callback) {
        // The disable value is appended as given, and the reply comes back as raw ResponseData.
        send(item, "setWlanConnectDisable:" + disable, callback);
    }
}
