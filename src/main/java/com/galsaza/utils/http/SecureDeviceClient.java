package com.galsaza.utils.http;

/**
 * The HttpClient that forDeviceOrDefault picks for "https" devices.
 */
public class SecureDeviceClient extends ApiClientHttps {
    private static SecureDeviceClient instance;

    public static synchronized SecureDeviceClient getInstance() {
        if (instance == null) {
            instance = new SecureDeviceClient();
        }
        return instance;
    }
}
