package com.lpms.soundcloudui.listener

import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.lpms.core.AppContextHolder
import com.lpms.soundcloud.api.SoundCloudApi
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import androidx.fragment.app.Fragment
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex
import com.zentalia.lpmssoundcloudui.view.TrackActionPopup

/**
 * What a tap on a SoundCloud row does: a track (item type 5) is played through the host's helper
 * with the rest of its section; anything else opens its own page. "More" on a row opens the
 * item's action sheet.
 */
class SoundCloudItemClickListener(private val fragment: Fragment) {

    fun onItemClick(item: SoundCloudPlayItem, section: LPPlayMusicList?) {
        if (item.itemType == 5 && section != null) {
            val musicList = LPPlayMusicList()
            musicList.setHeader(section.header)
            musicList.setList(section.list)
            musicList.setIndex(section.list?.indexOf(item) ?: 0)
            musicList.setAccount(SoundCloudApi.getAccount())
            AppContextHolder.lpmsHelper?.play(fragment.activity, musicList, item.trackId)
        } else {
            val page = FragSoundCloudIndex()
            page.setCurrentItem(item)
            FragmentNavigator.showFragment(fragment, page, true)
        }
    }

    /** The action sheet of the item, under its section's header. */
    fun onMoreClick(item: SoundCloudPlayItem, section: LPPlayMusicList?) {
        val list = LPPlayMusicList()
        list.setHeader(section?.header)
        list.setList(listOf(item))
        list.setIndex(item.position)
        list.setAccount(SoundCloudApi.getAccount())
        TrackActionPopup.show(fragment, list)
    }
}
