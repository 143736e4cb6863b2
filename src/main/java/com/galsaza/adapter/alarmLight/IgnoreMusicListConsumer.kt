/*
 * Success handler that drops the loaded list, leaving the row unchanged.
 */
package com.galsaza.adapter.alarmLight

import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.functions.Consumer

internal object IgnoreMusicListConsumer: Consumer<LPPlayMusicList> {
    override fun accept(t: LPPlayMusicList?) {
    }
}
