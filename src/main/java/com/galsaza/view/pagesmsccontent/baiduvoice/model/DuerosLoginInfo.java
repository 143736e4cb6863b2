package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import java.io.Serializable;

/**
 * The DuerOS account state a device reports: msg is "login" when signed in; the tokens and the
 * authorization code of the sign-in, and the kind of request it answers.
 */
public class DuerosLoginInfo implements Serializable {
    public String msg = "";
    public String access_token = "";
    public String refresh_token = "";
    public String code = "";
    public String requestType = "";
}
