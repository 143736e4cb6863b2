package com.galsaza.presenter.autotrack;

/**
 * Outcome of one control request to a device: result 1 for success, with error code and text.
 */
public class HttpCodeItem {
    public int errorcode;
    public String errorstring;
    public int result;
}
