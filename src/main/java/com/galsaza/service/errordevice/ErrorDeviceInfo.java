/*
 * Checks one device reported as failing. Fifteen seconds after execute, if DeviceManager2 still
 * has no device with its uuid, it marks itself for display and queries the cloud for the device's
 * state. The reply sets bOfflineDevice and wlanFreq on the item. Observers are then notified, and
 * a log upload is made at most once per uuid. If the device has reappeared, the timer is simply
 * stopped.
 */
package com.galsaza.service.errordevice;

import android.text.TextUtils;

import com.galsaza.action.log.LogManager;
import com.galsaza.model.DeviceItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.JsonUtils;
import com.galsaza.utils.uuid.DeviceUuidMatcher;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.DeviceStatusStore;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ErrorDeviceInfo implements Serializable {
    /**
     * Set only when the device is still missing after the delay; ErrorDeviceManager lists only
     * infos with this flag.
     */
    public boolean isShowErrorDev = false;
    public DeviceItem deviceItem;
    private Timer checkTimer;

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (deviceItem != null) {
                // The local deviceItem shadows the field, so the field is reached through
                // ErrorDeviceInfo.this.
                DeviceItem deviceItem = DeviceManager2.getInstance().findDeviceByUuid(ErrorDeviceInfo.this.deviceItem.uuid);
                if (deviceItem == null) {
                    isShowErrorDev = true;
                    // Stops the timer before the query; the cloud result arrives asynchronously.
                    stop();
                    getCloudDeviceInfo(ErrorDeviceInfo.this.deviceItem);
                } else {
                    stop();
                }
            }
        }
    };

    private void getCloudDeviceInfo(final DeviceItem item) {
        // 获取设备的在线状态
        ApiRequest.instance.queryDeviceState(item.uuid).subscribe(respJson -> {
            CloudDeviceStates cloudDeviceStates = JsonUtils.GsonProvider.getInstance().fromJson(respJson, CloudDeviceStates.class);
            LogManager.info("Device", "getDeviceInfo:respJson= " + respJson);
            AutoTrackReporter.getInstance().reportDeviceDiscoveryFailure(cloudDeviceStates);
            uploadLog(item.uuid);
            // 如果能获取到状态，并且是连接状态，则不是离线设备
            if (cloudDeviceStates != null && cloudDeviceStates.getResult() != null) {
                item.cloudDeviceStates = cloudDeviceStates;
                item.devStatus.wlanFreq = cloudDeviceStates.getResult().getData().getWlanFreq() + "";


                String state = cloudDeviceStates.getResult().getConnectStatus();
                if (TextUtils.equals(state, "connected")) {
                    item.bOfflineDevice = false;
                } else {
                    item.bOfflineDevice = true;
                }
            } else {
                item.bOfflineDevice = true;
            }
            DeviceChangeObservable.getInstance().notifyDeviceChanged(item.uuid);
        }, throwable -> {
            LogManager.e("Device", "getDeviceInfo:error=" + throwable);
            item.bOfflineDevice = true;
            DeviceChangeObservable.getInstance().notifyDeviceChanged(item.uuid);
        });
    }

    /**
     * The logged flag is set before the request, so an upload that fails is not retried for that
     * uuid.
     */
    private void uploadLog(String uuid) {
        // 如果已经记录，则不再重复上传
        DeviceStatusStore reporter = DeviceStatusStore.DeviceStatusReporter;
        if (reporter.hasLogged(uuid)) {
            return;
        }
        reporter.setLogged(uuid, true);

        // 上传日志
        ApiRequest.instance.uploadDeviceLog(DeviceUuidMatcher.getInstance().toMatchedUuid(uuid), "getcontroldeviceinfofail").subscribe(respJson -> {
            LogManager.info("BLE-SETUP", "notifydevice.uploadLog:respJson=" + respJson);
        }, throwable -> {
            LogManager.e("BLE-SETUP", "notifydevice.uploadLog:error=" + throwable);
        });
    }


    /**
     * Schedules the single check 15000 ms after the call.
     */
    public void execute() {
        if (checkTimer == null) {
            checkTimer = new Timer();
        }
        checkTimer.schedule(timerTask, 15000);
    }

    /**
     * Nulls the timer so a later execute creates a new one.
     */
    public void stop() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }
}
