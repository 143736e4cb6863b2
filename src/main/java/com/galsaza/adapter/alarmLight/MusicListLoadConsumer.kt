/*
 * Applies a fetched music list to one category row: the row's music section shows only when the
 * list has entries, and the list is handed to the row's adapter.
 */
package com.galsaza.adapter.alarmLight

import android.view.View
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import io.reactivex.functions.Consumer

internal class MusicListLoadConsumer(
    private val holder: SleepSoundAdapter.SleepSoundViewHolder,
    private val musicAdapter: AlarmLightMusicAdapter?
) : Consumer<LPPlayMusicList> {

    override fun accept(t: LPPlayMusicList) {
        if (t.list.isEmpty()) {
            holder.sleepMusicLayout.visibility = View.GONE
        } else {
            holder.sleepMusicLayout.visibility = View.VISIBLE
        }
        // A null adapter means only visibility changes.
        musicAdapter?.musicList = t
        musicAdapter?.notifyDataSetChanged()

    }
}
