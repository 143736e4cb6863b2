/*
 * Builds the app's cloud requests with RxHttp and returns each as an RxJava Observable, so nothing
 * is sent until a caller subscribes. Three URL helpers prefix paths with a base read from a system
 * property and serve the general cloud, the regional device-state service and the support desk.
 * The update checks instead post to a bare path and call setDomainToOtaIfAbsent, while
 * onConfigResult stores the otaDomain from the start-up configuration reply. Sleep-sound lists and
 * categories are saved to one private preferences file inside their fetch streams, so the
 * getCached methods return the last saved reply. Update-check bodies are encrypted with AesCrypto
 * before sending, and their replies are decrypted inside the stream.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.LinkPreferencesHelper
import com.zentalia.lpmdpkit.utils.LinkUtils
import com.skin.SkinResources2
import com.galsaza.action.log.CloudFreshDesk
import com.galsaza.action.log.LogManager
import com.galsaza.action.lpmsdblib.bean.sleepsound.SleepSoundLPPlayMusicList
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.alarmlight.SleepSoundInfo
import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.utils.cloudRequest.model.ImageBean
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uuid.DeviceUuidMatcher
import com.galsaza.view.activity.model.ActivityResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.URLEncoder

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import org.wireme.mediaserver.MacAddressUtil

import rxhttp.wrapper.param.Param
import rxhttp.wrapper.param.RxHttp

object ApiRequest {
    /** Java and Kotlin callers reach the requests through ApiRequest.instance. */
    @JvmField
    val instance: ApiRequest = this

    /**
     * Base URLs of the maker's cloud, the regional device-state service and the support desk. A
     * system property points each at another server (such as a stand-in on 127.0.0.1).
     */
    private fun cloudUrl(path: String) = System.getProperty("cloud.api.base", "https://cloud-api.vendor.example/prod/") + path

    private fun cloudUsUrl(path: String) = System.getProperty("cloud.api.us.base", "https://cloud-api-us.vendor.example/v1/rest/api/") + path

    private fun freshDeskUrl(path: String) = System.getProperty("freshdesk.api.base", "https://freshdesk.vendor.example/apiv1/freshdesk/product/") + path

    /** The app's cloud configuration, fetched once at start-up. */
    fun getConfigUrl(): String = cloudUrl("app/config?appId=" + URLEncoder.encode(WAApplication.instance.appId, "UTF-8"))

    /**
     * Takes the configuration the cloud returned: its "otaDomain" becomes the server of the
     * update checks (checkAppVersion, checkFwVersion). A reply that is not such JSON is ignored.
     */
    fun onConfigResult(config: String?) {
        try {
            // A null config becomes an empty string, and JSONObject then throws JSONException, so
            // that case is logged like any other reply that is not a JSON object.
            val domain = JSONObject(config ?: "").optString("otaDomain")
            // optString returns an empty string when the key is missing, so a reply without
            // "otaDomain" leaves the current domain in place.
            if (domain.isNotEmpty()) RxHttp.otaDomain = domain
        } catch (e: JSONException) {
            LogManager.logger2.log("OTA", "config: $e")
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so the client is built once, on the first
     * getOkHttpClient call, and the same instance is reused afterwards.
     */
    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy {
        BaseHeader.instance.okHttpClientBuilder().build()
    }

    /**
     * Both caches live in this one file and stay apart only through their key prefixes,
     * "local_sleep_sound_info_" and "local_sleep_sound_list_".
     */
    fun getSleepRadioPreferences() = WAApplication.instance.getSharedPreferences("Sleep_Radio_Data", Context.MODE_PRIVATE)

    fun addCommonHeaders(param: Param<*>): Param<*> {
        // requests addressed to a plain IP host go out without the common headers
        if (IPUtils.isIpAddress(param.httpUrl.host())) return param
        // Each entry is added with addHeader, and the same param is returned so the call can sit
        // inside a builder chain.
        val headers = BaseHeader.instance.commonHeaders() as MutableMap<String, String>
        headers.forEach {
            param.addHeader(it.key, it.value)
        }
        return param
    }


    /**
     * Always asks for page 1 with 20 items and an empty search, so a category with more than 20
     * sounds comes back only in part.
     */
    fun fetchSleepSoundList(categoryId: Int, soundType: String): Observable<LPPlayMusicList> {
        val reqStr = """{"search":"","categoryId":$categoryId, "soundType":"$soundType", "pageNo": 1,"pageSize": 20}"""

        // Only the exact string "MUSIC" maps to "SleepSound", and every other soundType, including
        // a different case, maps to "SleepRadio".
        val type = if (soundType == "MUSIC") {
            "SleepSound"
        } else {
            "SleepRadio"
        }

        // The cache write happens inside map, so it runs on whatever thread the stream delivers
        // on, and only for replies that parse into SleepSoundInfo.
        return RxHttp.postBody(cloudUrl("sleepsound/list"))
                .setBody(reqStr)
                .asClass(SleepSoundInfo::class.java)
                .map { it.getLPPlayMusicList(type)
                        .apply { cacheSleepSoundInfo(categoryId, soundType, this) } }
    }

    /**
     * Reads the key that cacheSleepSoundInfo writes. For example, categoryId 5 with soundType
     * "MUSIC" gives "local_sleep_sound_info_MUSIC_5". The stored object is read back as
     * SleepSoundLPPlayMusicList and converted, and the method returns null when getLinkObj finds
     * nothing.
     */
    fun getCachedSleepSound(id: Int, soundType: String): LPPlayMusicList? {
        val key = "local_sleep_sound_info_${soundType}_$id"
        return LinkUtils.getLinkObj(LinkPreferencesHelper.getLpObjectFromPreferences(getSleepRadioPreferences(), key), SleepSoundLPPlayMusicList::class.java)?.toLPPLayMusicList()
    }

    /**
     * A later fetch for the same id and soundType overwrites this entry.
     */
    fun cacheSleepSoundInfo(id: Int, soundType: String, data: LPPlayMusicList) {
        val key = "local_sleep_sound_info_${soundType}_$id"
        LinkPreferencesHelper.saveLpObjectToPreferences(getSleepRadioPreferences(), key, data)
    }

    @JvmStatic
    fun fetchActivityList(requestJson: String): Observable<ActivityResponse> {
        // Unlike the other requests, this one switches to the Android main thread, so subscribers
        // can touch views directly in onNext.
        return RxHttp.postJson(cloudUrl("goods/event/list"))
                .addAll(requestJson)
                .asClass(ActivityResponse::class.java)
                .map {
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryDeviceState(uuid: String): Observable<String> {
        // The raw uuid is passed through DeviceUuidMatcher before it goes into the body.
        val body = """{"deviceUid": "${DeviceUuidMatcher.getInstance().toDeviceUid(uuid)}"}""".trimIndent().replace("\n", "")
        return RxHttp.postBody(cloudUsUrl("queryDeviceState"))
                .setBody(body)
                .asString()
                .map { it }
    }

    /**
     * Sends one setting per call, in the shape
     * {"appId":…,"deviceUid":…,"params":{"settingList":[{"cmd":cmd,"value":value}]}}, and the
     * value keeps its JSON type.
     */
    fun configDeviceParams(deviceUid: String, cmd: String, value: Any): Observable<String> {

        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("appId", WAApplication.instance.appId)
                put("deviceUid", deviceUid)

                val settingList = JSONArray()
                val setting = JSONObject()
                setting.put("cmd", cmd)
                setting.put("value", value)
                settingList.put(setting)

                val params = JSONObject()
                params.put("settingList", settingList)

                put("params", params)

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return RxHttp.postBody(cloudUrl("notifydevice/configparams"))
                .setBody(jsonObject.toString())
                .asString()
                .map { it }
    }

    fun fetchSleepSoundCategories(categoryType: String): Observable<SleepSoundTypeInfo> {
        val body = """{"categoryType":"$categoryType"}"""
        // The reply is cached before it is passed on, so a subscriber that then calls
        // getCachedSleepCategory sees the new data.
        return RxHttp.postBody(cloudUrl("sleepsound/category/list"))
                .setBody(body)
                .asClass(SleepSoundTypeInfo::class.java).map {
                    cacheSleepCategoryInfo(categoryType, it)
                    it
                }
    }

    fun getCachedSleepCategory(categoryType: String): SleepSoundTypeInfo? {
        val key = "local_sleep_sound_list_$categoryType"
        return LinkUtils.getLinkObj(LinkPreferencesHelper.getLpObjectFromPreferences(getSleepRadioPreferences(), key), SleepSoundTypeInfo::class.java)
    }

    fun cacheSleepCategoryInfo(categoryType: String, info: SleepSoundTypeInfo?) {
        // Null replies and replies without categories are skipped, so an empty answer never
        // overwrites categories that are already cached.
        if (info != null && !info.categories.isNullOrEmpty()) {
            val key = "local_sleep_sound_list_$categoryType"
            LinkPreferencesHelper.saveLpObjectToPreferences(getSleepRadioPreferences(), key, info)
        }
    }

    /**
     * Builds its JSON body the same way configDeviceParams does, from appId, action and deviceUid,
     * and posts it to the general cloud.
     */
    fun uploadDeviceLog(deviceUid: String, action: String): Observable<String> {
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("appId", WAApplication.instance.appId)
                put("action", action)
                put("deviceUid", deviceUid)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return RxHttp.postBody(cloudUrl("notifydevice/uploadlog"))
                .setBody(jsonObject.toString())
                .asString()
                .map { it }
    }

    /**
     * The body is sent exactly as given, so the caller must pass the complete ticket JSON.
     */
    fun submitFreshDeskTicket(body: String): Observable<CloudFreshDesk> {
        return RxHttp.postBody(freshDeskUrl("tickets"))
                .setBody(body)
                .asClass(CloudFreshDesk::class.java)
                .map { it }
    }

    fun updateFreshDeskTicket(body: Map<String, Any?>, ticketId: String): Observable<CloudFreshDesk> {
        // This is the only request that uses PUT. The map entries become the JSON body through
        // addAll.
        return RxHttp.putJson(freshDeskUrl("tickets/$ticketId"))
                .addAll(body)
                .asClass(CloudFreshDesk::class.java)
                .map { it }
    }

    fun addTicketNote(body: String, ticketId: String): Observable<CloudFreshDesk> {
        return RxHttp.postBody(freshDeskUrl("tickets/$ticketId/notes"))
                .setBody(body)
                .asClass(CloudFreshDesk::class.java)
                .map { it }
    }

    fun fetchTicketConversations(ticketId: String): Observable<CloudFreshDesk> {
        return RxHttp.get(freshDeskUrl("tickets/$ticketId/conversations"))
                .asClass(CloudFreshDesk::class.java)
                .map {
                    it
                }
    }

    fun getFreshDeskTicketsByEmail(email: String): Observable<CloudFreshDesk> {
        return RxHttp.get(freshDeskUrl("tickets?email=" + URLEncoder.encode(email, "UTF-8")))
                .asClass(CloudFreshDesk::class.java)
                .map {
                    it
                }
    }

    fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    fun checkAppVersion(): Observable<String> {
        val appName = SkinResources2.getString("app_name")
        val baseHeader = BaseHeader.instance
        // trimIndent and the newline removal turn the template into a single-line JSON string
        // before it is logged and encrypted.
        val body = """{
            "appId":"${baseHeader.appId()}",
            "platform":"android",
            "appPlatformName":"$appName",
            "macAddr":"${MacAddressUtil.macAddress()}"
            }""".trimIndent().replace("\n", "")
        // The body is logged as plain text before encryption.
        LogManager.logger2.log("OTA", "checkAppVersion body=$body")
        val enBody = AesCrypto.encrypt(body)
        // The bare path gets its host from setDomainToOtaIfAbsent. The reply is decrypted with
        // decryptBase64AES before subscribers see it.
        return RxHttp.postBody("checkAppVersion")
                .setBody(enBody)
                .setDomainToOtaIfAbsent()
                .asString()
                .map { AesCrypto.decryptBase64AES(it) }
                .doOnError {
                    LogManager.logger2.log("OTA", "checkAppOTA:error=$it")
                }
    }

    fun checkFwVersion(deviceItem: DeviceItem): Observable<String> {

        val deviceStatusEx = deviceItem.devStatus
        val device_uuid = deviceStatusEx.uuid

        // The image list comes from buildImageList, with an "mcu" entry added when mcu_ver is
        // non-empty. For example, a project outside the Muzo Pro family with firmware "4.6" and
        // mcu_ver "12" gives [moduleMulti 4.6, mcu 12].
        val imgList = ArrayList<ImageBean>()

        val fwVersion = deviceStatusEx.firmware
        imgList.addAll(buildImageList(deviceItem, fwVersion))

        val mcuVersion = deviceStatusEx.mcu_ver
        if (mcuVersion != null && mcuVersion.isNotEmpty()) imgList.add(ImageBean("mcu", deviceStatusEx.mcu_ver))

        val mcuName = deviceItem.project
        // uuid must have at least 8 characters, or substring throws before any request is built.
        val fwUid = device_uuid.substring(0, 8)

        // mcuName is taken from deviceItem.project. The body is a one-element JSON array, and
        // GsonUtils serializes imgList into it.
        val body = """
            [{
                "mcuName": "$mcuName",
                "fwUid": "$fwUid",
                "version": "1.0",
                "language": "en",
                "fwVersion": "$fwVersion",
                "deviceUid": "$device_uuid",
                "macAddr": "${deviceStatusEx.mac}",
                "isBackup": 0,
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent().replace("\n", "")
        LogManager.logger2.log("OTA", "checkAppVersion:body=$body")
        val enBody = AesCrypto.encrypt(body)
        return RxHttp.postBody("checkFwVersion")
                .setBody(enBody)
                .setDomainToOtaIfAbsent()
                .asString()
                .map { AesCrypto.decryptBase64AES(it) }
    }

    /**
     * Works like checkFwVersion but reports oldVersion instead of the current firmware. With an
     * empty oldVersion it sends only the mcu image, if there is one. Its body has no "version"
     * field and it logs nothing.
     */
    fun checkFwVersionFrom(deviceItem: DeviceItem, oldVersion: String): Observable<String> {

        val deviceStatusEx = deviceItem.devStatus
        val device_uuid = deviceStatusEx.uuid

        val imgList = ArrayList<ImageBean>()

        if (oldVersion.isNotEmpty()) {
            imgList.addAll(buildImageList(deviceItem, oldVersion))
        }

        val mcuVersion = deviceStatusEx.mcu_ver
        if (mcuVersion != null && mcuVersion.isNotEmpty()) imgList.add(ImageBean("mcu", deviceStatusEx.mcu_ver))

        val mcuName = deviceItem.project
        val fwUid = device_uuid.substring(0, 8)

        val body = """
            [{
                "mcuName": "$mcuName",
                "fwUid": "$fwUid",
                "fwVersion": "$oldVersion",
                "language": "en",
                "deviceUid": "$device_uuid",
                "macAddr": "${deviceStatusEx.mac}",
                "isBackup": 0,
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent().replace("\n", "")

        val enBody = AesCrypto.encrypt(body)
        return RxHttp.postBody("checkFwVersion")
                .setBody(enBody)
                .setDomainToOtaIfAbsent()
                .asString()
                .map { AesCrypto.decryptBase64AES(it) }
    }

    /**
     * Muzo Pro projects report two images, "gc4a_zip" and "all_in_one_secure", and every other
     * project reports one, "moduleMulti". Each image carries the same fwVersion. A null lpDevice
     * passes a null project to isMuzoProProject.
     */
    private fun buildImageList(lpDevice: DeviceItem?, fwVersion: String): ArrayList<ImageBean> {
        val imgList = ArrayList<ImageBean>()

        if (DeviceProperty.isMuzoProProject(lpDevice?.project)) {
            imgList.add(ImageBean("gc4a_zip", fwVersion))
            imgList.add(ImageBean("all_in_one_secure", fwVersion))
        } else {
            imgList.add(ImageBean("moduleMulti", fwVersion))
        }
        return imgList
    }
}
