package com.lpms.config

import android.content.Context
import android.content.res.Resources
import com.lpms.core.AppContextHolder
import com.lpms.core.LPMSHelper

/**
 * What the music-service pages take from the host app, read from AppContextHolder (which the app
 * fills at start): context, resources, the host helper and the host's settings.
 */
object LPMSConfig {
    val context: Context
        get() = AppContextHolder.context

    val sContext: Context
        get() = AppContextHolder.context

    val sResources: Resources
        get() = AppContextHolder.resources

    val helper: LPMSHelper?
        get() = AppContextHolder.lpmsHelper

    val sLPMSHelper: LPMSHelper?
        get() = AppContextHolder.lpmsHelper

    /** True once the host has handed over its helper. */
    val isReady: Boolean
        get() = AppContextHolder.lpmsHelper != null

    val sHidePreset: Boolean
        get() = AppContextHolder.presetHidden

    val currentSource: String?
        get() = AppContextHolder.currentSource

    /** "" when there is no context yet or no such string. */
    fun getSafeString(resId: Int): String = AppContextHolder.getSafeString(resId)
}
