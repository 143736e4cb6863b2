/*
 * Takes the first track of a RadioParadise music list and either plays it on the current device or
 * hands it to the alarm picker as an alarm choice. Null or empty lists are ignored in both paths.
 */
package com.galsaza.action.x.alarmmusic

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.app.WAApplication
import com.galsaza.model.alarm.AlarmContextItem
import com.galsaza.service.PlaybackService
import com.galsaza.view.alarm.AlarmMusicSelectActivity
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import config.AppConfig

object AlarmMusicHelper {
    fun playAlarmMusic(activity: Activity?,list: LPPlayMusicList?){
        // Only the first entry is used, and an empty list does nothing.
        list?.list?.firstOrNull()?.let { item->
            PlaybackService.playRadioParadiseItem(item)
            WAApplication.instance.currentDevice?.devInfoExt?.dlnaTrackURI = item.trackImage
            // The player panel is updated only when config does not hide it and the caller is a
            // FragmentActivity.
            if (!AppConfig.hidePlayerPanel && activity is FragmentActivity) {
                FragMenuContentCT.updatePanelState(activity, true)
                FragMenuContentCT.showLprPlayControl(activity)
            }
        }
    }

    fun selectAlarmMusic(fragment: Fragment?,list:LPPlayMusicList?){
        list?.list?.firstOrNull()?.let {
            // The item is tagged RadioParadise and named after the track. It reaches the picker
            // only when the fragment's host is an AlarmMusicSelectActivity.
            val alarmContextItem = AlarmContextItem("RadioParadise", it)
            alarmContextItem.name = it.trackName
            (fragment?.activity as? AlarmMusicSelectActivity)?.onMusicSelected(alarmContextItem)
        }
    }
}
