package com.galsaza.utils.http;

/**
 * The HttpClient of devices that answer plain http.
 */
public class ApiClientHttp extends HttpClient {
    private static ApiClientHttp instance;

    public static synchronized ApiClientHttp getInstance() {
        if (instance == null) {
            instance = new ApiClientHttp();
        }
        return instance;
    }
}
