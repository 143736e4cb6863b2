/*
 * Builds the fixed index menu as one section with a SoundCloud header and three entries: likes,
 * playlists and followings. Each entry keeps its API path in both trackId and path. Each entry
 * gets item type 0, not 5, so the click listener opens a page for it instead of playing it. A new
 * mutable list is built on every call.
 */
package com.lpms.soundcloudui.data

import com.lpms.config.LPMSConfig
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.wiimlight.R

/**
 * The SoundCloud index menu: the user's liked tracks, playlists and followed artists.
 */
object IndexDataProvider {

    fun getIndexList(): MutableList<LPPlayMusicList> {
        // Each path asks for 50 results at most.
        val likes = entry(R.string.Sound_Cloud_Likes, "me/likes/tracks?access=playable&limit=50", 0)
        val playlists = entry(R.string.Sound_Cloud_Playlists, "me/playlists?limit=50", 0)
        // Only the playlists entry is flagged as library playlists.
        playlists.isLibraryPlaylists = true
        val following = entry(R.string.Sound_Cloud_Following, "me/followings?limit=50", 0)
        val header = SoundCloudHeader()
        header.mediaSource = "SoundCloud"
        header.headTitle = "SoundCloud"
        val list = LPPlayMusicList()
        list.setHeader(header)
        list.setList(listOf(likes, playlists, following))
        return mutableListOf(list)
    }

    private fun entry(title: Int, path: String, type: Int): SoundCloudPlayItem {
        val item = SoundCloudPlayItem()
        // The title is a resolved string resource, not a raw id.
        item.trackName = LPMSConfig.getSafeString(title)
        item.trackId = path
        item.path = path
        item.itemType = type
        return item
    }
}
