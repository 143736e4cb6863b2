package com.lp.ble.manager;

import com.blesdk.core.device.BleDeviceItem;

/**
 * 蓝牙扫描结果回调
 */
public interface BleScanListener {
    /**
     * 扫描到设备
     * @param device 蓝牙设备
     */
    void onDeviceFound(BleDeviceItem device);

    /**
     * 扫描停止
     */
    void onScanStopped();

    /**
     * 扫描出错
     * @param errorCode 错误码
     */
    void onScanError(int errorCode);
}
