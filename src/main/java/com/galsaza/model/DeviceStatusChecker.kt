/*
 * Runs three independent checks on a device (a DLNA device-info request, a TCP connection test on
 * port 8819 and a cloud state query) and reports them together as one CustomDeviceInfo.
 * checkNetStatus starts all three on a new thread. Each check finishes through its own callback by
 * storing its result in httpCodeItem, tcpItem or cloudStates and then calling notifyIfComplete.
 * Failures also store a result: an error code, a zeroed TCP item or an empty CloudDeviceStates.
 * notifyIfComplete passes the combined info to the callback set by setCallback only when all three
 * results are present and that set of objects differs from the last one reported.
 */
package com.galsaza.model

import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.presenter.autotrack.CustomDeviceInfo
import com.galsaza.presenter.autotrack.HttpCodeItem
import com.galsaza.presenter.autotrack.TCP8819Item
import com.galsaza.service.PlayerService
import com.galsaza.service.callback.QueueCallback
import com.galsaza.utils.JsonUtils
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uuid.DeviceUuidMatcher
import com.galsaza.utils.http.ResponseCallback
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.teleal.cling.model.meta.Device
import java.io.IOException

/**
 *
 * check device net status，include get info by dlna，test net speed and get cloud status
 *
 */
open class DeviceStatusChecker {
    /**
     * Prefix for every log message written here.
     */
    private val tag = "CheckDeviceNetStatus"
    /**
     * These three hold the latest result of each check; null means that check has not finished,
     * and notifyIfComplete waits until none is null.
     */
    private var httpCodeItem: HttpCodeItem? = null
    private var tcpItem: TCP8819Item? = null
    private var cloudStates: CloudDeviceStates? = null
    /**
     * When true, notifyIfComplete returns before recording or reporting anything, so the same
     * results can still be reported later if the flag clears.
     */
    private var cancelled: Boolean = false
    /**
     * These three hold the objects last handed to the callback. They are compared by identity, so
     * a fresh object from any one check allows another report.
     */
    private var reportedHttpCodeItem: HttpCodeItem? = null
    private var reportedTcpItem: TCP8819Item? = null
    private var reportedCloudStates: CloudDeviceStates? = null

    /**
     * Optional; it should be set before checkNetStatus, because results that complete while it is
     * null are still marked as reported.
     */
    private var callback: StatusCallback? = null


    fun setCallback(callback: StatusCallback) {
        this.callback = callback
    }


    /**
     * make dlna request to get device info
     */
    private fun fetchDlnaDeviceInfo(udn: String) {
        // checkNetStatus passes its uuid here as the udn.
        val thisDevice: Device? = DeviceListManager.getInstance().findDeviceByUdn(udn)
        // A device that cannot be found counts as a failed check (result 0, errorcode -1) straight
        // away, so the combined report is not held up.
        if (thisDevice == null) {
            httpCodeItem = HttpCodeItem()
            httpCodeItem!!.errorcode = -1
            httpCodeItem!!.errorstring = "remote device null"
            httpCodeItem!!.result = 0
            notifyIfComplete()
            return
        }
        PlayerService.makeDlnaGetControlDeviceInfo(thisDevice, object : QueueCallback {
            override fun onSuccess(result: Map<*, *>) {
                Logger2.e("Log-Tag", "$tag:makeDlnaGetControlDeviceInfo:success")
                httpCodeItem = HttpCodeItem()
                httpCodeItem!!.errorcode = 0
                httpCodeItem!!.errorstring = ""
                httpCodeItem!!.result = 1
                notifyIfComplete()
            }

            override fun onFailure(e: Throwable) {
                Logger2.e("Log-Tag", "$tag:makeDlnaGetControlDeviceInfo failed")
                var errorCode = 0
                var errorMessage = ""
                try {
                    // The failure message is read as JSON. For example,
                    // {"errorCode":401,"errorMessage":"x"} gives errorcode 401 and errorstring
                    // "x". A message that is not JSON, or lacks these keys, leaves 0 and "".
                    val error = JSONObject(e.localizedMessage)
                    if (error.has("errorCode")) {
                        errorCode = error.getInt("errorCode")
                    }
                    if (error.has("errorMessage")) {
                        errorMessage = error.getString("errorMessage")
                    }
                } catch (e1: Exception) {
                }

                httpCodeItem = HttpCodeItem()
                httpCodeItem!!.errorcode = errorCode
                httpCodeItem!!.errorstring = errorMessage
                httpCodeItem!!.result = 0
                notifyIfComplete()
            }
        })
    }

