package com.zentalia.lpmssoundcloud.auth

import android.content.Context
import android.content.SharedPreferences
import com.lpms.core.AppContextHolder
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo

/**
 * Keeps the SoundCloud sign-in state in preferences: the client settings for the sign-in page,
 * and the signed-in user with the uuid of the device it signed in on.
 */
object LPSoundCloudTokenManager {
    private const val PREFS = "lpms_soundcloud"

    private fun prefs(): SharedPreferences =
        AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val clientId: String
        get() = prefs().getString("client_id", "") ?: ""

    val clientSecret: String
        get() = prefs().getString("client_secret", "") ?: ""

    val redirectUrl: String
        get() = prefs().getString("redirect_url", "") ?: ""

    fun saveClientInfo(clientId: String?, clientSecret: String?, redirectUrl: String?) {
        prefs().edit()
            .putString("client_id", clientId ?: "")
            .putString("client_secret", clientSecret ?: "")
            .putString("redirect_url", redirectUrl ?: "")
            .apply()
    }

    fun saveUserInfo(userInfo: SoundCloudUserInfo, uuid: String?) {
        prefs().edit()
            .putString("user_info", JsonUtils.toJson(userInfo))
            .putString("uuid", uuid ?: "")
            .apply()
    }

    /** Null when nobody is signed in. */
    fun getUserInfo(): SoundCloudUserInfo? {
        val json = prefs().getString("user_info", "")
        return if (json.isNullOrEmpty()) null else JsonUtils.fromJson(json, SoundCloudUserInfo::class.java)
    }

    /** Forgets the signed-in user; the client settings stay. */
    fun clear() {
        prefs().edit().remove("user_info").remove("uuid").apply()
    }
}
