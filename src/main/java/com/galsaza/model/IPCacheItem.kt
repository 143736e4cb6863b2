/*
 * Serializable cache entry for a device's address and identifiers. Only the constructor values
 * take part in the generated equals, hashCode and copy. The properties declared in the body are
 * mutable extras that are left out of these.
 */
package com.galsaza.model

/**
 *
 * 设备缓存ip信息
 *
 */
data class IPCacheItem(val ip: String,
                       val uuid: String,
                       val upnp_uuid: String,
                       val security: String,
                       val bootId: String = "",
                       var serviceName: String = "") : java.io.Serializable {
    var hasGc4aVer: Boolean = false
    var port: Int = 0

    var mediaServer: String = ""
    var location: String = ""
    var usn: String = ""
    var st: String = ""

    /**
     * The text omits port, usn and st.
     */
    override fun toString(): String {
        return "[ip:$ip" +
                ",uuid:$uuid" +
                ",upnp_uuid:$upnp_uuid" +
                ",security:$security" +
                ",bootId:$bootId" +
                ",serviceName:$serviceName" +
                ",hasGc4aVer: $hasGc4aVer" +
                ",mediaServer: $mediaServer" +
                ",location: $location]"
    }

}
