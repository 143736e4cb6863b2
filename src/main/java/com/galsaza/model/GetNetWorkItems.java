package com.galsaza.model;

/** The Wi-Fi a device was set up on: its security mode and password. */
public class GetNetWorkItems {
    public String secureMode = "";
    public String pwd = "";
}
