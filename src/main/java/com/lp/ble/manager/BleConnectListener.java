package com.lp.ble.manager;

import com.blesdk.core.BleConnectCallback;

/**
 * 蓝牙连接结果回调
 */
public interface BleConnectListener extends BleConnectCallback {
}
