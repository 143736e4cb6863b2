/*
 * Pairs a request header's name and value as public mutable fields; nothing validates either.
 */
package com.zentalia.lpmdpkit.okhttp.request;

/**
 * One request header.
 */
public class Header {
    public String name;
    public String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
