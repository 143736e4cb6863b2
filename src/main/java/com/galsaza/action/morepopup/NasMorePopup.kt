package com.galsaza.action.morepopup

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
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.utils.glide.ImageLoadConfig
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.action.ActionManager
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.PlayerService
import com.galsaza.service.PlaybackService
import com.galsaza.service.callback.QueueCallback
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

/**
 * Popup with actions for one track: favorite, add to playlist, play next, or cancel. The
 * constructor does all the work. When the host fragment is added, it builds the layout and shows
 * itself at the bottom of the host's view; otherwise the object is created but never shown.
 */
class NasMorePopup(
    private val playItem: LPPlayItem?,
    private val host: Fragment?
) : PopupWindow(AppContextHolder.context), View.OnClickListener {

    /**
     * Handler on the main looper. It moves UI work and dismissal onto the main thread, including
     * toasts raised from queue callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var contentView: View? = null
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var splitView: View? = null
    private var addQueueView: TextView? = null
    private var closeView: TextView? = null
    private var imageConfig: ImageLoadConfig? = null
    /**
     * Set once in populateData from ActionManager.isFavorite. onClick uses it to choose between
     * removing and adding the favorite, and it is not updated after a click.
     */
    private var liked = false
    private var actionManager: ActionManager? = null

    /**
     * One listener serves all four buttons. Every branch ends in dismissLater, so the popup closes
     * after any action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nas_more_like -> {
                if (liked) {
                    // The remove call uses the same AlbumInfo conversion and second argument as
                    // the add call below, so both target the same favorites collection.
                    actionManager?.removeFavorite(AlbumInfo.convertFromItem(playItem), "@Favorite5_@_2_@_0Default")
                } else {
                    actionManager?.addFavorite(AlbumInfo.convertFromItem(playItem), "@Favorite5_@_2_@_0Default")
                    // A success toast is shown only when adding a favorite; removing one shows no
                    // message.
                    WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Added_successfully"))
                }
                dismissLater()
            }
            R.id.nas_more_add_playlist -> {
                // Opens the local folder page in the host, preset with this item's album info and
                // with header and auto-play turned on.
                FragmentNavigator.show(host, FragTabMyLocalFolder().apply {
                    setShowHeader(true)
                    setAlbumInfo(AlbumInfo.convertFromItem(playItem))
                    setAutoPlay(true)
                }, true)
                dismissLater()
            }
            R.id.nas_more_add_queue -> {
                addToQueue()
                dismissLater()
            }
            R.id.nas_more_close -> dismissLater()
        }
    }

    /**
     * Adds the track as the next one to play. It stops early if the helper reports itself
     * unavailable or the track is already playing. Otherwise it loads the current queue, looks for
     * the track there, and enqueues it, first calling enqueueAt on the found index when the track
     * is already queued.
     */
    fun addToQueue() {
        val albumInfo = AlbumInfo.convertFromItem(playItem)
        // The check is `== false`, so a null helper does not block the operation; only an explicit
        // unavailable result does.
        if (AppContextHolder.lpmsHelper?.isAvailable() == false) {
            WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Unable_to_complete_this_operation"))
            return
        }
        val wichMusic = WAApplication.instance.currentDevice.devInfoExt.albumInfo
        // Title, album and artist must all equal the device's current album info to count as
        // already playing.
        if (wichMusic.title == albumInfo.title &&
            wichMusic.album == albumInfo.album &&
            wichMusic.artist == albumInfo.artist
        ) {
            WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_The_music_is_playing"))
            return
        }

        // A loading indicator starts here. Every success and error path below hides it again.
        ActivityHelper.showLoading(host?.activity, 10000)
        // Collects the queue's tracks so they can be searched after the callback fills the list.
        val list = ArrayList<AlbumInfo>()
        PlaybackService.getCurrentQueue(object : PlayerService.PlayerQueueCallback {
            override fun onError(error: Throwable) {
                // The error callback is posted to the main thread before it touches the UI.
                mainHandler.post {
                    ActivityHelper.hideLoading(host?.activity)
                    WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Added_failed"))
                }
            }

            override fun onQueueLoaded(pos: SourceCurrentQueueItem?) {
                if (pos != null && pos.tracksList != null) {
                    for (item in pos.tracksList) {
                        if (item != null) {
                            // Entries with both creator and artist empty get "<unknown>" in both
                            // fields before they are matched.
                            if (item.creator.isNullOrEmpty() && item.artist.isNullOrEmpty()) {
                                item.creator = "<unknown>"
                                item.artist = "<unknown>"
                            }
                        }
                        list.add(item)
                    }
                }

                // 1-based position of the track in the current queue, if it is already there
                var index = 1
                var found = false
                for (item in list) {
                    // A queue entry matches when title and album are equal and either artist or
                    // creator is equal. The loop stops at the first match, so duplicates resolve
                    // to the earliest position. Example: queue [A, B, C] with the track equal to B
                    // gives index 2, because index starts at 1 and is incremented once for A.
                    if (item.title == albumInfo.title &&
                        item.album == albumInfo.album &&
                        (item.artist == albumInfo.artist || item.creator == albumInfo.creator)
                    ) {
                        found = true
                        break
                    }
                    index++
                }

                // The track is not in the queue, so it is enqueued directly. The source item is
                // named "CurrentQueue", with empty Source and SearchUrl, not a radio, and Quality
                // "2".
                if (!found) {
                    val sourceItemBase = SourceItemBase()
                    sourceItemBase.Name = "CurrentQueue"
                    sourceItemBase.Source = ""
                    sourceItemBase.SearchUrl = ""
                    sourceItemBase.isRadio = false
                    sourceItemBase.Quality = "2"
                    PlaybackService.enqueue(sourceItemBase, albumInfo, 1, object : QueueCallback {
                        override fun onError(error: Throwable) {
                            ActivityHelper.hideLoading(host?.activity)
                            WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Added_failed"))
                        }

                        override fun onSuccess(parsed: Map<*, *>?) {
                            ActivityHelper.hideLoading(host?.activity)
                            WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Next_To_Play") + " " + albumInfo.title)
                        }
                    })
                } else {
                    // The track is already in the queue, so enqueueAt is called first with the
                    // found position as both arguments. On success the same enqueue as the
                    // not-found branch follows. The loading indicator is hidden only after that
                    // second request ends.
                    PlaybackService.enqueueAt(index, index, object : QueueCallback {
                        override fun onError(error: Throwable) {
                            mainHandler.post {
                                ActivityHelper.hideLoading(host?.activity)
                                WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Added_failed"))
                            }
                        }

                        override fun onSuccess(parsed: Map<*, *>?) {
                            val sourceItemBase = SourceItemBase()
                            sourceItemBase.Name = "CurrentQueue"
                            sourceItemBase.Source = ""
                            sourceItemBase.SearchUrl = ""
                            sourceItemBase.isRadio = false
                            sourceItemBase.Quality = "2"
                            PlaybackService.enqueue(sourceItemBase, albumInfo, 1, object : QueueCallback {
                                override fun onError(error: Throwable) {
                                    ActivityHelper.hideLoading(host?.activity)
                                    WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Added_failed"))
                                }

                                override fun onSuccess(parsed: Map<*, *>?) {
                                    ActivityHelper.hideLoading(host?.activity)
                                    WAApplication.instance.showToast(host?.activity, true, SkinResources.getText("content_Next_To_Play") + " " + albumInfo.title)
                                }
                            })
                        }
                    })
                }
            }
        })
    }

    /**
     * show only constructs the popup. Displaying it happens in init, and the instance is not kept.
     */
    companion object Launcher {
        fun show(item: LPPlayItem?, host: Fragment?) {
            NasMorePopup(item, host)
        }
    }

    /**
     * Runs only for a non-null host that is added, because the popup needs host.activity and
     * host.view to inflate and show.
     */
    init {
        if (host != null && host.isAdded) {
            contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.pop_nas_more, null)
            if (ActivityHelper.isTablet(host.activity)) {
                // On tablets, bottom padding of the width_24 dimension is added to the content.
                contentView?.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_24))
            }

            setContentView(contentView)
            setBackgroundDrawable(null)
            // The popup fills the screen, has no background drawable and is not clipped. Being
            // focusable and not outside-touchable, it receives the touches and keys while shown.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style

            // Order matters here. Views are found before listeners are attached, and
            // buildImageConfig must run before populateData, which passes imageConfig to
            // ImageLoader.load.
            bindViews()
            bindClicks()
            buildImageConfig()
            populateData()
            showAtLocation(host.view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Finds the child views and sets their default labels. The like label starts as the add text,
     * and refreshLikeState may replace it.
     */
    private fun bindViews() {
        coverImage = contentView?.findViewById(R.id.nas_more_cover)
        titleView = contentView?.findViewById(R.id.nas_more_title)
        subtitleView = contentView?.findViewById(R.id.nas_more_subtitle)
        likeView = contentView?.findViewById(R.id.nas_more_like)
        addPlaylistView = contentView?.findViewById(R.id.nas_more_add_playlist)
        splitView = contentView?.findViewById(R.id.nas_split_device)
        addQueueView = contentView?.findViewById(R.id.nas_more_add_queue)
        closeView = contentView?.findViewById(R.id.nas_more_close)

        likeView?.text = SkinResources.getText("content_Add_to_Favorites")
        addPlaylistView?.text = SkinResources.getText("content_Add_to_Playlist")
        addQueueView?.text = SkinResources.getText("content_Next_To_Play")
        closeView?.text = SkinResources.getText("content_Cancel")
    }

    private fun bindClicks() {
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * Creates the ActionManager that onClick later uses. Without it, the favorite actions would be
     * skipped through the null-safe calls.
     */
    private fun populateData() {
        actionManager = ActionManager()
        // The divider and the play-next button are made visible only when online and the helper is
        // available. Otherwise they keep their visibility from the layout.
        if (!AppContextHolder.isOffline && AppContextHolder.lpmsHelper?.isAvailable() == true) {
            splitView?.visibility = View.VISIBLE
            addQueueView?.visibility = View.VISIBLE
        }

        playItem?.let { item ->
            titleView?.text = item.trackName
            // The subtitle is hidden when the artist is null or empty, instead of being shown
            // blank.
            if (TextUtils.isEmpty(item.trackArtist)) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = item.trackArtist
            }
            ImageLoader.load(AppContextHolder.context, coverImage, item.trackImage, imageConfig, null)
            // A null ActionManager result falls back to not liked.
            liked = actionManager?.isFavorite(AlbumInfo.convertFromItem(item)) ?: false
            refreshLikeState()
        }
    }

    /**
     * Posted to the main thread. It always makes the like button visible, and only in the liked
     * state swaps in the liked icon and the remove label. The unliked state keeps the layout icon
     * and the label from bindViews.
     */
    private fun refreshLikeState() {
        mainHandler.post {
            likeView?.visibility = View.VISIBLE
            if (liked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null,
                    null,
                    null
                )
                likeView?.text = SkinResources.getText("content_Remove_from_Favorites")
            }
        }
    }

    /**
     * Cover loading uses no animation and skips the memory cache. play_cover serves as both
     * placeholder and error image, with the SOURCE disk cache strategy.
     */
    private fun buildImageConfig() {
        imageConfig = ImageLoadConfig.builder(ImageLoader.context)
            .setAnimate(false)
            .setSkipMemory(true)
            .placeholder(R.mipmap.play_cover)
            .error(R.mipmap.play_cover)
            .diskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    /**
     * Dismissal is posted instead of called directly, so it runs after the current click handling
     * returns.
     */
    private fun dismissLater() {
        mainHandler.post { dismiss() }
    }
}
