/*
 * Shows a full-screen, bottom-anchored action popup for one Deezer track, built and displayed from
 * its init block when the fragment is attached. Init finds the views, wires this class as their
 * click listener and calls bindData. bindData fills title, subtitle and cover from the first list
 * item, then re-requests the track URL and swaps in the fetched item with the same trackId.
 * updateViews then reveals the remove, collection and insert actions that item carries. Clicks run
 * the matching request or navigation and dismiss the popup through the main-thread handler.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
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
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.lpms.deezer.DeezerHelper
import com.lpms.deezer.callback.DeezerCallback
import com.lpms.deezerui.DrawableRes
import com.lpms.deezerui.IconRes
import com.lpms.deezerui.IdRes
import com.lpms.deezerui.LayoutRes
import com.lpms.deezerui.StyleRes
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.zentalia.lpmsrecyclerview.DimenRes
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationCenter

/**
 * musicList supplies the item and header; trackList, when given, is what the add-to-playlist
 * action opens instead of the single item.
 */
@SuppressLint("DiscouragedPrivateApi")
class DeezerPopupMenu(
    private val musicList: LPPlayMusicList?,
    private val trackList: List<LPPlayItem>?,
    private val fragment: Fragment?
) : PopupWindow(AppContextHolder.context), View.OnClickListener {
    private var contentView: View? = null
    private var cover: ImageView? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var removeView: TextView? = null
    private var collectionView: TextView? = null
    private var insertView: TextView? = null
    private var addToPlaylistView: TextView? = null
    private var artistView: TextView? = null
    private var albumView: TextView? = null
    private var closeButton: TextView? = null
    /**
     * Set from musicList in bindData and possibly replaced by the fetched copy; every click action
     * reads whichever value is current.
     */
    private var playItem: LPDeezerPlayItem? = null
    private var header: LPDeezerHeader? = null
    private var collected = false
    /**
     * Fields are declared above the init block, and Kotlin runs property initializers and init
     * blocks in source order, so this handler exists and the null initializers have already run
     * before init assigns the views.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun bindClickListeners() {
        removeView?.setOnClickListener(this)
        collectionView?.setOnClickListener(this)
        insertView?.setOnClickListener(this)
        addToPlaylistView?.setOnClickListener(this)
        artistView?.setOnClickListener(this)
        albumView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    /**
     * One placeholder serves both while loading and on failure; the memory cache stays on and the
     * disk cache keeps the source image.
     */
    private fun buildImageOptions(placeholder: Int): ImageLoadConfig {
        return ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
            .setSkipMemoryCache(false)
            .setCrossFade(true)
            .setPlaceHolderResId(placeholder)
            .setErrorResId(placeholder)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    private fun bindData() {
        // Only the first list item is used, and only if it is an LPDeezerPlayItem; otherwise
        // playItem stays null and the texts below are set from null values.
        musicList?.list?.let {
            val item = it.firstOrNull()
            if (item is LPDeezerPlayItem) {
                playItem = item
            }
        }
        if (musicList != null) {
            val h = musicList.header
            // A header of any other type is ignored, leaving header null, which later leaves the
            // add-to-playlist list without header or items.
            if (h is LPDeezerHeader) {
                header = h
            }
        }

        // Track title
        titleText?.text = playItem?.trackName

        // Subtitle
        var subtitle = playItem?.trackArtist
        // Artist "A" with album "B" gives "A · B"; an empty artist falls back to the album name
        // alone, and an empty album leaves just "A".
        if (subtitle.isNullOrEmpty()) {
            subtitle = playItem?.albumName
        } else if (!playItem?.albumName.isNullOrEmpty()) {
            subtitle = "$subtitle · ${playItem?.albumName}"
        }
        subtitleText?.text = subtitle

        // Cover image
        val iconRes = when (playItem?.itemType) {
            2 -> IconRes.ic_song_cover
            1 -> IconRes.ic_album_cover
            6 -> IconRes.ic_playlist_cover
            3 -> IconRes.ic_artist_cover
            else -> IconRes.ic_default_cover
        }
        GlideImageLoader.loadImage(
            AppContextHolder.context, cover,
            playItem?.trackImage,
            buildImageOptions(iconRes), null
        )

        // Show action items when available
        if (artistView != null && playItem?.artist != null) {
            artistView!!.setVisibility(View.VISIBLE)
            artistView!!.text = "View artist"
        }
        if (albumView != null && playItem?.album != null) {
            albumView!!.setVisibility(View.VISIBLE)
            albumView!!.text = "View album"
        }

        // Fetch full track info to get actions (remove, collection, etc.)
        ActivityHelper.showLoading(fragment?.activity, 10000L)
        DeezerHelper.instance.requestUrl(playItem?.trackUrl, object : DeezerCallback {
            override fun onError(e: Exception) {
                // On failure the actions come from the passed item, so updateViews runs on both
                // outcomes.
                ActivityHelper.hideLoading(fragment?.activity)
                updateViews()
            }

            override fun onSuccess(response: String) {
                ActivityHelper.hideLoading(fragment?.activity)
                val deezerResult = JsonUtils.fromJson(
                    response,
                    DeezerResult::class.java
                )
                // A null parse result skips the swap and keeps the original item.
                if (deezerResult != null) {
                    val fatherItem = header?.fatherItem
                    val trackUrl = playItem?.trackUrl
                    val musicList = deezerResult.getLPPlayMusicList(fatherItem, trackUrl)
                    musicList?.list?.let {
                        for (item in it) {
                            // The fetched item inherits the old position (0 if missing), which the
                            // add-to-playlist branch uses as the list index; if several items
                            // share the trackId, the last one wins.
                            if (item?.trackId == playItem?.trackId && item is LPDeezerPlayItem) {
                                item.setPosition(playItem?.position ?: 0)
                                playItem = item
                            }
                        }
                    }
                }
                updateViews()
            }
        })
    }

    private fun updateViews() {
        // Posted to the main looper, so the view changes run there whichever thread delivers the
        // request callback.
        handler.post {
            // Remove and collection are offered only for itemType 5; the insert action below is
            // checked for every type.
            if (playItem?.itemType == 5) {
                val playlistRemove = playItem?.playlistRemove
                if (removeView != null && playlistRemove != null) {
                    removeView!!.setVisibility(View.VISIBLE)
                    // The action entry's trackName holds the label text.
                    removeView!!.text = playlistRemove.trackName
                }
                val collection = playItem?.collection
                if (collectionView != null && collection != null) {
                    collectionView!!.setVisibility(View.VISIBLE)
                    collectionView!!.text = collection.trackName
                    collected = collection.isStatus
                    // Only the collected state swaps in the ic_collected icon; otherwise the
                    // layout's drawable stays.
                    if (collected) {
                        collectionView?.setCompoundDrawablesWithIntrinsicBounds(
                            AppContextHolder.resources.getDrawable(DrawableRes.ic_collected),
                            null, null, null
                        )
                    }
                }
            }
            val playlistInsert = playItem?.playlistInsert
            if (insertView != null && playlistInsert != null) {
                insertView!!.setVisibility(View.VISIBLE)
                insertView!!.text = playlistInsert.trackName
            }
        }
    }

    /**
     * Must run before bindClickListeners and bindData, which read these fields; an id absent from
     * the layout leaves its field null, and every use below skips a null field.
     */
    private fun findViews() {
        cover = contentView?.findViewById(IdRes.iv_cover)
        titleText = contentView?.findViewById(IdRes.tv_title)
        subtitleText = contentView?.findViewById(IdRes.tv_subtitle)
        removeView = contentView?.findViewById(IdRes.tv_remove)
        collectionView = contentView?.findViewById(IdRes.tv_collection)
        insertView = contentView?.findViewById(IdRes.tv_insert)
        addToPlaylistView = contentView?.findViewById(IdRes.tv_add_to_playlist)
        artistView = contentView?.findViewById(IdRes.tv_artist)
        albumView = contentView?.findViewById(IdRes.tv_album)
        closeButton = contentView?.findViewById(IdRes.tv_close)
    }

    private fun dismissPopup() {
        // Posting runs the dismissal on the main looper, queued behind anything posted earlier
        // such as updateViews.
        handler.post { dismiss() }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Remove and collection follow one pattern: request the action's path, hide loading and
        // dismiss on both outcomes, and only on success post a "Deezer2" notification (type 1
        // here, 4 for collection) carrying the item as JSON.
        if (id == IdRes.tv_remove) {
            ActivityHelper.showLoading(fragment?.activity, 10000L)
            DeezerHelper.instance.requestUrl(
                playItem?.playlistRemove?.path, object : DeezerCallback {
                    override fun onError(e: Exception) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissPopup()
                    }

                    override fun onSuccess(response: String) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissPopup()
                        NotificationCenter.instance().postNotification(
                            LPMSNotification.builder().tag("Deezer2")
                                .type(1)
                                .data(JsonUtils.toJson(playItem))
                                .build()
                        )
                    }
                })
        } else if (id == IdRes.tv_collection) {
            ActivityHelper.showLoading(fragment?.activity, 10000L)
            DeezerHelper.instance.requestUrl(
                playItem?.collection?.path, object : DeezerCallback {
                    override fun onError(e: Exception) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissPopup()
                    }

                    override fun onSuccess(response: String) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissPopup()
                        NotificationCenter.instance().postNotification(
                            LPMSNotification.builder().tag("Deezer2")
                                .type(4)
                                .data(JsonUtils.toJson(playItem))
                                .build()
                        )
                    }
                })
        } else if (id == IdRes.tv_insert) {
            // The dismiss is posted first on the same handler, so the insert page opens 500 ms
            // later, after the popup is gone.
            dismissPopup()
            handler.postDelayed({
                FragDeezerIndex.openPlaylistInsert(fragment, playItem?.playlistInsert)
            }, 500L)
        } else if (id == IdRes.tv_add_to_playlist) {
            // A fresh list carrying the current account; this path does not dismiss the popup.
            val musicList = LPPlayMusicList()
            musicList.setAccount(DeezerHelper.instance.currentAccount())
            // With no header, nothing else is filled in and the list opens with only the account
            // set.
            header?.let {
                val headerClone = it.cloneHeader()
                // A given trackList is used whole, with its first item's URL as the search URL.
                // The cloned header is set in this branch too.
                if (trackList != null) {
                    val firstItem = trackList.firstOrNull()
                    headerClone.setSearchUrl(firstItem?.trackUrl)
                    musicList.setHeader(headerClone)
                    musicList.setList(trackList)
                }
                // Fallback when no trackList was given: a one-item list holding a clone of the
                // current item, indexed at its position, with its URL as the search URL.
                if (musicList.list == null) {
                    headerClone.setSearchUrl(playItem?.trackUrl)
                    musicList.setHeader(headerClone)
                    val items: MutableList<LPPlayItem> = ArrayList()
                    playItem?.let { pi ->
                        items.add(pi.cloneItem())
                        musicList.setIndex(pi.getPosition())
                    }
                    musicList.setList(items)
                }
            }
            AppContextHolder.lpmsHelper.openPlayMusicList(
                fragment?.activity, musicList
            )
        } else if (id == IdRes.tv_artist) {
            // View artist
            dismissPopup()
            // The detail page opens right away while the dismiss is still queued; the album branch
            // below works the same with playItem.album.
            val deezerDetail: FragDeezerDetail = FragDeezerDetail()
            deezerDetail.setDetailItem(playItem?.artist)
            FragmentNavigator.open(fragment, deezerDetail, true)
        } else if (id == IdRes.tv_album) {
            // View album
            dismissPopup()
            val deezerDetail: FragDeezerDetail = FragDeezerDetail()
            deezerDetail.setDetailItem(playItem?.album)
            FragmentNavigator.open(fragment, deezerDetail, true)
        } else if (id == IdRes.tv_close) {
            dismissPopup()
        }
    }

    companion object {
        /**
         * Constructing the popup is enough, since its init block inflates and shows it; no
         * instance is returned to the caller.
         */
        fun show(fragment: Fragment?, musicList: LPPlayMusicList?) {
            DeezerPopupMenu(musicList, null, fragment)
        }

        /**
         * Same as show, but also passes trackList for the add-to-playlist action.
         */
        fun showWithTracks(
            fragment: Fragment?,
            musicList: LPPlayMusicList?,
            trackList: List<LPPlayItem>?
        ) {
            DeezerPopupMenu(musicList, trackList, fragment)
        }
    }

    init {
        // When the fragment is null or not added, nothing is inflated or shown.
        if (fragment != null && fragment.isAdded()) {
            val inflater = LayoutInflater.from(AppContextHolder.context)
            contentView = inflater.inflate(LayoutRes.deezer_popup_menu, null)
            // The bottom padding is added only when ActivityHelper accepts the activity.
            if (ActivityHelper.isValid(fragment.activity)) {
                val res = AppContextHolder.resources
                contentView?.setPadding(
                    0, 0, 0,
                    res.getDimensionPixelSize(DimenRes.popup_bottom_padding)
                )
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // Full-screen window with no background drawable; clipping off lets it extend past the
            // screen bounds, and focusable lets it take key input.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = StyleRes.popup_animation
            // Views are found first, then listeners are bound to them, then data is filled, and
            // only then is the popup shown at the bottom of the fragment's view.
            findViews()
            bindClickListeners()
            bindData()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }
}
