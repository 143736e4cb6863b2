/*
 * Builds a one-item SleepSound play list around a given track, with a fixed header and account,
 * and plays the first entry of such a list through PlaybackService. The sleep-radio builder
 * converts some items, but this one stores the item unchanged. Playback therefore happens only
 * when the caller already passed a SleepSoundPlayItem.
 */
package com.galsaza.action.x.sleepsound

import android.app.Activity
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.model.alarmlight.SleepSoundPlayItem
import com.galsaza.service.PlaybackService
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SleepSoundHelper {
    /**
     * A null item yields null rather than an empty list.
     */
    fun buildSleepSoundList(item: LPPlayItem?): LPPlayMusicList? = item?.let {
        LPPlayMusicList().apply {
            header = LPPlayHeader().apply {
                mediaSource = "SleepSound"
                mediaType = "RADIO-NETWORK"
                headType = 4
                headTitle = item.trackName
                headId = item.trackId
            }
            list = listOf(item)
            account = createSleepSoundAccount()
        }
    }

    fun createSleepSoundAccount() = LPAccount().apply {
        source = "SleepSound"
        userId = "SleepSound"
        token = "SleepSound"
    }

    fun playSleepSound(activity: Activity?,list:LPPlayMusicList?){
        list?.list?.firstOrNull()?.let {
            // Other item types are ignored without error.
            if (it is SleepSoundPlayItem){
                PlaybackService.playSleepSound(SourceItemBase().apply {
                    Name = it.trackName
                    Source = "SleepSound"
                    SearchUrl = ""
                    isRadio = true
                },it)
            }
        }
    }
}
