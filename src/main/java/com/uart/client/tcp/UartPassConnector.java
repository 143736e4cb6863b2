/*
 * Each start launches a thread named "uart-" plus the name that runs run: it connects with a
 * 5-second timeout, calls onConnected, then hands each UTF-8 line the device sends to onReceived.
 * It ends at end of stream, on an I/O error or after stop, and then calls onDisconnected. The
 * volatile socket and stopped fields are shared between that reader thread and the threads that
 * call send and stop.
 */
package com.uart.client.tcp;

import com.device.link.callback.UartCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A TCP client for a device's UART pass-through port: reads the device's lines on a background
 * thread and hands them to the callback; send writes one line to the device.
 */
public class UartPassConnector {
    private final String name;
    private final String ip;
    private final int port;
    private final UartCallback callback;
    /**
     * Set before connect and cleared when run ends; send and stop read it, so it is null whenever
     * no reader thread holds a socket.
     */
    private volatile Socket socket;
    private volatile boolean stopped;

    public UartPassConnector(String name, String ip, int port, UartCallback callback) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.callback = callback;
    }

    public void start() {
        new Thread(this::run, "uart-" + name).start();
    }

    private void run() {
        Exception cause = null;
        try (Socket s = new Socket()) {
            socket = s;
            // A send that arrives before the connection completes gets an IOException from
            // getOutputStream and returns false.
            s.connect(new InetSocketAddress(ip, port), 5000);
            callback.onConnected();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // The stop flag is checked before every read. A null line means the device closed the
            // stream, which ends the loop with no cause.
            while (!stopped && (line = reader.readLine()) != null) {
                callback.onReceived(line);
            }
        } catch (IOException e) {
            // After stop, the IOException comes from the closed socket and counts as a normal end,
            // so onDisconnected gets null. Otherwise the error is passed on.
            cause = stopped ? null : e;
        }
        // Cleared after try-with-resources has closed the socket, so later sends return false.
        socket = null;
        callback.onDisconnected(cause);
    }

    /** Writes one line to the device; false when not connected. */
    public boolean send(String line) {
        // The field is read once into a local because the reader thread may clear it between the
        // check and the write.
        Socket s = socket;
        if (s == null) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stop() {
        // The flag is set before closing, so the IOException this raises in the blocked readLine
        // is read by run as a stop.
        stopped = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
