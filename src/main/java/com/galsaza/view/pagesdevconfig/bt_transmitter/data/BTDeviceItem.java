package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * A Bluetooth device a speaker has paired with: name, address, role ("Audio Sink" for a
 * speaker or headphones the speaker sends to) and ct, 1 while connected.
 */
public class BTDeviceItem {
    public String name = "";
    public String ad = "";
    public String role = "";
    public int ct;
}
