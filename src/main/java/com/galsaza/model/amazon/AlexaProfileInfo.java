package com.galsaza.model.amazon;

import java.io.Serializable;

/**
 * The Alexa product profile a device offers for signing in to Amazon: the product name, the
 * device serial number, the client id and secret of the product and the sign-in URL.
 */
public class AlexaProfileInfo implements Serializable {
    public String name = "";
    public String dsn = "";
    public String client_id = "";
    public String client_secert = "";
    public String url = "";
}
