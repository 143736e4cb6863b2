package com.galsaza.utils

import com.google.gson.Gson

/**
 * The app's shared Gson instance.
 */
class JsonUtils private constructor() {

    companion object GsonProvider {
        private val gson: Gson by lazy { Gson() }

        @get:JvmName("instanceGson")
        val instance: Gson
            get() = gson

        @JvmStatic
        fun getInstance(): Gson = gson

        @JvmStatic
        fun getGson(): Gson = gson

        @JvmStatic
        fun get(): Gson = gson
    }
}
