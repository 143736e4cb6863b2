/*
 * A full-screen popup of actions for one SoundCloud item, built and shown entirely by its init
 * block, and only if the host fragment is added. It shows the first item of the given list and
 * fetches that item's detail to learn its like state. onClick maps each tapped row to a
 * SoundCloudApi call (add to playlist, like, delete), a page navigation, or opening a music list.
 * The network callbacks hide the loading indicator, close the popup through dismissOnUiThread and
 * post NotificationCenter messages with moduleId "SoundCloud". The main-looper handler is the
 * route for every UI change made from those callbacks.
 */
package com.zentalia.lpmssoundcloudui.view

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
import com.lpms.callback.ConfirmCallback
import com.lpms.soundcloud.api.SoundCloudApi
import com.lpms.soundcloud.callback.RequestCallback
import com.lpms.res.Drawables
import com.lpms.res.Ids
import com.lpms.res.Layouts
import com.lpms.res.Mipmaps
import com.lpms.res.Strings
import com.lpms.res.Styles
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils as JsonUtil
import com.zentalia.lpmdpkit.utils.ToastUtil
import com.zentalia.lpmsrecyclerview.R.dimen as Dimens
import com.utils.glide.ImageLoadConfig
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader as ImageLoader
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex
import com.zentalia.observer.LPMSNotification
import com.zentalia.observer.NotificationCenter

