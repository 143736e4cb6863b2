/*
 * Shows a row of tracks from one play list as cover images with titles, and starts playback when a
 * track is tapped. Setting musicList refreshes every row. Each bind resets the item's layout size,
 * loads the cover asynchronously through the Glide helper and installs a click handler. On click,
 * the list's header media source picks which helper turns the single track into a playable list
 * for the playback controller.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.utils.glide.BitmapLoadingListener
import com.utils.glide.GlideMgtUtil
import com.utils.glide.ImageLoadConfig
import com.galsaza.action.playlist.PlaybackController
import com.galsaza.action.x.sleepradio.SleepRadioHelper
import com.galsaza.action.x.sleepsound.SleepSoundHelper
import com.galsaza.app.WAApplication
import config.ThemeColors

class AlarmLightMusicAdapter(private val context: Context) :
    androidx.recyclerview.widget.RecyclerView.Adapter<AlarmLightMusicAdapter.MusicViewHolder>() {

    /**
     * Null shows no items; assigning any value, even the same list, redraws all rows.
     */
    var musicList: LPPlayMusicList? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Holds references to item child views.
     */
    class MusicViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        val cover: ImageView = v.findViewById(R.id.iv_icon)
        val title: TextView = v.findViewById(R.id.tv_title)
        val infoLayout: RelativeLayout = v.findViewById(R.id.rl_info)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        // Only the first item gets a start margin
        if (position == 0) {
            val layoutParams = RelativeLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.width_154),
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = context.resources.getDimensionPixelSize(R.dimen.width_18)
            }
            holder.infoLayout.layoutParams = layoutParams
        } else {
            val layoutParams = RelativeLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.width_154),
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            holder.infoLayout.layoutParams = layoutParams
        }

        // If the list is null or the element at this position is null, nothing below runs, so the
        // holder keeps whatever cover, title and click handler it last showed.
        this@AlarmLightMusicAdapter.musicList?.list.let { list ->
            list?.get(position)?.let { item ->
                val imageSize = WAApplication.instance.resources.getDimensionPixelSize(R.dimen.width_142)
                val size = ImageLoadConfig.OverrideSize(
                    imageSize,
                    imageSize
                )
                val config =
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setSize(size)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setRoundedCorners(true)
                        .setRadius(
                            context.resources.getDimensionPixelOffset(R.dimen.width_4),
                        ).build()

                GlideMgtUtil.loadBitmap(context.applicationContext, item.trackImage, config, object : BitmapLoadingListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        // The bitmap arrives after the load completes and is set on the holder
                        // captured at bind time.
                        holder.cover.setImageBitmap(bitmap)
                    }

                    override fun onError() {
                        holder.cover.setImageResource(R.drawable.global_images)
                    }
                })
                holder.title.text = item.trackName
                holder.title.setTextColor(ThemeColors.tabTextColor)

                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Read at tap time, not at bind time, so a list replaced after binding
                        // decides the helper; only the exact source "SleepSound" uses the sleep
                        // sound builder, and any other value or null uses the sleep radio one.
                        val source = musicList?.header?.mediaSource
                        val list = if (source == "SleepSound") {
                            SleepSoundHelper.buildSleepSoundList(item)
                        } else {
                            SleepRadioHelper.buildSleepRadioList(item)
                        }
                        // Only the list built from this one tapped track is played.
                        PlaybackController.getInstance().playMusicList(null, list, "")
                    }
                })
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_alarm_light_music, parent, false)
        return MusicViewHolder(view)
    }

    /**
     * Zero when either the list or its items are null.
     */
    override fun getItemCount(): Int = musicList?.list?.size ?: 0

}
