/*
 * Drives Wi-Fi provisioning of a nearby device over BLE. It wraps the library's scanner and one
 * BleConnector, both held by a lazily created singleton. Calls are expected in this order: init,
 * then startScan, then connect, which on link-up queries device info with command 4097 before
 * reporting success, then connectDevice or connectWithCredentials. For 2.0 devices the shared
 * responseListener reacts to each reply. The 4097 reply decides password encoding and whether a
 * country code or an AP-list lookup comes first, and the credentials then go out as command 4098.
 * Progress and outcome reach the caller through resultCallback, while 1.0 devices get a single
 * legacy command and answer in plain text.
 */
package com.lp.ble.manager;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blesdk.core.BleConnector;
import com.blesdk.core.BleManager;
import com.blesdk.core.BleResponseListener;
import com.blesdk.core.BleScanCallback;
import com.blesdk.core.BleScanner;
import com.blesdk.core.device.BleDeviceItem;
import com.blesdk.core.listener.BleManagerListener;
import com.blesdk.core.util.BleUtil;
import com.blesdk.core.util.CodecUtil;
import com.blesdk.core.util.GsonUtil;
import com.zentalia.lpmdpkit.utils.LogUtil;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.callback.BleWriteCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BLE WiFi 配网提供者
 * 管理 BLE 设备连接和 WiFi 配网流程
 */
public class BleWifiProvisioner {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by parseDeviceInfo when the device-info reply had protocolVersion but no commonInfo key
     * and was wrapped. parseApList then encodes each AP ssid before decoding it for display.
     */
    private boolean wrappedDeviceInfo;
    /**
     * When true, buildCredentialsJson sends the password through CodecUtil.encode. parseDeviceInfo
     * sets it for protocol versions above 102 once dots are stripped, and the forceEncrypt branch
     * sets it unconditionally.
     */
    private boolean passwordEncrypted;
    /**
     * The one live connection: connect creates it and disconnect nulls it. connectDevice uses it
     * without a null check, so a successful connect must come first.
     */
    private BleConnector bleConnector;
    /**
     * Device bound to bleConnector and replaced on each connect. Its isProtocolV2 flag chooses
     * between the legacy and JSON credential paths.
     */
    private BleDeviceItem device;
    /**
     * Credentials of the current join, created lazily and overwritten field by field. The response
     * handlers read it when they build the 4098 payload.
     */
    ConnectBLEInfo connectInfo;
    /**
     * Created only in init. If init was never called, the 4097 reply handler parses the device
     * info and then takes no further step.
     */
    private BleSetupConfig setupConfig;
    private static BleWifiProvisioner instance;
    private String sdkVersion = "1.0.0";

    /**
     * Private so callers go through getInstance. connectInfo starts null and is built by the first
     * connectDevice or connectWithCredentials call.
     */
    private BleWifiProvisioner() {
        connectInfo = null;
    }

