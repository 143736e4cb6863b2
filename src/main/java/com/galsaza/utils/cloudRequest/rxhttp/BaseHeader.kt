package com.galsaza.utils.cloudRequest.rxhttp

import com.galsaza.app.WAApplication
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * What every request to the maker's cloud carries: the app id, the platform, the app version and
 * the phone's language, and the HTTP client settings.
 */
class BaseHeader private constructor() {

    fun appId(): String = WAApplication.instance.appId ?: ""

    fun commonHeaders(): Map<String, String> {
        val app = WAApplication.instance
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return mutableMapOf(
                "appId" to appId(),
                "platform" to "android",
                "appVersion" to version,
                "language" to Locale.getDefault().toLanguageTag())
    }

    fun okHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

    companion object {
        @JvmStatic
        val instance: BaseHeader by lazy { BaseHeader() }
    }
}
