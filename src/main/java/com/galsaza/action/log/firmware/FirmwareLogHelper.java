/*
 * Fetches firmware system logs from devices over HTTP and writes downloaded log bytes under
 * FeedbackLogHelper.firmwareLogDir. Each request copies IP and security from the firmware
 * DeviceInfoParam into a model DeviceInfoParam for DeviceCommandUrl, and picks the HttpClient by
 * the security value. fetchSlaveSysLog and downloadSysLog wait for the response; fetchMasterSysLog
 * and downloadSpeakerLog return at once and report through Callback2. Fetched results come back in
 * result_data on the passed-in parameter object.
 */
package com.galsaza.action.log.firmware;

import com.galsaza.action.log.FeedbackLogHelper;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.CommandUrls.DeviceCommandUrl;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FirmwareLogHelper {

    /**
     * 保存日志到文件
     */
    private static void saveLogFile(String fileName, byte[] data) {
        // Null or empty data writes nothing. An existing file is truncated and overwritten by
        // FileOutputStream. IOExceptions are printed, not thrown.
        FileOutputStream fos = null;

        try {
            if (data == null || data.length == 0)
                return;

            //文件夹不存在，则新建文件夹
            File dirFile = new File(FeedbackLogHelper.firmwareLogDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }


            String filePath = FeedbackLogHelper.firmwareLogDir + File.separator + fileName;
            File logFile = new File(filePath);
            //文件不存在，则新建文件
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            fos = new FileOutputStream(logFile);
            fos.write(data);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取从机日志
     */
    public static void fetchSlaveSysLog(DeviceInfoParam data) {
        // The request goes to the master's address with the slave IP as an argument. "" + body
        // turns a null body into the text "null". With no response, result_data keeps its old
        // value.
        if (data == null) return;

        com.galsaza.model.DeviceInfoParam param = new com.galsaza.model.DeviceInfoParam();
        param.IP = data.masterDevIP;
        param.security = data.security;
        HttpClient httpClient = HttpClient.forScheme(param.security);
        String cmd = DeviceCommandUrl.getSlaveSysLogUrl(param, data.slaveDevIP);
        Logger2.log("Feedback", "getslave SysLog: " + cmd);
        ResponseData responseData = httpClient.executeSyncGet(cmd);
        if (responseData != null) {
            data.result_data = "" + responseData.body;
        }
    }


    /**
     * 获取系统日志（同步调用）
     */
    public static void downloadSysLog(String fileName, DeviceInfoParam data) {
        // data must be non-null because there is no check. The bytes go to saveLogFile only when a
        // response with a byte body arrives.
        com.galsaza.model.DeviceInfoParam param = new com.galsaza.model.DeviceInfoParam();
        param.IP = data.masterDevIP;
        param.security = data.security;
        String cmd = DeviceCommandUrl.getSysLogDownloadUrl(param);
        HttpClient httpClient = HttpClient.forScheme(param.security);
        Logger2.log("Feedback", "getSysLog: " + cmd);
        ResponseData responseData = httpClient.executeSyncGet(cmd);
        if (responseData != null) {
            byte[] byteData = responseData.bytes;
            if (byteData != null) {
                saveLogFile(fileName, byteData);
            }
        }
    }


    /**
     * 获取系统日志信息
     *
     * @param deviceParam 设备明细信息
     * @param callback    回调接口
     */
    public synchronized static void fetchMasterSysLog(final DeviceInfoParam deviceParam, final FirmwareLogHelper.Callback2 callback) {
        // synchronized covers only building and starting the request. The callback runs later,
        // outside the lock. A null deviceParam is reported as onError with a null param.
        if (deviceParam == null) {
            if (callback != null) {
                callback.onError(new Throwable("device is null"), null);
            }
            return;
        }

        com.galsaza.model.DeviceInfoParam param = new com.galsaza.model.DeviceInfoParam();
        // A master uses masterDevIP and a slave its own slaveDevIP. When the device is not
        // SSDP-online, param keeps no IP or security.
        if (deviceParam.isbSSDPOnlie()) {
            if (deviceParam.isbMasterDev()) {
                param.IP = deviceParam.masterDevIP;
                param.security = deviceParam.security;
            } else {
                param.IP = deviceParam.slaveDevIP;
                param.security = deviceParam.security;
            }
        }
        // The client is chosen from deviceParam.security even when param was left unset.
        HttpClient httpClient = HttpClient.forScheme(deviceParam.security);
        String cmd = DeviceCommandUrl.getSysLogUrl(param);
        Logger2.log("Feedback", "get master SysLog: " + cmd);

        httpClient.executeAsyncGet(cmd, new ResponseCallback() {
            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                if (callback != null) {
                    callback.onError(ex, deviceParam);
                }

            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // A null response is sent through onFailure, so the caller gets onError.
                if (o == null) {
                    onFailure(new Exception("error: null response"));
                    return;
                }

                ResponseData responseData = (ResponseData) o;
                try {
                    // With a null callback the response is discarded and result_data is not set.
                    if (callback != null) {
                        deviceParam.result_data = "" + responseData.body;
                        callback.onSuccess(deviceParam);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown from callback.onSuccess is turned into onError, so one
                    // request can reach both callback methods.
                    onFailure(e);
                }
            }
        });

    }

    /**
     * 获取并保存系统日志（异步调用）
     */
    public synchronized static void downloadSpeakerLog(final String fileName, final DeviceInfoParam deviceParam, final Callback2 callback) {
        // Same null handling and address choice as fetchMasterSysLog.
        if (deviceParam == null) {
            if (callback != null) {
                callback.onError(new Throwable("device is null"), null);
            }
            return;
        }

        com.galsaza.model.DeviceInfoParam param = new com.galsaza.model.DeviceInfoParam();
        if (deviceParam.isbSSDPOnlie()) {
            if (deviceParam.isbMasterDev()) {
                param.IP = deviceParam.masterDevIP;
                param.security = deviceParam.security;
            } else {
                param.IP = deviceParam.slaveDevIP;
                param.security = deviceParam.security;
            }
        }

        String cmd = DeviceCommandUrl.getSysLogDownloadUrl(param);
        HttpClient httpClient = HttpClient.forScheme(deviceParam.security);
        Logger2.log("Feedback", "start downloading speaker log: " + cmd);

        httpClient.executeAsyncGet(cmd, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (o == null) {
                    onFailure(new Exception("getSysLog： error null response"));
                    return;
                }

                ResponseData responseData = (ResponseData) o;
                try {
                    if (callback != null) {
                        // The file is saved only when a callback is present. The body is stored
                        // without the "" + conversion, so a null body stays null here.
                        FirmwareLogHelper.saveLogFile(fileName, responseData.bytes);
                        deviceParam.result_data = responseData.body;
                        callback.onSuccess(deviceParam);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                if (callback != null) {
                    callback.onError(ex, deviceParam);
                }
            }
        });
    }


    /**
     * 回调接口2
     */
    public interface Callback2 {
        /**
         * 任务执行成功
         */
        void onSuccess(DeviceInfoParam param);


        /**
         * 任务执行失败
         *
         * @param t 异常
         */
        void onError(Throwable t, DeviceInfoParam param);
    }


}
