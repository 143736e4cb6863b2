package com.galsaza.model;

/**
 * A device's static address settings for its wired and its wireless connection: whether each is
 * on (1) and its address as "a.b.c.d/prefix".
 */
public class StaticIPConfig {
    public int ethStaticIpEnable;
    public String ethStaticIp = "";
    public int wlanStaticIpEnable;
    public String wlanStaticIp = "";
}
