/*
 * Mirrors the answer's nesting: the outer object carries result, which holds uuid, connectStatus
 * and a data object of network values. No field has an initializer, so anything the parser doesn't
 * fill stays null, the nested objects included, and callers need to check result and data before
 * reading into them. Only result has a setter, which lets a caller build or replace an answer
 * outside the parser.
 */
package com.galsaza.utils.cloudRequest.model;

/**
 * The cloud's view of one device (ApiRequest.queryDeviceState), as parsed from its JSON answer.
 */
public class CloudDeviceStates {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /** The device's uuid and connection state in the cloud. */
    public static class Result {
        private String uuid;
        private String connectStatus;
        private Data data;

        public String getUuid() {
            return uuid;
        }

        public String getConnectStatus() {
            return connectStatus;
        }

        public Data getData() {
            return data;
        }
    }

    /** The network values the device last told the cloud. */
    public static class Data {
        private String apcli0;
        private String bssid;
        private String deviceName;
        private String mac;
        private String routerssid;
        private String gateway;
        /**
         * Integer rather than int, so a value missing from the answer is null instead of 0;
         * unboxing it into an int without a check throws NullPointerException.
         */
        private Integer rssi;
        private Integer wlanDataRate;
        private Integer wlanFreq;

        public String getApcli0() {
            return apcli0;
        }

        public String getBssid() {
            return bssid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getMac() {
            return mac;
        }

        public String getRouterssid() {
            return routerssid;
        }

        public String getGateway() {
            return gateway;
        }

        public Integer getRssi() {
            return rssi;
        }

        public Integer getWlanDataRate() {
            return wlanDataRate;
        }

        public Integer getWlanFreq() {
            return wlanFreq;
        }
    }
}
