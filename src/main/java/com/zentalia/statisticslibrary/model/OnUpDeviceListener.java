package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

/**
 * Reply of the statistics device-info call.
 */
public interface OnUpDeviceListener {
    void onSuccess(DeviceBackData deviceBackData);

    void onError(String error);
}
