/*
 * Tracks one direct-connect setup at a time. startDirectConnect records the source and start time
 * and logs a start module. reportDirectSetup later reuses both to send a DirectSetup record. Calls
 * must come in that order, and a new start overwrites the previous one.
 */
package com.galsaza.presenter.autotrack

import com.zentalia.statisticslibrary.StatisticManager
import com.zentalia.statisticslibrary.bean.ActionMoudleBean
import com.galsaza.model.DeviceItem
import com.galsaza.utils.StringUtils
import com.galsaza.utils.device.DeviceRouterUtils

object DirectSetupTracker {

    private var fromSource = ""
    private var connectStartTime: Long = 0

    fun startDirectConnect(from: String) {
        fromSource = from
        val moudleBean = ActionMoudleBean()
        moudleBean.module = "startConnectDirect"
        moudleBean.level = "INFO"
        connectStartTime = System.currentTimeMillis()
        moudleBean.setPayload("{ \"timestamp\":\"$connectStartTime\", \"from\":\"$from\" }")
        StatisticManager.getInstance().AddMoudle_Direct(moudleBean);
    }

    fun reportDirectSetup(result: Int, type: Int, deviceItem: DeviceItem?) {
        val df = HashMap<String, Any>()

        df["device"] = CloudInfoJsonMapper.deviceItemToJson(deviceItem)
        df["result"] = result

        // Whole seconds since the last start: for example, a start at 1000 ms and a report at 5500
        // ms give 4. Without a prior start the base is 0.
        val duration = (System.currentTimeMillis() - connectStartTime) / 1000
        df.put("duration", duration)
        df["router"] = DeviceRouterUtils.instance.routerInfo()
        if (type != 0) {
            df["type"] = type
        }

        if (StringUtils.isNumeric(fromSource)) {
            df["from"] = fromSource.toInt()
        }

        StatisticManager.getInstance().ReportRecord_now("INFO", "DirectSetup", df)
    }
}
