package com.zentalia.lpmsspotifyui.page

import com.zentalia.lpmsspotify.bean.SpotifyPlayItem

/**
 * The page of one Spotify item: a playlist's, album's or show's tracks, an artist's top tracks,
 * listed like the user's library (the item's path), with their actions.
 */
class FragSpotifyDetail(playItem: SpotifyPlayItem?) : FragSpotifyLibrarySearch(playItem)
