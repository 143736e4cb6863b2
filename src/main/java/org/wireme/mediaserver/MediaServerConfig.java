package org.wireme.mediaserver;

/**
 * Where the app's local media server listens: the port in the URLs of the phone's own music and
 * album art that speakers fetch.
 */
public class MediaServerConfig {
    public static int port = 8192;
}
