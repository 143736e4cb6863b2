package com.zentalia.lpmdpkit.okhttp;

/**
 * A finished HTTP exchange: status code and body text.
 */
public class HttpResult {
    public int code;
    public String body;

    public HttpResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
