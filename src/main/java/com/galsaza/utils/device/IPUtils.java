package com.galsaza.utils.device;

import com.galsaza.presenter.autotrack.TCP8819Item;
import com.galsaza.utils.http.ResponseCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

/**
 * Address checks and plain TCP probes of devices.
 */
public class IPUtils {
    private static final Pattern IPV4 =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_WINDOW_MS = 2000;

    /** True for a literal IPv4 or IPv6 address, false for a host name. */
    public static boolean isIpAddress(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return IPV4.matcher(host).matches() || (host.contains(":") && host.matches("^[0-9a-fA-F:.\\[\\]%]+$"));
    }

    /** True when a TCP connection to ip:port opens within 3 s. */
    public static boolean isReachable(String ip, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Speed test on a background thread: connects to ip:port, reads what the device sends for 2 s
     * and answers a TCP8819Item (connected 1, bytes, ms, KB/s); a failed connection answers
     * onFailure.
     */
    public static void connectTcp(final String uuid, final String ip, final int port, final ResponseCallback callback) throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                long start = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                    socket.setSoTimeout(READ_WINDOW_MS);
                    InputStream in = socket.getInputStream();
                    byte[] buffer = new byte[8192];
                    try {
                        int n;
                        while (System.currentTimeMillis() - start < READ_WINDOW_MS && (n = in.read(buffer)) > 0) {
                            size += n;
                        }
                    } catch (IOException timeout) {
                        // the read window ended
                    }
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                long duration = Math.max(1, System.currentTimeMillis() - start);
                TCP8819Item item = new TCP8819Item();
                item.connected = 1;
                item.setSize(size);
                item.setDuration(duration);
                item.speed = size / 1024f / (duration / 1000f);
                callback.onSuccess(item);
            }
        }, "tcp-" + uuid).start();
    }
}
