/*
 * Runs one daemon thread that accepts connections on MediaServerConfig.port and hands each one to
 * its own thread. That thread reads the request line, treats the path as an absolute file path,
 * and sends the file when its name maps to an audio or image type. start is synchronized and does
 * nothing while the thread exists. If the accept loop ends with an exception, serverThread is
 * reset, so a later start opens the port again.
 */
package org.wireme.mediaserver;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Starts the app's local media server once: an HTTP server on MediaServerConfig.port that hands
 * the phone's own music and pictures (tracks, album art) to the speakers, a file per absolute path.
 */
public class MediaServerStarter {
    /**
     * Non-null while the server runs; it is read and written only under the class lock.
     */
    private static Thread serverThread;

    public static synchronized void start() {
        if (serverThread != null) {
            return;
        }
        serverThread = new Thread(MediaServerStarter::serve, "MediaServer");
        serverThread.setDaemon(true);
        serverThread.start();
    }

    private static void serve() {
        try (ServerSocket server = new ServerSocket(MediaServerConfig.port)) {
            while (true) {
                Socket socket = server.accept();
                // A thread per connection means one slow transfer does not hold up accept.
                new Thread(() -> answer(socket)).start();
            }
        } catch (Exception e) {
            Log.e("MediaServer", "server stopped: " + e);
            // Reset under the same lock as start, so a concurrent start sees either the running
            // thread or null.
            synchronized (MediaServerStarter.class) {
                serverThread = null;
            }
        }
    }

    private static void answer(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            // String.valueOf turns a null line from a closed connection into "null", a single
            // token, which leads to a 404. "GET /sdcard/Music/a.mp3?x=1 HTTP/1.1" gives the path
            // /sdcard/Music/a.mp3 once the query is cut off and the rest is URL-decoded.
            String[] request = String.valueOf(in.readLine()).split(" ");
            File file = request.length > 1 ? new File(URLDecoder.decode(request[1].split("\\?")[0], "UTF-8")) : null;
            String type = file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
            // Only music and pictures are handed out.
            if (type == null || !file.isFile() || !(type.startsWith("audio/") || type.startsWith("image/"))) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
            // HEAD gets the same headers and no body; any other method gets the file content.
            if (request[0].equals("HEAD")) {
                return;
            }
            try (InputStream data = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the file.
                for (int n; (n = data.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            Log.e("MediaServer", "request failed: " + e);
        }
    }
}
