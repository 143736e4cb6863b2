package com.galsaza.utils.device;

import com.galsaza.action.log.LogManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Knocks on a device's service port from a background thread: opens a TCP connection, sends the
 * vendor tag as one line and closes. Used to wake a device whose control request failed.
 */
public class DeviceSocketConnector {
    private final String ip;
    private final int port;
    private final String vendor;

    public DeviceSocketConnector(String ip, int port, String vendor) {
        this.ip = ip;
        this.port = port;
        this.vendor = vendor;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(ip, port), 3000);
                    OutputStream out = socket.getOutputStream();
                    out.write((vendor + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    LogManager.i("UPnP", "DeviceSocketConnector: " + ip + ":" + port + " connected");
                } catch (Exception e) {
                    LogManager.i("UPnP", "DeviceSocketConnector: " + ip + ":" + port + " " + e);
                }
            }
        }, "knock-" + ip).start();
    }
}
