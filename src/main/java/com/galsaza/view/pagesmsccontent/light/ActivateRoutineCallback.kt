/*
 * Handles the reply to a routine on/off request. When the response body holds a JSON state of 0,
 * it writes the requested status onto the matching routine in the current device's list and
 * reports the action for tracking. A missing, non-ResponseData or non-zero reply ends in onError,
 * which only logs.
 */
package com.galsaza.view.pagesmsccontent.light

import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.LightActionItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import org.json.JSONObject

/**
 * status is the value stored on the routine and reported as the action; routineInfo supplies the
 * id used for matching and reporting.
 */
class ActivateRoutineCallback(
    private val status: String,
    private val routineInfo: RoutineInfo
) : ResponseCallback() {
    override fun onError(e: Exception?) {
        Logger2.e(
            "MUZO-UI",
            "activateRoutine error:" + e
        )
    }

    override fun onSuccess(o: Any?) {
        if (o == null) {
            onError(Exception("response is null"))
            return
        }
        val reponseItem = o as? ResponseData
        if (reponseItem == null) {
            onError(Exception("responseItem is null"))
            return
        }

        val result: String = reponseItem.body
        // A body without the text "state" counts as a failure before any JSON parsing is tried.
        if (result.contains("state")) {
            val jsonObject = JSONObject(result)
            val state = jsonObject.getInt("state")
            if (state == 0) {
                val targetDevice: DeviceItem = WAApplication.me.currentDevice
                val originalList =
                    targetDevice.getRoutineInfos()
                val targetList =
                    originalList.filter { it.id == routineInfo.id }
                // This local routineInfo is the device's own entry, so the device list itself
                // changes; if no id matches, nothing is updated but success is still logged and
                // reported.
                val routineInfo = targetList.firstOrNull()
                routineInfo?.status = status

                Logger2.e(
                    "MUZO-UI",
                    "activateRoutine success"
                )

                val mLightActionItem = LightActionItem()
                // this@ reaches the constructor's routineInfo, because the local one of the same
                // name may be null.
                mLightActionItem.id = this@ActivateRoutineCallback.routineInfo.id
                mLightActionItem.action = status
                mLightActionItem.page = "AlarmLightListAdapter"
                mLightActionItem.source = "Alarm"
                AutoTrackReporter.getInstance()
                    .reportAppAction(mLightActionItem, WAApplication.me.currentDevice)
            } else {
                onError(Exception("state is $state"))
            }
        } else {
            onError(Exception("result is error:" + result))
        }
    }
}