@SuppressLint("DiscouragedPrivateApi")
class TrackActionPopup(private val list: LPPlayMusicList?, val fragment: Fragment?) : PopupWindow(
    AppContextHolder.context
), View.OnClickListener {
    private var contentView: View? = null
    /**
     * Set only when list.header is a SoundCloudHeader. Its fatherItem urn is the playlist target
     * of tv_add_to_playlist, and the header is cloned for tv_open_list.
     */
    private var header: SoundCloudHeader? = null
    /**
     * Stays null unless list[0] is a SoundCloudPlayItem. The actions still pass it, or fields read
     * from it with ?., to the API and to new pages.
     */
    private var currentItem: SoundCloudPlayItem? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var mTvAddToPlaylist: TextView? = null
    /**
     * Bound to Ids.tv_like, and its label and icon show the like flag.
     */
    private var tvViewAllAtList: TextView? = null
    private var tvBrowsePlaylist: TextView? = null
    private var tvOpenFullList: TextView? = null
    private var tvMore: TextView? = null
    private var tvViewArtist: TextView? = null
    private var tvCancleAction: TextView? = null
    /**
     * Set from the fetched detail's isLiked, not from the list item. In onClick it decides whether
     * tv_like sends a like request or goes to confirmDeletePlaylist.
     */
    private var like = false
    /**
     * Handler on the main looper. Callbacks post dismissal and view changes through it so that
     * they run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Must run after findViews because it writes into the found views. Only the first list element
     * is used, and the rest are ignored.
     */
    private fun initSelectedData() {
        if (list != null && list.list != null
            && !list.list!!.isEmpty()
        ) {
            val item = list.list!![0]
            if (item is SoundCloudPlayItem) {
                currentItem = item
                titleView?.text = currentItem!!.trackName
                artistView?.text = currentItem!!.trackArtist
                // The placeholder is chosen by itemType. For example, itemType 2 gives
                // placeholder_album, and any value not listed, such as 0, keeps placeholder_track.
                var defaultFace = Mipmaps.placeholder_track
                when (currentItem!!.itemType) {
                    1 -> defaultFace = Mipmaps.placeholder_playlist
                    2 -> defaultFace = Mipmaps.placeholder_album
                    6 -> defaultFace = Mipmaps.placeholder_artist
                }
                ImageLoader.loadImage(
                    AppContextHolder.context,
                    coverImage,
                    currentItem!!.trackImage,
                    buildImageOptions(defaultFace),
                    null
                )
                // The detail is requested only to learn the like state. Title, artist and cover
                // come from the list item already set above.
                ActivityHelper.showLoading(fragment?.activity, 10000)
                SoundCloudApi.instance
                    .loadDetail(currentItem, object : RequestCallback {
                        override fun onError(e: Exception?) {
                            ActivityHelper.hideLoading(fragment?.activity)
                        }

                        override fun onSuccess(result: String?) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            val requestResult = JsonUtil.fromJson(result, SoundCloudRequestResult::class.java)
                            if (requestResult != null) {
                                val content = requestResult.getSoundCloudPlayItem(0, "", requestResult)
                                if (content != null) {
                                    // On error or an unparsable reply, like stays false and
                                    // showLikeStatus is never called.
                                    like = content.isLiked
                                    showLikeStatus()
                                }
                            }
                        }
                    })
            }
        }
        // Header handling runs even when no usable item was found in the list.
        if (list != null) {
            val header = list.header
            if (header is SoundCloudHeader) {
                this.header = header
                val fatherItem = this.header!!.fatherItem
                // If the father item is a playlist owned by the user, the add-to-playlist row is
                // shown. Otherwise a father of itemType 3 hides the view-artist row, and a null
                // fatherItem changes neither row.
                if (fatherItem != null && fatherItem.isMyPlaylist) {
                    mTvAddToPlaylist?.visibility = View.VISIBLE
                } else if (this.header!!.fatherItem?.itemType == 3) {
                    tvViewArtist?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Derived from the loader's default config. The same resource is used as placeholder and error
     * image, so a failed load still shows the type placeholder.
     */
    private fun buildImageOptions(defaultFace: Int): ImageLoadConfig {
        return ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig).setSkipMemoryCache(false).setCrossFade(true)
            .setPlaceHolderResId(defaultFace)
            .setErrorResId(defaultFace).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build()
    }

    /**
     * Each lookup tolerates a null contentView and then leaves the field null. The tv_like row
     * starts with the plain like label, which showLikeStatus may replace.
     */
    private fun findViews() {
        coverImage = contentView?.findViewById<ImageView>(Ids.iv_cover)
        titleView = contentView?.findViewById<TextView>(Ids.tv_title)
        artistView = contentView?.findViewById<TextView>(Ids.tv_artist)
        mTvAddToPlaylist = contentView?.findViewById<TextView>(Ids.tv_add_to_playlist)
        tvViewAllAtList = contentView?.findViewById<TextView>(Ids.tv_like)
        tvBrowsePlaylist = contentView?.findViewById<TextView>(Ids.tv_browse)
        tvOpenFullList = contentView?.findViewById<TextView>(Ids.tv_open_list)
        tvMore = contentView?.findViewById<TextView>(Ids.tv_more)
        tvViewArtist = contentView?.findViewById<TextView>(Ids.tv_view_artist)
        tvCancleAction = contentView?.findViewById<TextView>(Ids.tv_cancel)
        tvViewAllAtList?.text = AppContextHolder.getString(Strings.soundcloud_like)
    }

    /**
     * Every row routes to onClick, which switches on the clicked view's id.
     */
    private fun bindClickListeners() {
        mTvAddToPlaylist?.setOnClickListener(this)
        tvViewAllAtList?.setOnClickListener(this)
        tvBrowsePlaylist?.setOnClickListener(this)
        tvOpenFullList?.setOnClickListener(this)
        tvMore?.setOnClickListener(this)
        tvViewArtist?.setOnClickListener(this)
        tvCancleAction?.setOnClickListener(this)
    }

    private fun showLikeStatus() {
        // Called from the detail callback, so the change is posted to the main looper. It makes
        // the row visible and, only when liked, swaps its icon and label. Nothing reverts them
        // when like is false.
        handler.post {
            tvViewAllAtList?.visibility = View.VISIBLE
            if (like) {
                tvViewAllAtList?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources
                        .getDrawable(Drawables.icon_liked), null, null, null
                )
                tvViewAllAtList?.text = AppContextHolder.getString(Strings.soundcloud_liked)
            }
        }
    }

    private fun confirmDeletePlaylist() {
        // Only items flagged isMyPlaylist get a confirmation dialog first. Any other item,
        // including a null one, goes straight to deleteTrack.
        if (currentItem != null && currentItem!!.isMyPlaylist) {
            val title = AppContextHolder.getString(Strings.soundcloud_delete_playlist)
            // The item's name fills the format placeholder in the message string.
            val message = String.format(
                AppContextHolder.getString(Strings.soundcloud_delete_playlist_msg),
                currentItem?.trackName
            )
            val cancelText = AppContextHolder.getString(Strings.soundcloud_cancel)
            val confirmText = AppContextHolder.getString(Strings.soundcloud_delete)
            ActivityHelper.showConfirm(fragment?.activity, title, message, cancelText, confirmText,
                object : ConfirmCallback {
                    override fun onConfirm() {
                        deleteTrack()
                    }

                    override fun onCancel() {}
                })
        } else {
            deleteTrack()
        }
    }

    /**
     * Public so that DetailRequestCallback can close the popup. Posting lets it be called from any
     * thread, while dismiss itself runs on the main looper.
     */
    fun dismissOnUiThread() {
        handler.post { dismiss() }
    }

    /**
     * Both outcomes hide loading, dismiss and show a toast. Success also goes back from the host
     * page when the item is a user-owned itemType 1 entry, then posts a type 5 notification
     * carrying the item as JSON.
     */
    private fun deleteTrack() {
        ActivityHelper.showLoading(fragment?.activity, 10000)
        SoundCloudApi.instance.deleteTrack(currentItem, object : RequestCallback {
            override fun onError(e: Exception?) {
                ActivityHelper.hideLoading(fragment?.activity)
                dismissOnUiThread()
                ToastUtil.show(
                    AppContextHolder.context,
                    AppContextHolder.getString(Strings.soundcloud_failed)
                )
            }

            override fun onSuccess(result: String?) {
                ActivityHelper.hideLoading(fragment?.activity)
                dismissOnUiThread()
                ToastUtil
                    .show(AppContextHolder.context, AppContextHolder.getString(Strings.soundcloud_success))
                if (currentItem != null) {
                    if (currentItem!!.itemType == 1
                        && currentItem!!.isMyPlaylist
                    ) {
                        FragmentNavigator.back(fragment)
                    }
                    val noti = LPMSNotification.builder()
                        .moduleId("SoundCloud")
                        .type(5)
                        .content(
                            JsonUtil.toJson(currentItem)
                        ).build()
                    NotificationCenter.getInstance().post(noti)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Adds currentItem to the header's father item, both by urn. Either urn is null if the
            // item or the header was missing.
            Ids.tv_add_to_playlist -> {
                ActivityHelper.showLoading(fragment?.activity, 10000)
                SoundCloudApi.instance.addTrackToPlaylist(
                    currentItem?.urn,
                    header?.fatherItem?.urn,
                    object : RequestCallback {
                        override fun onError(e: Exception?) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnUiThread()
                            ToastUtil.show(
                                AppContextHolder.context,
                                AppContextHolder.getString(Strings.soundcloud_failed)
                            )
                        }

                        override fun onSuccess(result: String?) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnUiThread()
                            ToastUtil.show(
                                AppContextHolder.context,
                                AppContextHolder.getString(Strings.soundcloud_success)
                            )
                            // The type 1 notification carries the added item serialized as JSON.
                            val noti = LPMSNotification.builder()
                                .moduleId("SoundCloud")
                                .type(1)
                                .content(
                                    JsonUtil.toJson(currentItem)
                                ).build()
                            NotificationCenter.getInstance().post(noti)
                        }
                    })
            }
            // When like is true, the same tv_like row triggers deletion through
            // confirmDeletePlaylist instead of a like request.
            Ids.tv_like -> if (like) {
                confirmDeletePlaylist()
            } else {
                ActivityHelper.showLoading(fragment?.activity, 10000)
                SoundCloudApi.instance.likeTrack(currentItem, object : RequestCallback {
                    override fun onError(e: Exception?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissOnUiThread()
                        ToastUtil.show(
                            AppContextHolder.context,
                            AppContextHolder.getString(Strings.soundcloud_like_failed)
                        )
                    }

                    override fun onSuccess(result: String?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        dismissOnUiThread()
                        ToastUtil.show(
                            AppContextHolder.context,
                            AppContextHolder.getString(Strings.soundcloud_like_success)
                        )
                        val noti = LPMSNotification.builder()
                            .moduleId("SoundCloud")
                            .type(4)
                            .content(
                                JsonUtil.toJson(currentItem)
                            ).build()
                        NotificationCenter.getInstance().post(noti)
                    }
                })
            }
            Ids.tv_browse -> {
                // Dismissal is queued first, and the navigation is posted 500 ms later on the same
                // handler, so it runs after the popup is gone.
                dismissOnUiThread()
                handler.postDelayed({
                    val fragment = FragSoundCloudIndex()
                    fragment.setCurrentItem(currentItem)
                    FragmentNavigator
                        .navigateTo(this@TrackActionPopup.fragment, fragment, true)
                }, 500)
            }
            Ids.tv_open_list -> {
                // With a null header, the list opens with only the account set: no header, no
                // items and no index.
                val playMusicList = LPPlayMusicList()
                playMusicList.setAccount(SoundCloudApi.instance.getAccount())
                if (header != null) {
                    // The search url is set on the cloned header and not on this.header. The new
                    // list gets one cloned item, and its index is that item's position.
                    val headerClone = header!!.cloneHeader()
                    headerClone.setSearchUrl(currentItem?.path)
                    playMusicList.setHeader(headerClone)
                    val listClone: MutableList<LPPlayItem> = ArrayList()
                    if (currentItem != null) {
                        val clone = currentItem!!.cloneItem()
                        listClone.add(clone)
                        playMusicList.setIndex(currentItem!!.position)
                    }
                    playMusicList.setList(listClone)
                }
                val lpmsHelper = AppContextHolder.lpmsHelper
                lpmsHelper.openMusicList(fragment?.activity, playMusicList)
                dismissOnUiThread()
            }
            Ids.tv_view_artist -> {
                // Loads the artist's detail. DetailRequestCallback then dismisses this popup and,
                // on success, opens the detail page.
                ActivityHelper.showLoading(fragment?.activity, 10000)
                SoundCloudApi.instance.loadDetail(
                    if (currentItem != null) currentItem!!.artist else null,
                    DetailRequestCallback(this@TrackActionPopup)
                )
            }
            Ids.tv_cancel -> dismissOnUiThread()
            else -> {
            }
        }
    }

    companion object {
        /**
         * The new popup shows itself from init, so no reference is kept. If the fragment is null
         * or not added, nothing appears.
         */
        fun show(fragment: Fragment?, list: LPPlayMusicList?) {
            TrackActionPopup(list, fragment)
        }
    }

    init {
        // Without an added fragment, contentView stays null, no listeners are bound and
        // showAtLocation is never called.
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContextHolder.context)
                .inflate(Layouts.popup_soundcloud_track_action, null)
            // Leave room for the navigation bar
            if (ActivityHelper.hasNavigationBar(fragment.activity)) {
                contentView?.setPadding(
                    0, 0, 0,
                    AppContextHolder.resources
                        .getDimensionPixelSize(Dimens.navigation_bar_height)
                )
            }
            setContentView(contentView)
            // A null background and MATCH_PARENT width and height with clipping off let the
            // content fill the window. Being focusable makes the popup take touch and key input.
            setBackgroundDrawable(null)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            setClippingEnabled(false)
            setOutsideTouchable(false)
            isFocusable = true
            setAnimationStyle(Styles.PopupAnimation)
            // The order matters: views are found before listeners are bound and data is filled,
            // and showAtLocation comes last, once the content is populated.
            findViews()
            bindClickListeners()
            initSelectedData()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }
}
