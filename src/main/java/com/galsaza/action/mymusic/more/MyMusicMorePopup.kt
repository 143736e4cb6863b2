/*
 * Shows a full-screen popup menu anchored to the bottom for a music playlist, offering to add it
 * to the play queue, save it as a preset, or close. The constructor does all the work. It inflates
 * the layout, finds the views and sets their texts and enabled state, then wires the clicks. It
 * builds an image config whose placeholder depends on the header type, fills the header and shows
 * the popup. The queue action is a two-step asynchronous chain: it first browses the current queue
 * and, only on success, adds the playlist's items through the current server, with loading, toasts
 * and dismiss handled in each callback.
 */
package com.galsaza.action.mymusic.more

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lpms.config.LPMSConfig
import com.common.ui.ActivityHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.model.PresetModeItem
import com.galsaza.service.PlaybackService
import com.galsaza.service.PlayerService
import com.galsaza.service.callback.QueueCallback
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc
import org.teleal.cling.c.a.a.n
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * MyMusic 页面 - more 按钮弹出菜单
 * 对应布局: pop_my_music_more.xml
 */
class MyMusicMorePopup(
    private val playlist: LPPlayMusicList?,
    private val presetItem: PresetModeItem?,
    private val fragment: Fragment?,
) : PopupWindow(LPMSConfig.sContext), View.OnClickListener {

    private var rootView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var wrapperView: View? = null
    private var favoriteView: TextView? = null
    private var queueView: TextView? = null
    private var presetView: TextView? = null
    private var closeView: TextView? = null
    private var imageConfig: ImageLoadConfig? = null
    /**
     * Main-looper handler used only by postDismiss, so dismiss runs on the main thread even when
     * it is called from a queue callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object MyMusicMoreFactory {
        @JvmStatic
        fun show(playlist: LPPlayMusicList?, presetItem: PresetModeItem?, fragment: Fragment?) {
            MyMusicMorePopup(playlist, presetItem, fragment)
        }
    }

    init {
        // Without an attached fragment nothing is built or shown, and the ?. calls elsewhere have
        // no effect.
        if (fragment != null && fragment.isAdded) {
            rootView = LayoutInflater.from(LPMSConfig.sContext).inflate(R.layout.pop_my_music_more, null)
            if (ActivityHelper.needsBottomInset(fragment.activity)) {
                rootView?.setPadding(0, 0, 0, LPMSConfig.sResources.getDimensionPixelSize(R.dimen.width_24))
            }

            contentView = rootView
            setBackgroundDrawable(null)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style
            findViews()
            bindClickListeners()
            // buildImageConfig comes before populateHeader because the header's cover load reads
            // imageConfig.
            buildImageConfig()
            populateHeader()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun findViews() {
        coverImage = rootView?.findViewById(R.id.my_music_more_cover)
        titleView = rootView?.findViewById(R.id.my_music_more_title)
        subtitleView = rootView?.findViewById(R.id.my_music_more_subtitle)
        wrapperView = rootView?.findViewById(R.id.lpms_my_music_wrapper)
        favoriteView = rootView?.findViewById(R.id.my_music_more_add_to_project_favorite)
        queueView = rootView?.findViewById(R.id.my_music_more_add_queue)
        presetView = rootView?.findViewById(R.id.my_music_more_add_preset)
        closeView = rootView?.findViewById(R.id.my_music_more_close)

        // Apply skin texts
        val addPreset = SkinResources2.getString("Add to Preset")
        // These texts come from the skin string table by key; the favorite and close texts are not
        // set here.
        val addQueue = SkinResources2.getString("Add to Queue")
        presetView?.text = addPreset
        queueView?.text = addQueue

        // Disable queue button when the helper does not support queueing
        val helper = LPMSConfig.sLPMSHelper
        // When sLPMSHelper is null the queue button stays enabled. It is greyed to 40% alpha and
        // disabled only for a helper that reports no queue support.
        if (helper != null && !helper.supportsQueue()) {
            queueView?.isEnabled = false
            queueView?.alpha = 0.4f
        }

        // Show preset button only when a preset item is given
        presetView?.visibility = if (presetItem != null) View.VISIBLE else View.GONE
    }

    private fun bindClickListeners() {
        favoriteView?.setOnClickListener(this)
        presetView?.setOnClickListener(this)
        queueView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    private fun populateHeader() {
        // Without a playlist or header, the title, subtitle and cover are left as the layout has
        // them. An empty or null creator hides the subtitle row instead of showing blank text.
        playlist?.header?.let { header ->
            titleView?.text = header.headTitle
            if (TextUtils.isEmpty(header.creator)) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = header.creator
            }
            GlideImageLoader.loadImage(LPMSConfig.sContext, coverImage, header.imageUrl, imageConfig, null)
        }
    }

    private fun buildImageConfig() {
        // Picks the placeholder and error image from headType: 3 uses the artist default, 2 the
        // album default, and any other value or a missing header the playlist default.
        val defaultRes = when (playlist?.header?.headType) {
            3 -> R.mipmap.lpms_artist_default
            2 -> R.mipmap.lpms_album_default
            else -> R.mipmap.lpms_playlist_default
        }
        imageConfig = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
            .setSkipMemoryCache(false)
            .setAsBitmap(true)
            .setPlaceHolderResId(defaultRes)
            .setErrorResId(defaultRes)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    private fun postDismiss() {
        handler.post { this.dismiss() }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.my_music_more_add_to_project_favorite -> {
                // Only dismisses the popup
                postDismiss()
            }

            R.id.my_music_more_add_preset -> {
                // The dismiss is posted first, and the preset dialog is requested 200 ms later
                // through ActivityHelper. The dialog gets presetItem, which is non-null here
                // because the button is hidden otherwise.
                postDismiss()
                ActivityHelper.postDelayed({
                    PubPresetFuc()
                        .showPresetDialog(presetItem)
                }, 200)
            }

            R.id.my_music_more_add_queue -> {
                ActivityHelper.showLoading(fragment?.activity, 10000)
                // The current queue is browsed first, and only its success leads to the add. A
                // browse failure shows the same failure toast as a failed add.
                PlaybackService.browseCurrentQueue(object :
                    PlayerService.PlayerQueueCallback {
                    override fun onSuccess(currentQueueItem: SourceCurrentQueueItem) {
                        // The item built here is passed, together with the playlist's tracks,
                        // through n.f to addToQueue with the arguments 0 and 1.
                        val sourceItem = SourceItemBase()
                        sourceItem.Name = "CurrentQueue"
                        sourceItem.Source = ""
                        sourceItem.SearchUrl = ""
                        sourceItem.isRadio = false
                        sourceItem.Quality = "2"

                        val service = WAApplication.instance.currentServer
                        service?.addToQueue(
                            n.f(sourceItem, playlist?.list),
                            0, 1,
                            object : QueueCallback {
                                // Success and failure of the add both hide the loading started at
                                // the click, show a toast and post dismiss, so the popup closes
                                // either way.
                                override fun onSuccess(map: MutableMap<*, *>?) {
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    ToastUtils.show(
                                        LPMSConfig.sContext,
                                        SkinResources2.getString("content_Added_successfully")
                                    )
                                    postDismiss()
                                }

                                override fun onError(e: Throwable) {
                                    ActivityHelper.hideLoading(fragment?.activity)
                                    ToastUtils.show(
                                        LPMSConfig.sContext,
                                        SkinResources2.getString("content_Added_failed")
                                    )
                                    postDismiss()
                                }
                            })
                    }

                    override fun onError(e: Throwable) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        ToastUtils.show(
                            LPMSConfig.sContext,
                            SkinResources2.getString("content_Added_failed")
                        )
                        postDismiss()
                    }
                })
            }

            R.id.my_music_more_close -> {
                postDismiss()
            }
        }
    }
}
