package com.galsaza.view.pagesmsccontent.search.utils

import com.zentalia.wiimlight.R

/** The default cover of an item by the head type of its list (1 playlist, 2 album, 3 artist, 4 station). */
class IconResolver {
    companion object {
        fun getHeadTypeIcons(): Map<Int?, Int> = mapOf(
            1 to R.mipmap.lpms_playlist_default,
            2 to R.mipmap.lpms_album_default,
            3 to R.mipmap.lpms_artist_default,
            4 to R.mipmap.lpms_station_default
        )
    }
}
