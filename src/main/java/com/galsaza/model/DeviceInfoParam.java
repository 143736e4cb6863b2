package com.galsaza.model;

/**
 * The address of a device and the scheme its HTTP API takes ("http", "https" ...), from which
 * HttpClient builds command URLs.
 */
public class DeviceInfoParam {
    public String IP = "";
    public String security = "";
}
