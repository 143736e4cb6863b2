/*
 * Integer constants: 1 stands for enabled, 0 for disabled.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

object AudioOutputFlags {
    val enabledValue = 1
    val disabledValue = 0
}
