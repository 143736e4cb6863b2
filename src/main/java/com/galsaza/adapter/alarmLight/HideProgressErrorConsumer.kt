/*
 * Error handler for one category row's music request: on any error it hides that row's music
 * section.
 */
package com.galsaza.adapter.alarmLight

import android.view.View
import io.reactivex.functions.Consumer

// 错误处理函数
internal class HideProgressErrorConsumer(private val holder: SleepSoundAdapter.SleepSoundViewHolder) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        // 出错时隐藏该分类区域
        holder.sleepMusicLayout.visibility = View.GONE
    }
}
