/*
 * Lists playable items for choosing an alarm sound, and marks the chosen row with a play or pause
 * control. bindMusicList stores the list and its account source, and that source decides how
 * artwork loads, whether the artist is shown and whether the play button appears.
 * updateSelectedItem and updateSelectionTag set which row counts as chosen and how it is labelled.
 * The shared LightAlarmUtils.pausedPlaybackKey picks both the play/pause icon and the action a tap
 * sends to the PlaybackActionListener. musicList is lateinit, so bindMusicList must run before any
 * play tap.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.utils.glide.BitmapLoadingListener
import com.utils.glide.GlideMgtUtil
import com.utils.glide.ImageLoadConfig
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.app.WAApplication

import config.ThemeColors

/**
 * Adapter for alarm select data.
 */
class AlarmFavoriteDataInfoAdapter(context: Context) :
    BaseQuickAdapter<LPPlayItem, BaseViewHolder>(R.layout.item_alarm_favorite_data_info, ArrayList()),
    LoadMoreModule {
    /**
     * The code compares this against "default", "SleepRadio" and "SleepSound". Any other value, or
     * null, falls to the network-image branch.
     */
    private var source: String? = null

    private var selectedItem: LPPlayItem? = null
    lateinit var musicList: LPPlayMusicList
        private set
    var listener: PlaybackActionListener? = null
        private set
    /**
     * It only affects the selected row, and setting it does not rebind, so the change appears on
     * the next bind.
     */
    private var selectionTag: String? = ""
    override fun convert(holder: BaseViewHolder, lpPlayItem: LPPlayItem) {
        // A square request of width_60 pixels with width_4 rounded corners is rebuilt on each
        // bind, with global_images as placeholder and error image.
        val newSize = WAApplication.me.resources.getDimensionPixelSize(R.dimen.width_60)
        val size = ImageLoadConfig.OverrideSize(newSize, newSize)
        val config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false)
            .setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images)
            .setSize(size).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setRoundedCorners(true).setRadius(context.resources.getDimensionPixelOffset(R.dimen.width_4))
            .build()
        // For the default source, trackImage holds a skin drawable name. An empty name is written
        // back into the item, for example trackId "0" becomes "icon_sound_mute", so later binds
        // reuse it.
        if (source == "default") {
            if (TextUtils.isEmpty(lpPlayItem.trackImage)) {
                if (lpPlayItem.trackId == "0") {
                    lpPlayItem.trackImage = "icon_sound_mute"
                } else {
                    lpPlayItem.trackImage = "icon_sound_nol"
                }
            }
            holder.setImageDrawable(R.id.iv_music_icon, SkinResources2.loadDrawable(lpPlayItem.trackImage))
        } else {
            GlideMgtUtil.loadBitmap(context.applicationContext, lpPlayItem.trackImage, config,
                object : BitmapLoadingListener {
                    override fun onError() {
                        holder.setImageResource(R.id.iv_music_icon, R.drawable.global_images)
                    }

                    override fun onSuccess(bitmap: Bitmap) {
                        holder.setImageBitmap(R.id.iv_music_icon, bitmap)
                    }
                })
        }
        holder.setText(R.id.tv_music_name, lpPlayItem.trackName)
        // Sleep sources never show the artist line, even when an artist is present.
        if (TextUtils.isEmpty(lpPlayItem.trackArtist) || source == "SleepRadio" || source == "SleepSound") {
            holder.setGone(R.id.tv_artist_name, true)
        } else {
            holder.setVisible(R.id.tv_artist_name, true)
            holder.setText(R.id.tv_artist_name, lpPlayItem.trackArtist)
        }
        var mAnimationDrawable =
            SkinResources2.loadDrawable("anim_play_beat_note_switch") as AnimationDrawable
        var play_choose = SkinResources2.tintAnimation(mAnimationDrawable, ThemeColors.accentColor)
        (play_choose as AnimationDrawable).start()
        holder.setImageDrawable(R.id.iv_beat, play_choose)
        holder.setImageDrawable(R.id.iv_choose, SkinResources2.loadDrawable("icon_alarm_choose"))
        val ivPlay = holder.getView<ImageView>(R.id.iv_play)
        // The icon follows the shared playback state: "PLAYING" shows the pause image, and
        // anything else shows the play image.
        if (LightAlarmUtils.pausedPlaybackKey == "PLAYING") {
            ivPlay.setImageDrawable(SkinResources2.loadDrawable("sound_choose_pause"))
        } else {
            ivPlay.setImageDrawable(SkinResources2.loadDrawable("sound_choose_play"))
        }
        if (null != selectedItem) {
            // Rows are matched by trackId rather than identity, so a selected item with trackId
            // "12" marks every row whose trackId is "12".
            if (selectedItem?.trackId == lpPlayItem.trackId) {
                holder.setVisible(R.id.ll_choose, true)
                // Local sources and the "Current Selection" tag hide the play button
                if (source == "default" || selectionTag == "Current Selection") {
                    holder.setGone(R.id.iv_beat, true)
                    holder.setGone(R.id.iv_play, true)
                } else {
                    // For other sources the beat stays hidden while the play button is shown.
                    holder.setGone(R.id.iv_beat, true)
                    holder.setGone(R.id.iv_play, false)
                }
            } else {
                // Recycled holders may still show the choose layout from an earlier selected row,
                // so it is hidden explicitly.
                holder.setGone(R.id.ll_choose, true)
            }
        } else {
            holder.setGone(R.id.ll_choose, true)
        }
        ivPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The state is read at tap time, so a tap after playback starts sends onPause even
                // when the icon was bound earlier.
                if (LightAlarmUtils.pausedPlaybackKey != "PLAYING") {
                    listener?.onPlay(musicList, lpPlayItem)
                } else {
                    listener?.onPause()
                }
            }
        })
    }

    fun updateSelectedItem(item: LPPlayItem?) {
        selectedItem = item
        // This rebinds every row, so the old selection is cleared and the new one is marked.
        notifyDataSetChanged()
    }

    fun bindMusicList(data: LPPlayMusicList) {
        // Only the source and the list used for play callbacks are stored, and the rows shown come
        // from the adapter's own data. A null account leaves source null.
        source = data.account?.source
        musicList = data
    }

    fun updateSelectionTag(tag: String?) {
        selectionTag = tag
    }

    /**
     * The listener property has a private setter, so this is the only way to assign it from
     * outside.
     */
    fun setPlaybackActionListener(click: PlaybackActionListener) {
        listener = click
    }

    /**
     * onPlay receives the whole bound list along with the tapped item.
     */
    interface PlaybackActionListener {
        fun onPlay(musicList: LPPlayMusicList, item: LPPlayItem)
        fun onPause()
    }
}
