/*
 * Shows a full-screen popup menu anchored to the bottom for one iHeartRadio item, letting the user
 * add or remove it as a favorite or save it as a preset. All the work happens in the constructor:
 * it inflates the layout, finds and wires the views and builds the image config. It then calls
 * populateData, which loads the cover and title and fetches the favorites list to decide whether
 * the item is already a favorite. The `favorite` flag set by that lookup decides, in onClick,
 * whether the favorite button removes or adds. Each of the three buttons ends by posting dismiss
 * to the main-looper handler, including on failure.
 */
package com.galsaza.action.iheartradio.more

import android.content.Intent
import android.os.Handler
import android.os.Looper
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
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.playlist.iheartradio.favorite.IHeartFavoriteManager
import com.galsaza.action.source.account.PlayActionType
import com.galsaza.action.iheartradio.api.IHeartRadioService
import com.galsaza.model.PresetModeItem
import com.galsaza.model.newiheartradio.model.IHeartRadioItem
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc

/**
 * Callers use IHeartMoreFactory.show. Creating the instance is enough, because init shows it and
 * nothing is kept of the new object.
 */
class IHeartMorePopup(
    val fragment: Fragment?,
    private val playItem: LPiHeartPlayItem?,
) : PopupWindow(LPMSConfig.sContext), View.OnClickListener {

    private var rootView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var splitView: View? = null
    private var favoriteView: TextView? = null
    private var presetView: TextView? = null
    private var closeView: TextView? = null
    /**
     * Set to true only by the favorites lookup in populateData when an entry's id matches. It
     * starts false, so if the lookup fails or has not finished, a tap on favorite takes the add
     * path.
     */
    private var favorite: Boolean = false
    private var imageConfig: ImageLoadConfig? = null
    /**
     * Bound to the main looper so that view updates and dismiss, when requested from service
     * callbacks, run on the main thread whatever thread calls back.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object IHeartMoreFactory {
        @JvmStatic
        fun show(fragment: Fragment?, playItem: LPiHeartPlayItem?) {
            IHeartMorePopup(fragment, playItem)
        }
    }

    init {
        // With no fragment, or one not attached, nothing is inflated and the popup is never shown,
        // so every view field stays null.
        if (fragment != null && fragment.isAdded) {
            rootView = LayoutInflater.from(LPMSConfig.sContext).inflate(R.layout.pop_iheartradio_more, null)
            // When ActivityHelper reports that the activity needs a bottom inset, the content gets
            // bottom padding of the width_24 dimension.
            if (ActivityHelper.needsBottomInset(fragment.activity)) {
                rootView?.setPadding(0, 0, 0, LPMSConfig.sResources.getDimensionPixelSize(R.dimen.width_24))
            }

            contentView = rootView
            setBackgroundDrawable(null)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            // Outside touches do not dismiss it, so the popup closes through the buttons'
            // postDismiss or through the back key, which a focusable PopupWindow handles.
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style
            findViews()
            bindClickListeners()
            // buildImageConfig must run before populateData, which passes imageConfig to the cover
            // load; in the reverse order the load would get null.
            buildImageConfig()
            populateData()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun findViews() {
        coverImage = rootView?.findViewById(R.id.iheartradio_more_cover)
        titleView = rootView?.findViewById(R.id.iheartradio_more_title)
        splitView = rootView?.findViewById(R.id.iheartradio_split_device)
        favoriteView = rootView?.findViewById(R.id.iheartradio_more_favorite)
        presetView = rootView?.findViewById(R.id.iheartradio_more_preset)
        closeView = rootView?.findViewById(R.id.iheartradio_more_close)

        // Apply skin texts
        val favoriteText = SkinResources2.getString("iheartradio_Favorite")
        val presetText = SkinResources2.getString("iheartradio_Preset")
        val cancelText = SkinResources2.getString("playview_Cancel")
        favoriteView?.text = favoriteText
        presetView?.text = presetText
        closeView?.text = cancelText
    }

    private fun bindClickListeners() {
        favoriteView?.setOnClickListener(this)
        presetView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    private fun buildImageConfig() {
        val defaultRes = R.mipmap.lpms_station_default
        imageConfig = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
            .setCrossFade(true)
            .setSkipMemoryCache(false)
            .setAsBitmap(true)
            .setPlaceHolderResId(defaultRes)
            .setErrorResId(defaultRes)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    private fun populateData() {
        playItem?.let { item ->
            val context = LPMSConfig.sContext
            GlideImageLoader.loadImage(context, coverImage, item.getTrackImage(), imageConfig, null)
            titleView?.text = item.getTrackName()
            // The preset button is hidden whenever the global sHidePreset flag is set, whatever
            // the item is.
            presetView?.visibility = if (LPMSConfig.sHidePreset) View.GONE else View.VISIBLE

            // Check favorite state from iHeartRadio favorites list
            ActivityHelper.showLoading(fragment?.activity, 15000)
            // The whole favorites list is fetched with these arguments and searched locally. The
            // loading shown just above is hidden in both callbacks.
            IHeartRadioService.getFavorites("", 999, 0, false, object : IHeartRadioService.IHeartRadioCallback<IHeartRadioItem> {
                override fun onSuccess(favorites: MutableList<IHeartRadioItem>?, hasMore: Boolean) {
                    ActivityHelper.hideLoading(fragment?.activity)
                    // The match key is the artist id when it is present, otherwise the track id.
                    // For example, an item with an empty artist id and track id 42 counts as a
                    // favorite only if some entry's getId() equals 42.
                    val targetId = if (item.getArtistId().isNullOrEmpty()) item.getTrackId() else item.getArtistId()
                    favorites?.forEach { fav ->
                        if (fav.getId() != null && fav.getId() == targetId) {
                            favorite = true
                        }
                    }
                    refreshFavoriteView()
                }

                override fun onError(e: Throwable?) {
                    ActivityHelper.hideLoading(fragment?.activity)
                    refreshFavoriteView()
                }
            })
        }
    }

    /**
     * Posted to the main looper, this makes the favorite button visible once the lookup finishes,
     * whether it succeeded or failed. Only for a favorite does it swap in the liked icon and the
     * Unfavorite text; otherwise the text set in findViews stays.
     */
    private fun refreshFavoriteView() {
        handler.post {
            favoriteView?.visibility = View.VISIBLE
            if (favorite) {
                val drawable = LPMSConfig.sResources.getDrawable(R.drawable.lpms_icon_liked)
                favoriteView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                favoriteView?.text = SkinResources2.getString("iheartradio_Unfavorite")
            }
        }
    }

    private fun postDismiss() {
        handler.post { this.dismiss() }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iheartradio_more_favorite -> {
                ActivityHelper.showLoading(fragment?.activity, 15000)
                // Chooses remove or add from the flag found by the lookup. Both paths toast, hide
                // the loading and dismiss, but only a success sends the broadcast.
                if (favorite) {
                    IHeartFavoriteManager.removeFavorite(playItem, object : ResponseCallback() {
                        override fun onSuccess(response: Any?) {
                            ToastUtils.show(LPMSConfig.sContext, SkinResources2.getString("iheartradio_Station_deleted_from_your_Favorite_Stations"))
                            ActivityHelper.hideLoading(fragment?.activity)
                            // Broadcast with the action string "iHeartRadio Favorite changed", so
                            // receivers registered for that action learn of the change; it is sent
                            // only after a successful change.
                            fragment?.activity?.sendBroadcast(Intent("iHeartRadio Favorite changed"))
                            postDismiss()
                        }

                        override fun onError(error: Exception?) {
                            ToastUtils.show(LPMSConfig.sContext, SkinResources2.getString("iheartradio_Delete_fail"))
                            ActivityHelper.hideLoading(fragment?.activity)
                            postDismiss()
                        }
                    })
                } else {
                    IHeartFavoriteManager.addFavorite(playItem, object : ResponseCallback() {
                        override fun onSuccess(response: Any?) {
                            ToastUtils.show(LPMSConfig.sContext, SkinResources2.getString("iheartradio_Station_added_to_your_Favorite_Stations"))
                            ActivityHelper.hideLoading(fragment?.activity)
                            fragment?.activity?.sendBroadcast(Intent("iHeartRadio Favorite changed"))
                            postDismiss()
                        }

                        override fun onError(error: Exception?) {
                            ToastUtils.show(LPMSConfig.sContext, SkinResources2.getString("iheartradio_Added_fail"))
                            ActivityHelper.hideLoading(fragment?.activity)
                            postDismiss()
                        }
                    })
                }
            }

            R.id.iheartradio_more_preset -> {
                // Builds a preset request from the play item. The track URL goes into searchUrl,
                // the track name serves as both title and queueName, and the image URL as
                // strImgUrl. The user name comes from the iHeartRadio login info, the numeric
                // search fields are zeroed, and the rest are nulled.
                val presetItem = PresetModeItem()
                presetItem.activity = fragment?.activity
                presetItem.parent = fragment?.view
                presetItem.search_id = 0L
                presetItem.searchUrl = playItem?.getTrackUrl()
                presetItem.title = playItem?.getTrackName()
                presetItem.search_page = 0
                presetItem.page_count = 0
                presetItem.strImgUrl = playItem?.getTrackImage()
                presetItem.albumlist = null
                presetItem.queueName = playItem?.getTrackName()
                presetItem.sourceType = "iHeartRadio"
                presetItem.Url = null
                presetItem.Metadata = null
                presetItem.isRadio = false
                presetItem.loginUserName = PlayActionType.factory.getLoginInfo("iHeartRadio").userName
                PubPresetFuc().showRadioPresetDialog(presetItem)
                postDismiss()
            }

            R.id.iheartradio_more_close -> {
                postDismiss()
            }
        }
    }
}
