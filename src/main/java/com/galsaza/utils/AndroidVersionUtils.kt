package com.galsaza.utils

import android.os.Build

/**
 * Checks of the Android release the app runs on.
 */
object AndroidVersionUtils {

    /** True on Android 12 (API 31) and later, where every PendingIntent needs a mutability flag. */
    fun isAndroid12OrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