    /**
     * Lazily creates the shared instance. The null check is repeated inside the class lock so that
     * two threads racing past the first check still create only one object.
     */
    public static BleWifiProvisioner getInstance() {
        if (instance == null) {
            synchronized (BleWifiProvisioner.class) {
                if (instance == null) {
                    instance = new BleWifiProvisioner();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 BLE
     */
    public void init(Application context) {
        // Builds a new setup config on every call with encryption not forced, then initialises the
        // library's BleManager with the application. This must run before scanning or connecting.
        setupConfig = new BleSetupConfig();
        setupConfig.forceEncrypt = false;
        BleManager.getInstance().init(context);
    }

    /**
     * 检查 BLE 是否就绪
     */
    public boolean isReady() {
        return BleManager.getInstance().isReady();
    }

    /**
     * 添加全局监听器
     */
    public void addListener(BleManagerListener listener) {
        BleManager.getInstance().addListener(listener);
    }

    /**
     * 开始扫描蓝牙设备
     */
    public void startScan(final BleScanListener listener) {
        // Any running scan is stopped first, so the new callback does not start on top of an
        // earlier scan.
        BleScanner.getInstance().stopScan();

        // Each library event is forwarded to the caller with a new name: onScanFailed becomes
        // onScanError and onScanFinished becomes onScanStopped. A null listener simply drops every
        // event.
        BleScanner.getInstance().startScan(new BleScanCallback() {
            @Override
            public void onDeviceFound(BleDeviceItem device) {
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (listener != null) {
                    listener.onScanError(errorCode);
                }
            }

            @Override
            public void onScanFinished() {
                if (listener != null) {
                    listener.onScanStopped();
                }
            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        BleScanner.getInstance().stopScan();
    }

    /**
     * 连接 BLE 设备
     */
    public void connect(BleDeviceItem device, final BleConnectListener listener) {
        // a link still bound to another device (a set-up left without its end page) goes first
        if (bleConnector != null && this.device != null && !TextUtils.equals(this.device.getAddress(), device.getAddress())) {
            disconnect();
        }
        // An existing connector is kept when it is for the same address, or when no device was
        // recorded, so reconnecting reuses it. Otherwise disconnect has just nulled it and a fresh
        // one is built for the new device.
        if (bleConnector == null) {
            bleConnector = new BleConnector(device);
        }
        // Recorded before connecting so that connectDevice and the response handlers work on the
        // newly chosen device.
        this.device = device;

        // Wraps the caller's listener so that success is reported only after the device-info
        // exchange finishes.
        bleConnector.connect(new BleConnectListener() {
            @Override
            public void onStartConnect() {
                if (listener != null) {
                    listener.onStartConnect();
                }
            }

            @Override
            public void onConnectFail(int status, String errorInfo) {
                if (listener != null) {
                    listener.onConnectFail(status, errorInfo);
                }
            }

            @Override
            public void onConnectSuccess(final BluetoothGatt gatt, final int status) {
                // On link-up, command 4097 goes out through sendCommand and the caller's
                // onConnectSuccess waits for its reply. A timeout is reported through onError
                // instead, so in that case the caller never sees success.
                BleWifiProvisioner.this.sendCommand(4097, "", new BleCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            LogUtil.d("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + data);
                            // The reply is parsed straight into LPBLEDeviceInfo and stored on the
                            // device passed to connect. Unlike parseDeviceInfo, no commonInfo
                            // wrapping is applied here.
                            LPBLEDeviceInfo deviceInfo = GsonUtil.fromJson(data, LPBLEDeviceInfo.class);
                            if (device != null) {
                                device.setDeviceInfo(deviceInfo);
                            }
                        } catch (Exception e) {
                            // an unreadable device info still reports the connection
                        } finally {
                            if (listener != null) {
                                listener.onConnectSuccess(gatt, status);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                });
            }

            @Override
            public void onDisconnected(boolean result, BluetoothGatt gatt, int status) {
                if (listener != null) {
                    listener.onDisconnected(result, gatt, status);
                }
            }

            @Override
            public void onError(Exception error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 连接设备进行 WiFi 配网
     */
    public void connectDevice(ConnectBLEInfo connectInfo, ConnectResultListener listener) {
        // Copies each field into the shared connectInfo rather than keeping the caller's object,
        // so later changes to that object do not reach the running join.
        if (this.connectInfo == null) {
            this.connectInfo = new ConnectBLEInfo();
        }
        this.connectInfo.ssid = connectInfo.ssid;
        this.connectInfo.password = connectInfo.password;
        this.connectInfo.auth = connectInfo.auth;
        this.connectInfo.encry = connectInfo.encry;
        this.connectInfo.bOtherNetwork = connectInfo.bOtherNetwork;
        this.connectInfo.identity = connectInfo.identity;

        // Stored before any command is sent, because responseListener routes every reply to
        // whatever resultCallback holds when that reply arrives.
        resultCallback = listener;
        // Removing it before adding it keeps repeated calls on the same connector from registering
        // the listener twice.
        bleConnector.removeResponseListener(responseListener);
        bleConnector.addResponseListener(responseListener);

        // A 1.0 device gets one legacy command built from ssid and password only, and its text
        // answer is handled when the response code is 0. A 2.0 device starts the chain that the
        // 4097 reply drives.
        if (!device.isProtocolV2()) {
            LogUtil.d("LPBLEServiceManager", device.getBleDevice().getName() + " is 1.0 protocol");
            LogUtil.d("LPBLEServiceManager", "ble1.0设备");
            bleConnector.writeLegacyCommand(BleUtil.buildLegacyCommand(this.connectInfo.ssid, this.connectInfo.password), null);
        } else {
            LogUtil.d("LPBLEServiceManager", "ble2.0设备");
            // request the device info first
            bleConnector.sendCommand(4097, "", null);
        }
    }

    /**
     * 使用 WiFi 凭据连接设备
     */
    public void connectWithCredentials(String ssid, String password, String auth, String encry, ConnectResultListener listener) {
        // Fails at once through the listener when there is no connection, since connectDevice
        // would dereference bleConnector.
        if (bleConnector == null) {
            if (listener != null) {
                listener.onFailure(new Exception("ble connector is null"));
            }
            return;
        }
        if (this.connectInfo == null) {
            this.connectInfo = new ConnectBLEInfo();
        }
        this.connectInfo.ssid = ssid;
        this.connectInfo.password = password;
        this.connectInfo.auth = auth;
        this.connectInfo.encry = encry;
        // Credentials given this way always target a listed network with an empty identity. A 2.0
        // device missing auth or encry therefore goes through the AP-list lookup.
        this.connectInfo.bOtherNetwork = false;
        this.connectInfo.identity = "";

        // Passes the shared object itself, so connectDevice's field copy assigns each value to
        // itself.
        this.connectDevice(this.connectInfo, listener);
    }

    /**
     * 断开设备连接
     */
    public void disconnect() {
        // Drops the link and the provisioning listener, then nulls the connector so the next
        // connect builds a new one. device, connectInfo and resultCallback keep their values.
        if (bleConnector != null) {
            bleConnector.disconnect();
            if (responseListener != null) {
                bleConnector.removeResponseListener(responseListener);
            }
            bleConnector = null;
        }
    }

    /** The listener of the join that is under way (null: none). */
    public void setCallback(ConnectResultListener listener) {
        // Replacing it in the middle of a join redirects the remaining progress events, since
        // every handler reads the field at the moment it fires.
        resultCallback = listener;
    }

    public boolean isConnected() {
        // Reports false when no connector exists, for example after disconnect.
        if (bleConnector != null) {
            return bleConnector.isConnected();
        }
        return false;
    }

    public void sendOobeCommand(BleCallback listener) {
        // Goes through sendCommand, so the callback gets either the 4108 reply or a timeout.
        sendCommand(4108, "{\"oobe\": \"1\"}", listener);
    }

    /**
     * 获取 AP 列表
     */
    public void fetchApList(ApListCallback listener) {
        // Delegates to requestApList, which needs a live connector.
        requestApList(listener);
    }

    // ============ internal ============

    BleResponseListener responseListener = new BleResponseListener() {
        // Provisioning state machine registered by connectDevice. Each response code advances the
        // join: 4097 sets encoding and picks the next step, 4099 leads to the credentials, 4101
        // and 4102 report progress and outcome, and code 0 carries the 1.0 text answer.
        @Override
        public void onResponse(int responseCode, String result) {
            LogUtil.d("LPBLEServiceManager", "onCharacteristicChanged responseCode: " + responseCode + "; result: " + result);
            if (responseCode == 4099) {
                // country code has been set, credentials follow
                if (device.isProtocolV2() && (TextUtils.isEmpty(connectInfo.auth) || TextUtils.isEmpty(connectInfo.encry))) {
                    // A user-typed network has no list entry to match, so the credentials go out
                    // with the caller's auth and encry as given.
                    if (connectInfo.bOtherNetwork) {
                        sendPasswordCommand(buildCredentialsJson(null));
                        return;
                    }
                    // Otherwise the AP list supplies auth and encry. The entry whose ssid or
                    // decoded name equals connectInfo.ssid fills them, and with no match
                    // buildCredentialsJson falls back to connectInfo.
                    fetchApList(new ApListCallback() {
                        @Override
                        public void onSuccess(List<ApItem> apItems) {
                            ApItem targetAp = findMatchingAp(apItems, connectInfo.ssid);
                            String json = buildCredentialsJson(targetAp);
                            sendPasswordCommand(json);
                        }

                        @Override
                        public void onFailure(Exception error) {
                            if (resultCallback != null) {
                                resultCallback.onFailure(new Exception(error.getMessage()));
                            }
                        }
                    });
                } else {
                    // A 1.0 device, or a 2.0 device with both auth and encry already known, sends
                    // the credentials directly.
                    sendPasswordCommand(buildCredentialsJson(null));
                }
            } else if (responseCode == 4101) {
                // 4101 only reports that the device started joining, and the raw reply is passed
                // along unchanged.
                if (resultCallback != null) {
                    resultCallback.onResult(BLEConnectApResult.LP_CONNECT_AP_START, result);
                }
            } else if (responseCode == 4102) {
                // 4102 carries the outcome as JSON. Code 0 maps to success and any other code is
                // translated by BleUtil.toConnectApResult. A reply without a code key, or one that
                // fails to parse, produces no callback at all.
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("code")) {
                        int code = obj.getInt("code");
                        if (code == 0) {
                            if (resultCallback != null) {
                                resultCallback.onResult(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, result);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onResult(BleUtil.toConnectApResult(code), result);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (responseCode == 4097) {
                LogUtil.d("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + result);
                String s = result;
                // Runs first because it sets passwordEncrypted and the device info, which every
                // later step reads.
                parseDeviceInfo(s);
                if (setupConfig != null) {
                    // The branches are checked in this order: forced encryption sends at once,
                    // then a country-code request, then the AP-list lookup for 2.0 devices missing
                    // auth or encry, and otherwise a direct send.
                    if (setupConfig.forceEncrypt) {
                        // Overrides the value parseDeviceInfo chose, so the password is encoded
                        // whatever the protocol version.
                        passwordEncrypted = true;
                        sendCredentials();
                    } else if (setupConfig.needCountryCode) {
                        // Both code and ccode carry the same BleUtil.getCountryCode value. The
                        // device's 4099 reply then resumes the flow in the 4099 branch above.
                        String country = "{\n" +
                                "\"code\":\"" + BleUtil.getCountryCode() + "\",\n" +
                                "\"ccode\":\"" + BleUtil.getCountryCode() + "\",\n" +
                                "}";
                        LogUtil.d("LPBLEServiceManager", "set country code :" + country);
                        // Only a write failure is reported here. The device's 4099 reply or
                        // timeout is handled by onResponse and onTimeout.
                        bleConnector.sendCommand(4099, country, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int type, int responseCode, byte[] bytes) {
                                LogUtil.d("LPBLEServiceManager", "country code onWriteSuccess");
                            }

                            @Override
                            public void onWriteFailure(BleException error) {
                                LogUtil.d("LPBLEServiceManager", "country code onWriteFailure:" + error.toString());
                                if (resultCallback != null) {
                                    resultCallback.onFailure(new Exception(error.getDescription()));
                                }
                            }
                        });
                    } else if (device.isProtocolV2() && (TextUtils.isEmpty(connectInfo.auth) || TextUtils.isEmpty(connectInfo.encry))) {
                        fetchApList(new ApListCallback() {
                            @Override
                            public void onSuccess(List<ApItem> apItems) {
                                ApItem targetAp = findMatchingAp(apItems, connectInfo.ssid);
                                String json = buildCredentialsJson(targetAp);
                                sendPasswordCommand(json);
                            }

                            @Override
                            public void onFailure(Exception error) {
                                if (resultCallback != null) {
                                    resultCallback.onFailure(new Exception(error.getMessage()));
                                }
                            }
                        });
                    } else {
                        sendPasswordCommand(buildCredentialsJson(null));
                    }
                }
            } else {
                // 1.0 protocol devices answer with a plain text result
                if (responseCode == 0) {
                    // Only code 0 is treated as a 1.0 result, and any other unmatched code is
                    // dropped.
                    handleConnectResult(result, resultCallback);
                }
            }
        }

        @Override
        public void onTimeout(int responseCode) {
            // Only the 4099 and 4098 timeouts end the join. The failure is reported and this
            // listener unregisters, so later replies go unhandled until connectDevice registers it
            // again.
            if (4099 == responseCode) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("set country code timeout"));
                }
                bleConnector.removeResponseListener(this);
            }
            if (4098 == responseCode) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("send ssid password timeout"));
                }
                bleConnector.removeResponseListener(this);
            }
        }

        // Without encryption the JSON goes straight out. With it, the send goes through the same
        // 2.0 auth and encry check that the other branches apply.
        private void sendCredentials() {
            if (!passwordEncrypted) {
                sendPasswordCommand(buildCredentialsJson(null));
                return;
            }
            // The argument only appears in queryApListAndSend's log line.
            sendCredentialsWhenReady(2);
        }

        // Builds the 4098 payload. ssid, auth and encry come from the matched AP when one is
        // given, else from connectInfo, and a null auth or encry leaves that key out. Example:
        // with no AP, ssid "Home", password "pw" and no encryption, the result holds
        // "ssid":"Home", "pass":"pw", "password":"pw" and "os":"android". The identity is encoded
        // in every case.
        private String buildCredentialsJson(ApItem apItem) {
            JSONObject credentials = new JSONObject();
            try {
                // A matched AP contributes its ssid as stored, which parseApList has already
                // encoded when wrappedDeviceInfo is set.
                credentials.put("ssid", apItem == null ? connectInfo.ssid : apItem.getSsid());
                credentials.put("pass", passwordEncrypted ? CodecUtil.encode(connectInfo.password) : connectInfo.password);
                credentials.put("password", passwordEncrypted ? CodecUtil.encode(connectInfo.password) : connectInfo.password);
                credentials.put("auth", apItem == null ? connectInfo.auth : apItem.getAuth());
                credentials.put("encry", apItem == null ? connectInfo.encry : apItem.getEncry());
                credentials.put("identity", CodecUtil.encode(connectInfo.getIdentity()));
                credentials.put("os", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return credentials.toString();
        }

        // A successful write is silent because the outcome arrives later as 4101 and 4102 replies.
        // Only a write failure reaches resultCallback.
        private void sendPasswordCommand(String json) {
            LogUtil.d("LPBLEServiceManager", "send password command");
            bleConnector.sendCommand(4098, json, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int i, int i1, byte[] bytes) {
                }

                @Override
                public void onWriteFailure(BleException e) {
                    LogUtil.d("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD onWriteFailure: " + e.getDescription());
                    if (resultCallback != null) {
                        resultCallback.onFailure(new Exception(e.getDescription()));
                    }
                }
            });
        }

        // Applies the same rule as the 4099 and 4097 branches: a 1.0 device, or a device with both
        // auth and encry set, sends at once, and otherwise the AP list is consulted.
        private void sendCredentialsWhenReady(final int waitKey) {
            if (!device.isProtocolV2() || (!TextUtils.isEmpty(connectInfo.auth) && !TextUtils.isEmpty(connectInfo.encry))) {
                sendPasswordCommand(buildCredentialsJson(null));
            } else {
                queryApListAndSend(waitKey);
            }
        }

        // A user-typed network skips the lookup, as in the 4099 branch. A failed lookup is
        // reported with a prefixed message and nothing is sent.
        private void queryApListAndSend(int waitKey) {
            LogUtil.d("LPBLEServiceManager", "getWLANList start:" + waitKey);
            if (connectInfo.bOtherNetwork) {
                sendPasswordCommand(buildCredentialsJson(null));
            } else {
                fetchApList(new ApListCallback() {
                    @Override
                    public void onSuccess(List<ApItem> apItems) {
                        ApItem targetAp = findMatchingAp(apItems, connectInfo.ssid);
                        String json = buildCredentialsJson(targetAp);
                        sendPasswordCommand(json);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(new Exception("getWLANList onFailed:" + error.getLocalizedMessage()));
                        }
                    }
                });
            }
        }
    };
    /**
     * Receives progress and outcome of the current join. connectDevice or setCallback sets it, and
     * while it is null every event is dropped.
     */
    ConnectResultListener resultCallback;

    /**
     * Returns the first AP whose raw ssid or decoded display name equals the target, and null when
     * nothing matches or the list is null or empty. Example: target "Home" matches an entry whose
     * ssid is stored encoded but whose displaySSID decodes to "Home".
     */
    private ApItem findMatchingAp(List<ApItem> apItems, String targetSsid) {
        ApItem target;
        if (apItems == null || apItems.size() == 0) {
            return null;
        }
        for (int i = 0; i < apItems.size(); i++) {
            target = apItems.get(i);
            if (TextUtils.equals(target.getSsid(), targetSsid) || TextUtils.equals(target.getDisplaySSID(), targetSsid)) {
                LogUtil.d("LPBLEServiceManager", "找到了目标路由 " + target.getDisplaySSID());
                return target;
            }
        }
        return null;
    }

    /**
     * Parses the 4103 reply into its aplist. It returns null for an empty reply, an empty list or
     * any parse error. Each non-null entry gets a display name by decoding its ssid, and when the
     * device info was wrapped the ssid is encoded first, so the stored ssid is the encoded form.
     */
    private List<ApItem> parseApList(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            ApInfo apInfo = GsonUtil.fromJson(result, ApInfo.class);
            if (apInfo != null) {
                List<ApItem> aplist = apInfo.getAplist();
                if (aplist == null || aplist.size() == 0) {
                    return null;
                }
                for (int i = 0; i < aplist.size(); i++) {
                    ApItem apItem = aplist.get(i);
                    if (null != apItem) {
                        if (wrappedDeviceInfo) {
                            apItem.setSsid(CodecUtil.encode(apItem.getSsid()));
                        }
                        apItem.setDisplaySSID(CodecUtil.decode(apItem.getSsid()));
                    }
                }
                return aplist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both flags are reset on every call. A reply with protocolVersion but no commonInfo key is
     * wrapped as {"commonInfo":...}, so that Gson and JSONObject both read one shape.
     */
    private void parseDeviceInfo(String result) {
        wrappedDeviceInfo = false;
        if (!result.contains("commonInfo") && result.contains("protocolVersion")) {
            result = "{\"commonInfo\":" + result + "}";
            wrappedDeviceInfo = true;
        }
        // Reset before parsing, so any exception below leaves the password unencoded.
        passwordEncrypted = false;
        try {
            LPBLEDeviceInfo deviceInfo = GsonUtil.fromJson(result, LPBLEDeviceInfo.class);
            device.setDeviceInfo(deviceInfo);

            String protocolVersion = "";
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("commonInfo")) {
                JSONObject commonInfo = jsonObject.getJSONObject("commonInfo");
                if (commonInfo.has("protocolVersion")) {
                    protocolVersion = commonInfo.getString("protocolVersion");
                }
            }
            LogUtil.d("LPBLEServiceManager", "protocolVersion:" + protocolVersion);

            // protocol versions above 1.0.2 expect encoded passwords
            if (Integer.parseInt(protocolVersion.replaceAll("\\.", "")) > 102) {
                // Example: "1.0.3" becomes 103, which is above 102, so encoding is enabled, while
                // "1.0.2" gives 102 and does not. An empty or non-numeric version throws
                // NumberFormatException, which is caught below and leaves the flag false.
                passwordEncrypted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("LPBLEServiceManager", "protocolVersion Exception:" + e.getMessage());
        }
    }

    /**
     * Registers a one-shot listener for 4103 before sending the request, so the reply cannot
     * arrive unobserved. The listener removes itself on that reply or its timeout. The caller's
     * onSuccess runs even when parseApList returns null, and findMatchingAp handles that case.
     */
    private void requestApList(final ApListCallback listener) {
        if (bleConnector != null) {
            bleConnector.addResponseListener(new BleResponseListener() {
                @Override
                public void onResponse(int responseCode, String result) {
                    if (responseCode == 4103) {
                        List<ApItem> apItems = parseApList(result);
                        if (listener != null) {
                            listener.onSuccess(apItems);
                        }
                        bleConnector.removeResponseListener(this);
                    }
                }

                @Override
                public void onTimeout(int responseCode) {
                    if (4103 == responseCode) {
                        bleConnector.removeResponseListener(this);
                        if (listener != null) {
                            listener.onFailure(new Exception("response timeout"));
                        }
                    }
                }
            });
            bleConnector.sendCommand(4103, "", null);
        } else {
            listener.onFailure(new Exception("mBLEConnector is null"));
        }
    }

    /**
     * Generic request and response. A temporary listener ignores every other code and removes
     * itself on the first reply or timeout carrying this command, so each call yields at most one
     * callback. The underlying send gets a null write callback, so a failed write produces no
     * callback here.
     */
    public void sendCommand(final int command, String data, final BleCallback callback) {
        if (bleConnector != null) {
            bleConnector.addResponseListener(new BleResponseListener() {
                @Override
                public void onResponse(int responseCode, String result) {
                    if (responseCode != command) {
                        return;
                    }
                    bleConnector.removeResponseListener(this);
                    LogUtil.d("LPBLEServiceManager", "sent " + command + " cmd result success:" + result);
                    if (responseCode == command && callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onTimeout(int responseCode) {
                    LogUtil.d("LPBLEServiceManager", "sent " + command + "  cmd result timeout: " + responseCode);
                    if (responseCode != command) {
                        return;
                    }
                    bleConnector.removeResponseListener(this);
                    if (responseCode == command && callback != null) {
                        callback.onFailure(new Exception("response timeout"));
                    }
                }
            });
            bleConnector.sendCommand(command, data, null);
        } else {
            callback.onFailure(new Exception("mBLEConnector is null"));
        }
    }

    /**
     * Parses a 1.0 text result of the form IP:<ip>:UUID:<uuid>. Example: "IP:x:UUID:y" gives ip
     * "x" and uuid "y", which are reported as success JSON with code "0".
     */
    private void handleConnectResult(String result, ConnectResultListener callback) {
        if (result.contains("IP:") && result.contains(":UUID:")) {
            int ipIndex = result.indexOf("IP:");
            int uuidIndex = result.indexOf(":UUID:");
            String ip = result.substring(ipIndex, uuidIndex).replace("IP:", "");
            String uuid = result.substring(uuidIndex).replace(":UUID:", "");
            if (callback != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("IP", ip);
                    object.put("UUID", uuid);
                    object.put("code", "0");
                    callback.onResult(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only this error prefix produces a failure, and any other text is ignored.
            if (result.startsWith("LP0.1:NETRES:ERR:CODE:") && callback != null) {
                callback.onFailure(new Exception("ble link error"));
            }
        }
    }
}
