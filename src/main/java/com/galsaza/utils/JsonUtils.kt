/*
 * Hands out one Gson, built lazily on first use under Kotlin's default synchronized lazy, through
 * a property and three static getters.
 */
package com.galsaza.utils

import com.google.gson.Gson

/**
 * The app's shared Gson instance.
 */
class JsonUtils private constructor() {

    companion object GsonProvider {
        private val shared: Gson by lazy { Gson() }

        @get:JvmName("instanceGson")
        val instance: Gson
            get() = shared

        @JvmStatic
        fun getInstance(): Gson = shared

        @JvmStatic
        fun getGson(): Gson = shared

        @JvmStatic
        fun get(): Gson = shared
    }
}
