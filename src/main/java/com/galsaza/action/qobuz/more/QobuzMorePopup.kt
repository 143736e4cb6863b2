/*
 * Shows a full-screen, bottom-anchored action sheet for the first track of a play list: toggle
 * project favorite, like or unlike it on Qobuz, add it to a playlist, open its artist or album
 * page, add it to the queue, or close. All setup runs from the constructor, and only when the host
 * fragment is added: inflate the layout, configure the window, bind views and labels, build the
 * cover image config, fill in the track details, then show over the fragment's view. The like
 * state comes from an asynchronous favorite check, and its callbacks post UI changes through the
 * main-thread handler. Every handled click ends in dismissPopup.
 */
package com.galsaza.action.qobuz.more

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
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.ToastUtil
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.device.queue.QueueSupport
import com.galsaza.action.qobuz.QobuzDataActions
import com.galsaza.model.AlbumInfo
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * QobuzMorePopup
 * This class represents the more popup for a Qobuz track
 */
class QobuzMorePopup(private val playList: LPPlayMusicList?,
                     private val fragment: Fragment?): PopupWindow(AppContextHolder.context), View.OnClickListener {

    /**
     * View references are filled by bindViews and stay null if the fragment was not added when the
     * popup was built.
     */
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var favoriteView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var goArtistView: TextView? = null
    private var goAlbumView: TextView? = null
    private var addQueueView: TextView? = null
    private var wrapperView: View? = null
    private var splitDeviceView: View? = null
    private var cancelView: TextView? = null
    private var actionView: TextView? = null

    /**
     * Inflated only when the fragment is added, and every view lookup goes through it.
     */
    private var contentView: View? = null

    /**
     * Set inside updateFavoriteState's main-thread runnable; onClick reads it to choose between
     * removing and adding the project favorite.
     */
    private var projectFavorite = false
    /**
     * Set only by a successful checkFavorite result, so it stays false after a failure and the
     * like button then offers to add.
     */
    private var liked = false
    /**
     * First entry of playList.list; null when the list is null or empty, which skips the track
     * details and the favorite check and leaves the actions sending null ids.
     */
    private var currentItem: LPPlayItem? = null
    /**
     * Used to post UI changes and dismissal onto the main looper from callbacks that may arrive on
     * other threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var imageConfig: ImageLoadConfig? = null

    /**
     * With a null or not-yet-added fragment nothing is inflated or shown, so the instance does
     * nothing.
     */
    init {
        fragment?.let {
            if (it.isAdded) {
                contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.pop_qobuz_more, null)
                // Large screens get extra bottom padding of R.dimen.width_24 under the sheet's
                // content.
                if (ActivityHelper.isLargeScreen(it.activity)) {
                    contentView?.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_24))
                }
                contentView?.let {contentView ->
                    setContentView(contentView)
                }
                this.setBackgroundDrawable(null)
                // Matching parent in both directions with clipping off lets the window cover the
                // whole screen, and being focusable it takes input focus from the activity while
                // shown.
                this.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
                this.isClippingEnabled = false
                this.isOutsideTouchable = false
                this.isFocusable = true
                this.animationStyle = R.style.dlg_favorite_anim_style

                // Order matters: views must be bound before listeners and text are set, and
                // imageConfig must exist before populateTrackInfo loads the cover.
                bindViews()
                bindClickListeners()
                buildImageConfig()
                populateTrackInfo()
                // Anchored to the fragment's root view with bottom gravity and no offset.
                showAtLocation(it.view, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    private fun bindClickListeners() {
        actionView?.setOnClickListener(this)
        favoriteView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        goArtistView?.setOnClickListener(this)
        goAlbumView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
    }

    private fun populateTrackInfo() {
        currentItem = playList?.list?.firstOrNull()
        // The project-favorite wrapper row appears only when the helper reports the wrapper as
        // enabled.
        wrapperView?.visibility = if (AppContextHolder.lpmsHelper.wrapperEnabled()) View.VISIBLE else View.GONE

        updateFavoriteState()

        // Header type 4 hides the playlist, artist and album actions; only other header types
        // reach the split-device branch.
        if (playList?.header?.headType == 4) {
            addPlaylistView?.visibility = View.GONE
            goArtistView?.visibility = View.GONE
            goAlbumView?.visibility = View.GONE
        } else if (AppContextHolder.lpmsHelper?.splitDeviceEnabled() == true) {
            splitDeviceView?.visibility = View.VISIBLE
            // Play next is shown only when the app is unlocked and the queue is supported;
            // otherwise it keeps its layout visibility.
            if (!AppContextHolder.isLocked && QueueSupport.instance.isQueueSupported()) {
                addQueueView?.visibility = View.VISIBLE
            }
        }

        currentItem?.run {
            titleView?.text = trackName
            // A null or empty artist hides the subtitle instead of showing a blank line.
            if (TextUtils.isEmpty(trackArtist)) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = trackArtist
            }
            GlideImageLoader.loadImage(AppContextHolder.context, coverView, trackImage, imageConfig, null)

            // The loading indicator has a 10000 ms limit and is dismissed by either checkFavorite
            // callback.
            ActivityHelper.showWaiting(fragment?.activity, 10000L)
            // Whether the check succeeds or fails, showLikeState runs and makes the like button
            // visible; only a true result switches it to the delete wording.
            QobuzDataActions.checkFavorite("track", currentItem?.trackId, object: QobuzDataActions.FavoriteStatusCallback {
                override fun onResult(ok: Boolean) {
                    ActivityHelper.dismissLoading(fragment?.activity)
                    liked = ok
                    showLikeState()
                }

                override fun onFailure(e: Exception) {
                    ActivityHelper.dismissLoading(fragment?.activity)
                    showLikeState()
                }
            })
        }
    }

    /**
     * Square bitmap loads derived from the loader's default config, with play_cover as both
     * placeholder and error image and source data cached on disk.
     */
    private fun buildImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
                .setCropCircle(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.mipmap.play_cover)
                .setErrorResId(R.mipmap.play_cover)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build()
    }

    /**
     * The favorite button's text is not set here; it keeps its layout text unless
     * updateFavoriteState finds the list already favorited.
     */
    private fun bindViews() {
        titleView = contentView?.findViewById(R.id.qobuz_more_title)
        subtitleView = contentView?.findViewById(R.id.qobuz_more_subtitle)
        coverView = contentView?.findViewById(R.id.qobuz_more_cover)
        wrapperView = contentView?.findViewById(R.id.lpms_qobuz_wrapper)
        favoriteView = contentView?.findViewById(R.id.qobuz_more_add_to_project_favorite)
        likeView = contentView?.findViewById(R.id.qobuz_more_like)
        addPlaylistView = contentView?.findViewById(R.id.qobuz_more_add_playlist)
        goArtistView = contentView?.findViewById(R.id.qobuz_more_go_to_artist)
        goAlbumView = contentView?.findViewById(R.id.qobuz_more_go_to_album)
        splitDeviceView = contentView?.findViewById(R.id.qobuz_split_device)
        addQueueView = contentView?.findViewById(R.id.qobuz_more_add_queue)
        cancelView = contentView?.findViewById(R.id.qobuz_more_close)

        likeView?.text = SkinResources2.getString("qobuz_Add_to_Favorites")
        addPlaylistView?.text = SkinResources2.getString("qobuz_Add_to_Playlists")
        goArtistView?.text = SkinResources2.getString("qobuz_See_Artist")
        goAlbumView?.text = SkinResources2.getString("qobuz_See_Album")
        addQueueView?.text = SkinResources2.getString("qobuz_Play_next")
        cancelView?.text = SkinResources2.getString("playview_Cancel")
    }

    /**
     * update the favorite state
     */
    private fun updateFavoriteState() {
        // Without the helper, projectFavorite stays false and the favorite button keeps its
        // default add state.
        if (AppContextHolder.lpmsHelper == null) {
            return
        }

        ActivityHelper.runOnMain(object: Runnable {
            override fun run() {
                // Only the favorited case changes the icon and label; a list that is not favorited
                // keeps the layout's defaults.
                projectFavorite = AppContextHolder.lpmsHelper.checkProjectFavorite(playList)
                if (projectFavorite) {
                    favoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                            AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                            null,
                            null,
                            null)
                    favoriteView?.text = AppContextHolder.getString(R.string.lpms_more_project_unfavorite)
                }
            }
        })
    }

    /**
     * update the like state
     */
    private fun showLikeState() {
        // Posting lets the favorite-check callbacks call this from any thread.
        mainHandler.post(object: Runnable {
            override fun run() {
                likeView?.visibility = View.VISIBLE

                if (liked) {
                    likeView?.setCompoundDrawablesWithIntrinsicBounds(
                            AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                            null,
                            null,
                            null)
                    likeView?.text = SkinResources2.getString("qobuz_Delete_from_Favorites")
                }
            }
        })
    }

    /**
     * dismiss the popup on the main thread
     */
    private fun dismissPopup() {
        // Posting lets network callbacks close the popup safely off the main thread.
        mainHandler.post(object: Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.qobuz_more_add_to_project_favorite -> {
                // The branch follows the state read when the popup opened, so a click toggles that
                // state and closes.
                if (projectFavorite) {
                    AppContextHolder.lpmsHelper.removeProjectFavorite(this@QobuzMorePopup.playList)
                } else {
                    AppContextHolder.lpmsHelper.addProjectFavorite(this@QobuzMorePopup.playList)
                }
                dismissPopup()
            }

            R.id.qobuz_more_like -> {
                // A waiting dialog with a 10000 ms limit covers the request and is dismissed in
                // every callback below.
                ActivityHelper.showWaitingWithMessage(fragment?.activity, true, 10000L, AppContextHolder.getString(R.string.spotify_Please_wait))
                if (liked) {
                    // Removal closes the popup on both success and failure, with no toast in
                    // either case.
                    QobuzDataActions.removeFavorite("track_ids", currentItem?.trackId, object: QobuzDataActions.QobuzListCallback {
                        override fun onSuccess(list: List<QobuzBaseItem>?) {
                            ActivityHelper.dismissLoading(fragment?.activity)
                            dismissPopup()
                        }

                        override fun onFailure(throwable: Throwable, errorCode: Int) {
                            ActivityHelper.dismissLoading(fragment?.activity)
                            dismissPopup()
                        }
                    })
                } else {
                    QobuzDataActions.addFavorite("track_ids", currentItem?.trackId, object: QobuzDataActions.QobuzListCallback {
                        override fun onSuccess(list: List<QobuzBaseItem>?) {
                            // The toast is the track name followed by the localized message, for
                            // example "Song added to favorites".
                            ToastUtil.show(AppContextHolder.context, "${currentItem?.trackName} ${SkinResources2.getString("qobuz_added_to_favorites")}")
                            ActivityHelper.dismissLoading(fragment?.activity)
                            dismissPopup()
                        }

                        override fun onFailure(throwable: Throwable, errorCode: Int) {
                            // The failure message is lowercased with the default locale before
                            // being appended to the track name.
                            ToastUtil.show(AppContextHolder.context, "${currentItem?.trackName} ${SkinResources2.getString("qobuz_Added_failed").lowercase(Locale.getDefault())}")
                            ActivityHelper.dismissLoading(fragment?.activity)
                            dismissPopup()
                        }
                    })
                }
            }

            R.id.qobuz_more_add_playlist -> {
                // The track is wrapped both as a release item and as a single-entry track list so
                // the playlist screen gets its id, title and artist.
                val qobuzItem = QobuzNewReleasesItem()
                qobuzItem.artist_name = currentItem?.trackArtist
                qobuzItem.title = currentItem?.trackName
                qobuzItem.id = currentItem?.trackId
                val tracks: AlbumInfo = NewReleaseDetailTracks()
                tracks.id = currentItem?.trackId
                tracks.title = currentItem?.trackName

                val fragment = FragAddPlaylist()
                fragment.setQobuzItem(qobuzItem)

                // Playlist type 2 is passed along with the one-track list built above.
                fragment.setPlaylistType(2)
                fragment.setTrackList(listOf(tracks))
                // frag.get() returns the same instance because the local val still holds it
                // strongly.
                val frag = WeakReference(fragment)
                FragmentNavigator.addFragment(this@QobuzMorePopup.fragment, frag.get(), true)
                dismissPopup()
            }

            R.id.qobuz_more_go_to_artist -> {
                // The artist page receives only the artist name and id from the current track.
                val frag = FragQobuzSeeArtist()
                val item = QobuzNewReleasesItem()
                item.artist_name = currentItem?.trackArtist
                item.artist_id = currentItem?.artistId
                frag.setArtistItem(item)
                FragmentNavigator.addFragment(this@QobuzMorePopup.fragment, frag, true)
                dismissPopup()
            }

            R.id.qobuz_more_go_to_album -> {
                val frag = FragNewReleaseDetail()
                val item = QobuzNewReleasesItem()
                item.title = currentItem?.albumName
                item.artist_name = currentItem?.trackArtist
                item.artist_id = currentItem?.artistId
                item.id = currentItem?.albumId
                // The track's image doubles as the album's large image, and itemType 2 is passed
                // to the detail page with the album id and name.
                item.image_large = currentItem?.trackImage
                item.itemType = 2
                frag.setReleaseItem(item)
                FragmentNavigator.addFragment(this@QobuzMorePopup.fragment, frag, true)
                dismissPopup()
            }

            R.id.qobuz_more_add_queue -> {
                // The whole play list is queued, not just currentItem.
                AppContextHolder.lpmsHelper?.addToQueue(fragment?.activity, playList)
                dismissPopup()
            }

            R.id.qobuz_more_close -> {
                dismissPopup()
            }
        }
    }

    companion object {
        /**
         * Static for Java callers; construction alone shows the popup, and no reference is
         * returned or kept.
         */
        @JvmStatic
        fun show(list: LPPlayMusicList?, fragment: Fragment?) {
            QobuzMorePopup(list, fragment)
        }
    }
}
