package com.galsaza.action.lan

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.galsaza.app.WAApplication
import java.util.Locale

/**
 * The app's own language: a language the user chose (kept in shared preferences) replaces the
 * system's; with none chosen the app follows the system language.
 */
object LocaleLanConfigUtil {
    private const val PREFS = "app_language"
    private const val KEY_LANGUAGE = "language"

    /** The EventBus event that asks the open pages to reload their texts. */
    val EVENT_REFRESH_LANGUAGE = "event_refresh_language"

    /** The language the user chose ("" when following the system). */
    fun getLocaleLan(): String =
        WAApplication.instance?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ?.getString(KEY_LANGUAGE, "") ?: ""

    /** The system's language tag, e.g. "en-US". */
    fun getDefaultAppLan(): String = Resources.getSystem().configuration.locales[0].toLanguageTag()

    /** context with its configuration set to the app's language. */
    fun changeAppLan(context: Context): Context {
        val tag = getLocaleLan().ifEmpty { getDefaultAppLan() }
        val locale = Locale.forLanguageTag(tag)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
