/*
 * Plays one vTuner station and checks whether a given id is what the current device is playing.
 * playAsRadio takes only the first channel of the list and copies its fields into one AlbumInfo
 * with the fixed "vTuner" source. It wraps that in a SourceItemBase flagged as radio and hands
 * both to PlaybackService. It then updates the menu panel and shows the tune-in play control.
 */
package com.galsaza.action.vtuner

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.PlaybackService
import com.galsaza.view.pagesmsccontent.FragMenuContentCT
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

object RadioPlayHelper {
    /**
     * 判断是否是当前播放的radio
     */
    fun isCurrentSong(id: String?): Boolean {
        // Returns false when there is no current device or any link up to realSongId is null, so a
        // null id never counts as current.
        val curDevice = WAApplication.me.currentDevice
        return curDevice?.devInfoExt?.albumInfo?.realSongId?.let {
            it == id
        } ?: false
    }

    fun playAsRadio(activity: Activity?, vtunerStationInfo: LPPlayMusicList?) {
        // Does nothing for a null or empty list; channels after the first are ignored.
        vtunerStationInfo?.list?.firstOrNull()?.let { vtunerChannel ->
            val albumInfo = ArrayList<AlbumInfo>()
            val info = AlbumInfo()
            info.album = vtunerChannel.albumName
            info.title = vtunerChannel.trackName
            info.album_id = "0"
            info.creator = "vTuner"
            info.artist = "vTuner"
            info.sourceType = "vTuner"
            info.albumArtURI = vtunerChannel.trackImage
            info.playUri = vtunerChannel.trackUrl
            // a non-numeric track id leaves the default song id
            try {
                // A null trackId gives 0.
                info.song_id = vtunerChannel.trackId?.toLong() ?: 0
            } catch (e: Exception) {
            }
            albumInfo.add(info)
            val item = SourceItemBase()
            item.Name = info.title
            item.Source = "vTuner"
            item.SearchUrl = ""
            item.isRadio = true
            // Index 0 starts playback at the single entry just added.
            PlaybackService.playAlbumList(item, albumInfo, 0)
            FragMenuContentCT.updatePanelState(activity as FragmentActivity?, true)
            FragMenuContentCT.showTuneInPlayControl(activity)


        }
    }

}