    private fun requestCloudStatus(uuid: String) {
        // The cloud query takes the id converted by toDeviceUid, not the uuid as passed.
        ApiRequest.instance.queryDeviceState(DeviceUuidMatcher.getInstance().toDeviceUid(uuid))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        Consumer<String> { respJson ->
                            Logger2.d("Log-Tag", tag + ":getCloudDeviceStatus:respJson=" + respJson)
                            // A response that parses to null is replaced below by an empty
                            // CloudDeviceStates, so this check still counts as complete.
                            cloudStates = JsonUtils.getInstance().fromJson(respJson, CloudDeviceStates::class.java)
                            if (cloudStates == null) {
                                cloudStates = CloudDeviceStates()
                            }
                            notifyIfComplete()
                        },
                        Consumer<Throwable> { error ->
                            Logger2.e("Log-Tag", tag + ":getCloudDeviceStatus:error=" + error)
                            // A failed query also yields an empty object rather than null, so the
                            // other two results are still reported.
                            cloudStates = CloudDeviceStates()
                            notifyIfComplete()
                        })
    }

    private fun connectTcp8819(uuid: String, ip: String) {
        try {
            // A failure can come back through onFailure or as an IOException thrown here; both end
            // in recordTcpFailure.
            IPUtils.connectTcp(uuid, ip, 8819, object : ResponseCallback() {
                override fun onFailure(e: Exception) {
                    super.onFailure(e)
                    Logger2.e("Log-Tag", "$tag:connectTCP8819:onFailure")
                    recordTcpFailure()
                }

                override fun onSuccess(response: Any) {
                    super.onSuccess(response)
                    Logger2.e("Log-Tag", "$tag:connectTCP8819:success")
                    // A response of any other type leaves tcpItem as it was; if it is still null,
                    // no combined report is made.
                    if (response is TCP8819Item) {
                        tcpItem = response
                    }
                    notifyIfComplete()
                }
            })
        } catch (e: IOException) {
            Logger2.e("Log-Tag", "$tag:connectTCP8819:Exception:" + e.localizedMessage)

            e.printStackTrace()
            recordTcpFailure()
        }

    }

    /** A failed connection: connected 0 and zero speed. */
    private fun recordTcpFailure() {
        // A new object is created on every call, so the identity check in notifyIfComplete treats
        // each failure as a new result.
        tcpItem = TCP8819Item()
        tcpItem!!.connected = 0
        tcpItem!!.setDuration(0)
        tcpItem!!.setSize(0)
        tcpItem!!.speed = 0f
        notifyIfComplete()
    }

    /**
     * 检查是否测速和请求httpcode和cloud status接口都完成
     */
    @Synchronized
    private fun notifyIfComplete() {
        if (httpCodeItem == null || tcpItem == null || cloudStates == null) {
            return
        }
        // For example, after one report, a later TCP failure that creates a new tcpItem triggers a
        // second report with the same httpCodeItem and cloudStates.
        if (httpCodeItem === reportedHttpCodeItem && tcpItem === reportedTcpItem && cloudStates === reportedCloudStates) {
            return
        }
        Logger2.e("Log-Tag", "$tag:onCompletes.")
        if (cancelled) {
            Logger2.e("Log-Tag", "$tag:Cancel.")
            return
        }
        // Results are recorded as reported before the callback null check, so they are not resent
        // once a callback is set.
        reportedHttpCodeItem = httpCodeItem
        reportedTcpItem = tcpItem
        reportedCloudStates = cloudStates
        val customDeviceInfo = CustomDeviceInfo()
        customDeviceInfo.setHttpcode(httpCodeItem)
        customDeviceInfo.setTcp8819(tcpItem)
        customDeviceInfo.cloudInfo = cloudStates
        if (callback != null) {
            callback!!.onDeviceInfo(customDeviceInfo)
        }
    }

    fun checkNetStatus(uuid: String, ip: String) {
        // The three checks start in this order on their own thread, so the caller does not wait.
        // notifyIfComplete does not depend on the order in which their results arrive.
        val checkThread: Thread = Thread(Runnable {
            fetchDlnaDeviceInfo(uuid)
            connectTcp8819(uuid, ip)
            requestCloudStatus(uuid)
        })
        checkThread.start()
    }


    /**
     * Receives the combined DLNA, TCP and cloud results.
     */
    interface StatusCallback {
        fun onDeviceInfo(deviceInfo: CustomDeviceInfo)
    }
}
