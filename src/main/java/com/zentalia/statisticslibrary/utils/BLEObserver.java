package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * Follows a BLE network-config session: the app going to the back or front is recorded as a step
 * of the session.
 */
public class BLEObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        String type = message.getType();
        if ("DIRECTLINK_BACK".equals(type) || "DIRECTLINK_FORE".equals(type)) {
            BLEConnectModel model = new BLEConnectModel();
            model.setLevel("INFO");
            model.setModule("DIRECTLINK_BACK".equals(type) ? "appBackground" : "appForeground");
            model.setPayload(ToolUtils.getNowTime());
            StatisticManager.getInstance().AddModule(model);
        }
    }
}
