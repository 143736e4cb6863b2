package com.galsaza.model.alarmlight

/**
 * One choice of a chooser dialog: the title shown and the key that tells the choices apart.
 */
data class DlgChooseitem(val title: String, val key: String)
