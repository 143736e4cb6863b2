package com.galsaza.utils.http;

/**
 * The HttpClient of devices of the later secure API versions ("https 2.0", "https 3.0").
 */
public class ApiClientV3 extends ApiClientHttps {
    private static ApiClientV3 instance;

    public static synchronized ApiClientV3 getInstance() {
        if (instance == null) {
            instance = new ApiClientV3();
        }
        return instance;
    }
}
