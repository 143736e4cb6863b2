package com.galsaza.action;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.utils.http.HttpClient;

/** Complete URLs of speaker HTTP API commands that are sent without a DeviceItem. */
public class CommandUrls {

    /** URLs for a device given by its address and scheme. */
    public static class DeviceCommandUrl {

        public static String buildStatusExUrl(DeviceInfoParam param) {
            return HttpClient.buildCommandUrl(param) + "getStatusEx";
        }

        /** Has the device collect its system log; the reply is the log text. */
        public static String getSysLogUrl(DeviceInfoParam param) {
            return HttpClient.buildCommandUrl(param) + "getsyslog";
        }

        /** The collected system log as a file. */
        public static String getSysLogDownloadUrl(DeviceInfoParam param) {
            return HttpClient.buildCommandUrl(param) + "getSysLogFile";
        }

        /** A slave's system log, fetched through its master. */
        public static String getSlaveSysLogUrl(DeviceInfoParam master, String slaveIp) {
            return HttpClient.buildCommandUrl(master) + "multiroom:getSlaveSysLog:" + slaveIp;
        }
    }
}
