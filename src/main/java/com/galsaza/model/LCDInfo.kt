/*
 * Serializable holder of a state code and optional display settings. nightMode defaults to 1 and
 * the others default to zero or empty.
 */
package com.galsaza.model

class LCDInfo : java.io.Serializable {
    var state: Int = 0
    var params: Params? = null


    class Params : java.io.Serializable {
        var brightness: Int = 0
        var positiveDisplay: Int = 0
        var nightMode: Int = 1
        var nightDuration: Int = 0
        var time = ""
        var clockFormat: Int = 0
    }
}
