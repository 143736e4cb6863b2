package com.galsaza.utils.http;

import okhttp3.Headers;

/**
 * One HTTP reply as HttpClient hands it on: status code, body text, body bytes and headers.
 */
public class ResponseData {
    /** HTTP status; 0 until the reply is read. */
    public int code;
    /** The body as text. */
    public String body;
    public byte[] bytes;
    public Headers headers;
}
