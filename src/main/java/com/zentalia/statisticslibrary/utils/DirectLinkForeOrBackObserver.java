package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.MessageStatistic;

/**
 * Follows a direct network-config session before the phone joins the device's access point: the
 * app going to the back (to the system Wi-Fi settings) or front is recorded as a step.
 */
public class DirectLinkForeOrBackObserver implements StatisticObservable.Observer {
    @Override
    public void update(MessageStatistic message) {
        String type = message.getType();
        if ("DIRECTLINK_BACK".equals(type) || "DIRECTLINK_FORE".equals(type)) {
            ActionMoudleBean bean = new ActionMoudleBean();
            bean.setLevel("INFO");
            bean.setModule("DIRECTLINK_BACK".equals(type) ? "appBackground" : "appForeground");
            bean.setPayload(ToolUtils.getNowTime());
            StatisticManager.getInstance().AddMoudle_Direct(bean);
        }
    }
}
