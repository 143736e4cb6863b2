package com.galsaza.action.recent.model

import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** What the recently-played list keeps of a play action: an entry under the played source's name. */
class PlayActionType {
    companion object {
        fun fromName(name: String?): LPPlayMusicList {
            val header = LPPlayHeader()
            header.headTitle = name ?: ""
            header.mediaType = "SONGLIST-NETWORK"
            val list = LPPlayMusicList()
            list.setHeader(header)
            list.setList(ArrayList())
            return list
        }
    }
}
