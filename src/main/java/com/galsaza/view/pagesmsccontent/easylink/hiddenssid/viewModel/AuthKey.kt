package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel

/**
 * The security types of a network typed in by hand, as the pages show them, and the auth value
 * that the device is sent for each (authMap).
 */
object AuthKey {
    const val NONE = "None"
    const val WEP = "WEP"
    const val WPA_PERSONAL = "WPA/WPA2 Personal"
    const val WPA3_PERSONAL = "WPA3 Personal"
    const val WPA_ENTERPRISE = "WPA/WPA2 Enterprise"
    const val EAP = "802.1X EAP"

    val defaultKey = WPA_PERSONAL
    /** The type without a password. */
    val noPasswordKey = NONE
    /** The type whose password may be of any length. */
    val anyPasswordKey = WEP

    val authMap: Map<String, String> = linkedMapOf(
            NONE to "OPEN", WEP to "WEPAUTO", WPA_PERSONAL to "WPA2PSK", WPA3_PERSONAL to "WPA3SAE",
            WPA_ENTERPRISE to "WPA2EAP", EAP to "8021X")

    /** The types whose password has at least 8 characters. */
    fun needsLongPassword(key: String?) = key == WPA_PERSONAL || key == WPA3_PERSONAL

    // the same under the names that the BLE set-up pages use
    fun defaultType() = defaultKey

    fun openType() = noPasswordKey

    fun wepType() = anyPasswordKey

    fun isWpaType(key: String?) = needsLongPassword(key)

    fun enterpriseType() = WPA_ENTERPRISE

    fun eapType() = EAP

    fun authMap() = authMap
}
