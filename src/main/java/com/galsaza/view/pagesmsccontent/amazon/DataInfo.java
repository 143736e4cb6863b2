package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.DeviceItem;

/** What an Alexa page works on: the device, and the container (view id) the page opens in. */
public class DataInfo {
    public DeviceItem deviceItem;
    public int frameId;
}
