package com.galsaza.action.log;

import com.google.gson.JsonElement;

/**
 * A reply of the support desk service: a status code and message, and the ticket, note or
 * conversation data as sent.
 */
public class CloudFreshDesk {
    public int code;
    public String msg;
    public JsonElement data;
}
