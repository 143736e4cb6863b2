/*
 * Pairs an ApItem with a password; the class is Serializable, and toString turns the whole object,
 * isGoogle included, into JSON through GsonUtils.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model

import com.blankj.utilcode.util.GsonUtils
import com.lp.ble.manager.ApItem

import java.io.Serializable

data class APItemInfo(val apItem: ApItem, val password: String): Serializable {

    var isGoogle = false
    override fun toString(): String {
        return GsonUtils.toJson(this)
    }
}
