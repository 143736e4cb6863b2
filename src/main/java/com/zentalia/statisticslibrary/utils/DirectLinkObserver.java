package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * Follows a direct network-config session once the phone is on the device's access point and
 * reports its end: "DIRECTLINK_SUCCESS" or "DIRECTLINK_FAIL".
 */
public class DirectLinkObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        if ("DIRECTLINK_SUCCESS".equals(message.getType())) {
            StatisticManager.getInstance().ReportRecord_now("INFO", "DirectLinkSuccess", null);
        } else if ("DIRECTLINK_FAIL".equals(message.getType())) {
            StatisticManager.getInstance().ReportRecord_now("ERROR", "DirectLinkFail", null);
        }
    }
}
