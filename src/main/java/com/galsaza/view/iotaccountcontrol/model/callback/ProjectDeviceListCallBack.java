package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.ArrayList;
import java.util.List;

/** The IoT cloud's list of the account's devices: code "0" on success, each device's uid and name. */
public class ProjectDeviceListCallBack {
    private Object code;
    private List<Result> result = new ArrayList<>();

    public Object getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    /** One device of the account. */
    public static class Result {
        private String deviceUid = "";
        private String deviceName = "";

        public String getDeviceUid() {
            return deviceUid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        @Override
        public String toString() {
            return deviceUid + ":" + deviceName;
        }
    }
}
