package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import java.io.Serializable;

/**
 * What a device gives for signing in to DuerOS: the OAuth client (id and secret) of its product,
 * the device id, and the redirect URI that the sign-in page returns the code to.
 */
public class DuerosAuthInfo implements Serializable {
    public String clientId = "";
    public String clientSecret = "";
    public String deviceId = "";
    public String redirectUri = "";
}
