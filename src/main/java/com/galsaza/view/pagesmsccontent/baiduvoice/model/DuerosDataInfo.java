package com.galsaza.view.pagesmsccontent.baiduvoice.model;

import com.galsaza.model.DeviceItem;

/**
 * What a DuerOS page works on: the device, the container (view id) the page opens in, and where
 * it was opened from (0: the source menu, 1: the device set-up).
 */
public class DuerosDataInfo {
    public DeviceItem deviceItem;
    public int frameId;
    public int fromAddr;

    public DuerosDataInfo(int fromAddr) {
        this.fromAddr = fromAddr;
    }
}
