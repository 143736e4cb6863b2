// Stand-in for the vendor BLE SDK's com.blesdk.core.BleConnector (not served). There is no GATT
// link: a command "written" to the device goes to the stand-in device's HTTP API (the device's own
// state answers it), and its answer comes back as a notification, the way the device's set-up
// service answers over BLE.
package com.blesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.blesdk.core.device.BleDeviceItem;
import com.blesetup.core.session.SessionManager;
import com.blesdk.core.util.CodecUtil;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to one device: connects, sends the set-up commands and hands the device's answers to
 * the response listeners. Commands: 4097 device info, 4098 network credentials (answered by 4101
 * "joining" and 4102 with the result code, 0 when joined), 4099 country code, 4103 the networks
 * the device sees, 4108 leave set-up (OOBE) mode.
 */
public class BleConnector {
    /** The set-up protocol version the devices report (above 1.0.2: passwords go encoded). */
    static final String PROTOCOL_VERSION = "2.0.1";

    private final BleDeviceItem device;
    private final List<BleResponseListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    public BleConnector(BleDeviceItem device) {
        this.device = device;
    }

    public void connect(final BleConnectCallback callback) {
        callback.onStartConnect();
        new Thread(() -> {
            try {
                request(device.getAddress(), "getStatusEx");
                connected = true;
                device.setConnected(true);
                SessionManager.getInstance().open(this);
                main.post(() -> callback.onConnectSuccess(null, 0));
            } catch (IOException e) {
                main.post(() -> callback.onConnectFail(133, String.valueOf(e.getMessage())));
            }
        }, "ble-connect").start();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        device.setConnected(false);
    }

    public void addResponseListener(BleResponseListener listener) {
        listeners.add(listener);
    }

    public void removeResponseListener(BleResponseListener listener) {
        listeners.remove(listener);
    }

    /** Writes command with its JSON data; the answer comes to the response listeners. */
    public void sendCommand(final int command, final String data, final BleWriteCallback callback) {
        if (!connected) {
            if (callback != null) {
                main.post(() -> callback.onWriteFailure(new BleException(102, "device not connected")));
            }
            deliverTimeout(command);
            return;
        }
        new Thread(() -> {
            final byte[] written = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
            if (callback != null) {
                main.post(() -> callback.onWriteSuccess(1, 1, written));
            }
            try {
                answer(command, data == null ? "" : data);
            } catch (Exception e) {
                deliverTimeout(command);
            }
        }, "ble-command").start();
    }

    /** Writes a set-up protocol 1 command (BleUtil.buildLegacyCommand); the answer comes as code 0. */
    public void writeLegacyCommand(final String command, final BleWriteCallback callback) {
        if (!connected) {
            deliverTimeout(0);
            return;
        }
        new Thread(() -> {
            try {
                String[] parts = command.split(":");
                JSONObject result = join(parts[2], parts.length > 3 ? parts[3] : "", "", "");
                deliver(0, result.optInt("code") == 0
                        ? "IP:" + result.optString("IP") + ":UUID:" + result.optString("UUID")
                        : "LP0.1:NETRES:ERR:CODE:" + result.optInt("code"));
            } catch (Exception e) {
                deliverTimeout(0);
            }
        }, "ble-command").start();
    }

    private void answer(int command, String data) throws Exception {
        switch (command) {
            case 4097:
                JSONObject status = new JSONObject(request(device.getAddress(), "getStatusEx"));
                JSONObject info = new JSONObject()
                        .put("name", status.optString("DeviceName"))
                        .put("uuid", status.optString("uuid"))
                        .put("BT_MAC", status.optString("MAC"))
                        .put("firmware", status.optString("firmware"))
                        .put("protocolVersion", PROTOCOL_VERSION);
                deliver(4097, new JSONObject().put("commonInfo", info).toString());
                break;
            case 4103:
                deliver(4103, request(device.getAddress(), "wlanGetApListEx"));
                break;
            case 4098:
                JSONObject credentials = new JSONObject(data);
                deliver(4101, "{}");
                JSONObject result = join(credentials.optString("ssid"), credentials.optString("pass"),
                        credentials.optString("auth"), credentials.optString("encry"));
                deliver(4102, result.toString());
                break;
            default:
                deliver(command, "{}");
                break;
        }
    }

    /**
     * Has the device join the network (SSID and password as the app sends them: hex-encoded, the
     * SSID possibly plain); the device's result code, with its address and uuid when it joined.
     */
    private JSONObject join(String ssid, String password, String auth, String encry) throws Exception {
        String hexSsid = CodecUtil.isEncoded(ssid) ? ssid : CodecUtil.encode(ssid);
        String hexPassword = CodecUtil.isEncoded(password) ? password : CodecUtil.encode(password);
        JSONObject reply = new JSONObject(request(device.getAddress(), "wlanConnectApEx:ssid=" + hexSsid
                + ":ch=0:auth=" + auth + ":encry=" + encry + ":pwd=" + hexPassword));
        JSONObject result = new JSONObject().put("code", reply.optInt("state", -1));
        if (reply.optInt("state", -1) == 0) {
            JSONObject status = new JSONObject(request(device.getAddress(), "getStatusEx"));
            result.put("IP", status.optString("apcli0")).put("UUID", status.optString("uuid"));
        }
        return result;
    }

    private void deliver(final int code, final String result) {
        main.post(() -> {
            for (BleResponseListener listener : listeners) {
                listener.onResponse(code, result);
            }
        });
    }

    private void deliverTimeout(final int code) {
        main.post(() -> {
            for (BleResponseListener listener : listeners) {
                listener.onTimeout(code);
            }
        });
    }

    /** One command to the stand-in device at address (host[:port]): its reply. */
    public static String request(String address, String command) throws IOException {
        URL url = new URL("http://" + address + "/httpapi.asp?command=" + URLEncoder.encode(command, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
