package com.galsaza.utils

import config.ConfigLoader
import java.util.Properties

/**
 * The app's string settings (links and the like), read from the config file that ConfigLoader
 * reads. A key that the file does not hold gives null.
 */
class AppConfig private constructor() {
    private val values = Properties().apply {
        AppConfig::class.java.classLoader?.getResourceAsStream(ConfigLoader.CONFIG_FILE)?.use { load(it) }
    }

    fun getConfigString(key: String): String? = values.getProperty(key)

    companion object {
        private val shared: AppConfig by lazy { AppConfig() }

        fun getInstance(): AppConfig = shared
    }
}
