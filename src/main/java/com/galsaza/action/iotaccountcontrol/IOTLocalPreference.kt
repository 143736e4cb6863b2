package com.galsaza.action.iotaccountcontrol

import android.content.Context
import com.galsaza.app.WAApplication

/** The IoT cloud account the app is signed in with, kept in shared preferences. */
class IOTLocalPreference {
  companion object {
    private const val PREFS = "iot_account"
    private const val KEY_LOGIN_TOKEN = "login_token"

    /** The token of the signed-in IoT account; empty while signed out. */
    @JvmStatic
    fun getLoginToken(): String =
        WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_LOGIN_TOKEN, "") ?: ""
  }
}
