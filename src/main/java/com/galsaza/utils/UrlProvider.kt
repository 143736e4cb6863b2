package com.galsaza.utils

/**
 * The web pages the app opens by name, as UrlConfig knows them (a system property "url.NAME"
 * sets one); "" for a page it does not know.
 */
class UrlProvider private constructor() {
  companion object {
    private val INSTANCE = UrlProvider()

    @JvmStatic
    fun getInstance(): UrlProvider = INSTANCE
  }

  fun getUrl(name: String): String = UrlConfig.instance.getUrl(name) ?: ""
}
