/*
 * Wraps one sleep-radio track in a one-item play list with a fixed SleepRadio header and account,
 * and plays the first entry of such a list through PlaybackService. Callers build with
 * buildSleepRadioList and pass the result to playSleepRadio. A TuneIn item is converted into a
 * SleepSoundPlayItem while building, which matters because playSleepRadio acts only on
 * SleepSoundPlayItem entries. Any other item is stored unchanged and plays only if it already is
 * one.
 */
package com.galsaza.action.x.sleepradio

import android.app.Activity
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.model.alarmlight.SleepSoundPlayItem
import com.galsaza.service.PlaybackService
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object SleepRadioHelper {
    /**
     * A null item yields null rather than an empty list. The header takes its title and id from
     * the item.
     */
    fun buildSleepRadioList(item: LPPlayItem?): LPPlayMusicList? = item?.let {
        LPPlayMusicList().apply {
            header = LPPlayHeader().apply {
                mediaSource = "SleepRadio"
                mediaType = "RADIO-NETWORK"
                headType = 4
                headTitle = item.trackName
                headId = item.trackId
            }
            // The TuneIn fields are copied into a SleepSoundPlayItem tagged as RADIO from
            // newTuneIn, so playSleepRadio will accept it.
            list = if (item is TuneInPlayItem) {
                listOf(SleepSoundPlayItem().apply {
                    trackName = item.trackName
                    trackId = item.trackId
                    trackUrl = item.trackUrl
                    itemType = 4
                    stepType = 0
                    trackImage = item.trackImage
                    soundScapeType = "RADIO"
                    radioSource = "newTuneIn"
                })
            } else {
                listOf(item)
            }
            account = createSleepRadioAccount()
        }
    }

    /**
     * Source, user id and token all hold the same fixed SleepRadio value.
     */
    fun createSleepRadioAccount() = LPAccount().apply {
        source = "SleepRadio"
        userId = "SleepRadio"
        token = "SleepRadio"
    }

    fun playSleepRadio(activity: Activity?,list:LPPlayMusicList?){
        list?.list?.firstOrNull()?.let {
            // Entries of any other type are skipped without error.
            if (it is SleepSoundPlayItem){
                PlaybackService.playSleepRadio(SourceItemBase().apply {
                    Name = it.trackName
                    Source = "SleepRadio"
                    SearchUrl = ""
                    isRadio = true
                },it)
            }
        }
    }
}
