/*
 * Builds a full-screen popup of actions for the first item of a Napster play list and shows it
 * over a fragment. The constructor does all the work: it inflates the layout, finds the views,
 * wires the clicks, fills the header from the first item and starts asynchronous lookups. Those
 * lookups store their results in the liked, inMyMusic and projectFavorited flags and post button
 * updates to the main looper. onClick reads the same flags to choose between an add request and a
 * remove request. Lists whose header type is 4 are treated as station lists, which hide the
 * track-only buttons and use the station endpoints.
 */
package com.galsaza.action.napstermore

import android.graphics.drawable.Drawable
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lpms.core.AppContextHolder
import com.common.ui.ActivityHelper
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem
import com.galsaza.action.rhapsody.ListCallback
import com.galsaza.action.rhapsody.NapsterApi
import com.galsaza.model.rhapsody.Station
import com.galsaza.model.rhapsody.Tracks
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists
import com.galsaza.view.pagesmsccontent.search.utils.IconResolver
import java.util.Locale

/**
 * The popup is its own click listener. Nothing is built or shown unless the fragment is non-null
 * and added; in that case the constructor itself calls showAtLocation.
 */
class NapsterMorePopup constructor(private val musicList: LPPlayMusicList?, private val fragment: Fragment?) : PopupWindow(
    AppContextHolder.context), View.OnClickListener {

    /**
     * Set by the favorite check. onClick removes the favorite when this is true and adds it when
     * false, so a click made before the check returns takes the add path.
     */
    private var liked: Boolean = false
    /**
     * Becomes true once the station or library lookup finds trackId. It drives both the my-music
     * button label and whether that button's click adds or removes.
     */
    private var inMyMusic: Boolean = false
    /**
     * Written inside the runAsync runnable in refreshProjectFavoriteButton and read by onClick to
     * choose add or remove.
     */
    private var projectFavorited: Boolean = false
    /**
     * The first list entry. It stays null when the list is null or empty, which skips the header
     * fill and every lookup.
     */
    private var item: NapsterPlayItem? = null
    /**
     * The first item's id, compared against saved station ids or library track ids. It stays empty
     * when there is no item.
     */
    private var trackId: String = ""
    private var contentView: View? = null
    private var goToAlbumButton: TextView? = null
    private var wrapper: View? = null
    private var projectFavoriteButton: TextView? = null
    private var likeButton: TextView? = null
    private var addPlaylistButton: TextView? = null
    private var addToMyMusicButton: TextView? = null
    private var playButton: TextView? = null
    private var addQueueButton: TextView? = null
    private var closeButton: TextView? = null
    private var cover: ImageView? = null
    private var title: TextView? = null
    private var subtitle: TextView? = null
    private var splitDevice: View? = null
    /**
     * All view changes and dismissals are posted here, so they run on the main looper whatever
     * thread a callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        @JvmStatic
        fun show(mList: LPPlayMusicList?, fragment: Fragment?) {
            NapsterMorePopup(mList, fragment)
        }
    }

    init {
        if (fragment != null && fragment.isAdded) {
            this.contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.pop_napster_more, null as ViewGroup?)
            // Activities for which the helper reports a need get bottom padding equal to the
            // width_24 dimension.
            if(ActivityHelper.needsBottomPadding(fragment.activity)){
                contentView?.setPadding(0, 0, 0, AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_24))
            }
            this.setContentView(this.contentView)
            // With no background drawable, the inflated layout supplies all visuals.
            this.setBackgroundDrawable(null as Drawable?)
            // The popup covers the whole window in both directions.
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // With clipping disabled, the window may extend beyond the screen bounds.
            this.isClippingEnabled = false
            this.isOutsideTouchable = false
            // A focusable popup receives key events, so the back key dismisses it.
            this.isFocusable = true
            this.animationStyle = R.style.dlg_favorite_anim_style
            // This order is required. Views must be found before listeners are bound and before
            // bindItemAndLoad writes into them, otherwise every ?. call on a view field silently
            // does nothing.
            this.findViews()
            this.bindClickListeners()
            this.bindItemAndLoad()
            // The content is anchored to the bottom of the fragment's view.
            this.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0)
        }
    }


    /**
     * Posting the dismiss lets network callbacks call it from any thread.
     */
    private fun dismissOnMainThread() {
        mainHandler.post(object : Runnable {
            override fun run() {
                dismiss();
            }
        })


    }

    /**
     * All action buttons share this popup's onClick, which dispatches on the view id.
     */
    private fun bindClickListeners() {
        projectFavoriteButton?.setOnClickListener(this)
        likeButton?.setOnClickListener(this)
        addPlaylistButton?.setOnClickListener(this)
        addToMyMusicButton?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        addQueueButton?.setOnClickListener(this)
        goToAlbumButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    /**
     * Looks up the header type in IconResolver's icon map. A list without a header gives a null
     * key, which, like an unmapped type, falls back to lpms_song_default.
     */
    private fun getDefaultCoverResId(): Int {
        val resolver = IconResolver.Companion.getHeadTypeIcons()
        val type: Int? = if (musicList !== null && musicList.header != null) musicList.header.headType else null
        val icon = resolver[type]
        return if (icon != null) icon else R.mipmap.lpms_song_default
    }

    /**
     * Null unless the first entry is a NapsterPlayItem whose converted real item is a Tracks. The
     * playlist and album actions use it.
     */
    private val firstTracks: Tracks?
        get() {
            var tracks: Tracks? = null
            if (musicList != null && musicList.list != null) {
                val first: LPPlayItem? = musicList.list.firstOrNull()
                if (first != null && first as? NapsterPlayItem != null) {
                    var realItem: Any? = first.convertToRealItem()
                    tracks = (realItem as? Tracks)
                }
            }
            return tracks
        }

    /**
     * Sets up the buttons by list kind, fills the title, artist and cover, then shows the loading
     * indicator and starts the lookups that set inMyMusic and liked.
     */
    private fun bindItemAndLoad() {
        // Precondition: the first entry must be a NapsterPlayItem or absent, because this cast
        // throws ClassCastException for any other LPPlayItem type.
        this.item =
            (if (this.musicList !== null && this.musicList.list != null) this.musicList.list.firstOrNull() else null) as NapsterPlayItem?
        this.wrapper?.visibility = if (AppContextHolder.lpmsHelper.isProjectFavoriteEnabled()) View.VISIBLE else View.GONE;
        this.refreshProjectFavoriteButton()
        // Station lists hide the playlist, like, album, divider and play views and relabel the
        // my-music button for stations.
        if (this.isStationList()) {
            this.addPlaylistButton?.visibility = View.GONE
            this.likeButton?.visibility = View.GONE
            this.goToAlbumButton?.visibility = View.GONE
            this.splitDevice?.visibility = View.GONE
            this.playButton?.visibility = View.GONE
            this.addToMyMusicButton?.text = SkinResources2.getString("napster_Add_to_My_Stations")
        } else {
            this.addPlaylistButton?.text = SkinResources2.getString("napster_Add_to_Playlist")
            this.likeButton?.text = SkinResources2.getString("napster_Add_to_Favorites")
            this.goToAlbumButton?.text = SkinResources2.getString("napster_View_Album")
            this.addQueueButton?.text = SkinResources2.getString("napster_Next_To_Play")
            this.playButton?.text = SkinResources2.getString("napster_Play_Track_Radio")
            this.addToMyMusicButton?.text = SkinResources2.getString("napster_Add_to_My_Music")
            // Here the next-to-play button is only ever made visible. When the feature is off, and
            // in station lists, it keeps the visibility from its layout.
            if (AppContextHolder.lpmsHelper?.isNextToPlayEnabled() ?: false) {
                this.addQueueButton?.visibility = View.VISIBLE
            }
        }

        this.closeButton?.text = SkinResources2.getString("playview_Cancel")
        if (this.item != null) {
            this.trackId = this.item?.getTrackId() ?: ""
            val item = this.item
            this.title?.text = item?.getTrackName()
            // TextUtils.isEmpty treats null and "" alike, so a missing artist hides the subtitle
            // line instead of leaving it blank.
            if (TextUtils.isEmpty(item?.getTrackArtist())) {
                this.subtitle?.visibility = View.GONE
            } else {
                this.subtitle?.text = item?.getTrackArtist()
            }

            // If the image fails to load, the cover falls back to the header-type icon from
            // getDefaultCoverResId.
            Glide.with(AppContextHolder.context).load(item?.getTrackImage())
                .error(getDefaultCoverResId()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(this.cover)
            // One indicator covers all lookups. In track mode two requests run, and whichever
            // finishes first hides it.
            ActivityHelper.showLoading(fragment?.activity, 10000L)
            if (this.isStationList()) {
                // Membership for a station list is decided by fetching the saved stations and
                // matching their ids against trackId.
                NapsterApi.fetchStations("", object : ListCallback<Station?> {
                    override fun onFailure(e: Throwable?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        refreshMyMusicButtonState()
                    }

                    override fun onSuccess(result: List<Station?>?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        if (result !== null) {
                            for (station in result) {
                                // A match sets inMyMusic, refreshes the button once and returns.
                                if (station?.id == trackId) {
                                    inMyMusic = true
                                    refreshMyMusicButtonState()
                                    return
                                }
                            }
                        }
                        // Reaching this line means a null result or no match. onFailure then hides
                        // the loading and refreshes with inMyMusic still false, which keeps the
                        // add label.
                        onFailure(Exception("error"))
                        return
                    }

                }, false)


            } else {
                // Like state is read from the favorite check. Its result only changes the like
                // button, not the library state.
                NapsterApi.checkTrackFavorite("", this.trackId, object : ResponseCallback() {
                    override fun onFailure(e: Exception?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        refreshLikeButtonState()
                    }

                    override fun onSuccess(resp: Any) {
                        // A response that is not a ResponseData, or a null body, falls through to
                        // onFailure, which shows the like button in its unliked state.
                        if (resp is ResponseData) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            val isFavoriteId = resp.body?.lowercase(Locale.getDefault())
                            if (isFavoriteId != null) {
                                // liked is true when the lowercased body contains "id" or "tra".
                                // For example, a body of "{}" contains neither substring, so liked
                                // stays false.
                                this@NapsterMorePopup.liked =
                                    isFavoriteId.contains("id") || isFavoriteId.contains("tra")
                                refreshLikeButtonState()
                                return
                            }
                        }
                        onFailure(Exception("error"))
                    }

                })
                // Only the tracks this call returns are searched. A track not among them counts as
                // not in the library.
                NapsterApi.fetchTrackLibrary("", 999, 0, object : ListCallback<Tracks?> {
                    override fun onFailure(e: Throwable?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        refreshMyMusicButtonState()
                    }

                    override fun onSuccess(result: MutableList<Tracks?>?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        if (result !== null) {
                            for (song in result) {
                                if (song?.id == trackId) {
                                    inMyMusic = true
                                    refreshMyMusicButtonState()
                                    return
                                }
                            }
                        }
                        // No match or a null list leads to onFailure, which leaves the
                        // add-to-my-music label in place.
                        onFailure(Exception("error"))
                        return
                    }

                }, false)

            }

        }
    }

    /**
     * The ids must exist in pop_napster_more. A missing id leaves its field null, and every later
     * ?. use of that field does nothing.
     */
    private fun findViews() {
        this.cover = this.contentView?.findViewById(R.id.napster_more_cover)
        this.title = this.contentView?.findViewById(R.id.napster_more_title)
        this.subtitle = this.contentView?.findViewById(R.id.napster_more_subtitle)
        this.wrapper = this.contentView?.findViewById(R.id.lpms_napster_wrapper)
        this.projectFavoriteButton = this.contentView?.findViewById(R.id.napster_more_add_to_project_favorite)
        this.likeButton = this.contentView?.findViewById(R.id.napster_more_like)
        this.addPlaylistButton = this.contentView?.findViewById(R.id.napster_more_add_playlist)
        this.addToMyMusicButton = this.contentView?.findViewById(R.id.napster_more_add_to_my_music)
        this.goToAlbumButton = this.contentView?.findViewById(R.id.napster_more_go_to_album)
        this.splitDevice = this.contentView?.findViewById(R.id.napster_split_device)
        this.playButton = this.contentView?.findViewById(R.id.napster_more_play)
        this.addQueueButton = this.contentView?.findViewById(R.id.napster_more_add_queue)
        this.closeButton = this.contentView?.findViewById(R.id.napster_more_close)
    }

    /**
     * Header type 4 marks a station list. The play action writes this same value into the header
     * before playing.
     */
    private fun isStationList(): Boolean {
        return this.musicList !== null && this.musicList.header !== null && this.musicList.header.headType == 4
    }

    /**
     * Runs only when lpmsHelper is non-null. Without it, projectFavorited stays false and a click
     * adds the favorite.
     */
    private fun refreshProjectFavoriteButton() {
        if (AppContextHolder.lpmsHelper != null) {
            // The lookup runs inside this runnable and the button change is posted to
            // mainHandler. Only the favorited state changes the button; otherwise it keeps its
            // layout text and icon.
            ActivityHelper.runAsync(object : Runnable {
                override fun run() {
                    this@NapsterMorePopup.projectFavorited = AppContextHolder.lpmsHelper.isProjectFavorite(this@NapsterMorePopup.musicList)
                    if (this@NapsterMorePopup.projectFavorited) {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                this@NapsterMorePopup.projectFavoriteButton?.setCompoundDrawablesWithIntrinsicBounds(
                                    AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                                    null as Drawable?,
                                    null as Drawable?,
                                    null as Drawable?
                                )
                                this@NapsterMorePopup.projectFavoriteButton?.text = AppContextHolder.getString(R.string.lpms_more_project_unfavorite)
                            }
                        })
                        return
                    }
                }
            })
        }

    }

    /**
     * Always makes the button visible, then changes its icon and label only when inMyMusic is
     * true. Otherwise the add label set in bindItemAndLoad stays. isStationList picks which remove
     * wording to show.
     */
    private fun refreshMyMusicButtonState() {
        mainHandler.post(object : Runnable {
            override fun run() {
                this@NapsterMorePopup.addToMyMusicButton?.visibility = View.VISIBLE
                if (this@NapsterMorePopup.inMyMusic) {
                    this@NapsterMorePopup.addToMyMusicButton?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                        null as Drawable?,
                        null as Drawable?,
                        null as Drawable?
                    )
                    this@NapsterMorePopup.addToMyMusicButton?.setText(SkinResources2.getString(if (this@NapsterMorePopup.isStationList()) "napster_Remove_from_My_Stations" else "napster_Remove_from_My_Music"))
                }
            }
        })

    }

    /**
     * Same pattern for the like button: it is made visible, and it gets the liked icon and the
     * remove label only when liked is true.
     */
    private fun refreshLikeButtonState() {
        mainHandler.post(object : Runnable {
            override fun run() {
                this@NapsterMorePopup.likeButton?.visibility = View.VISIBLE
                if (this@NapsterMorePopup.liked) {
                    this@NapsterMorePopup.likeButton?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                        null as Drawable?,
                        null as Drawable?,
                        null as Drawable?
                    )
                    this@NapsterMorePopup.likeButton?.setText(SkinResources2.getString("napster_Remove_from_Favorites"))
                }

            }

        })

    }

    /**
     * Dispatches on the view id, and each handled branch ends with dismissOnMainThread. Network
     * branches dismiss only inside their callbacks, so the popup stays open while the request is
     * loading.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.napster_more_add_to_project_favorite -> {
                // A false value here also covers the case where the asynchronous check has not
                // finished yet.
                if (projectFavorited) {
                    AppContextHolder.lpmsHelper.removeProjectFavorite(musicList)
                } else {
                    AppContextHolder.lpmsHelper.addProjectFavorite(musicList)
                }
                dismissOnMainThread()
            }

            R.id.napster_more_like -> {
                // Add or remove is chosen from liked. Success and failure both just hide the
                // loading and dismiss, with no state refresh.
                ActivityHelper.showLoading(this.fragment?.activity, 10000L)
                if (this.liked) {
                    NapsterApi.removeTrackFromFavorites("", this.trackId, object : ResponseCallback() {
                        override fun onFailure(e: Exception) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }

                        override fun onSuccess(resp: Any) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }
                    })
                } else {
                    NapsterApi.addTrackToFavorites("", AppContextHolder.context, this.trackId, object : ResponseCallback() {
                        override fun onFailure(e: Exception) {
                            // These two callbacks also call the base handlers, unlike the other
                            // callbacks in this class.
                            super.onFailure(e)
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }

                        override fun onSuccess(resp: Any) {
                            super.onSuccess(resp)
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }
                    })
                }
            }

            R.id.napster_more_add_playlist -> {
                var playlists = FragRhapsodyMyPlaylists()
                // Opens the playlist screen with the first track. firstTracks may be null when the
                // first item does not convert to a Tracks.
                playlists.setAddToPlaylistData(1, this.firstTracks, null)
                FragmentNavigator.open(fragment, playlists, true)
                this.dismissOnMainThread()
            }

            R.id.napster_more_add_to_my_music -> {
                ActivityHelper.showLoading(this.fragment?.activity, 10000L)
                // One of four requests is sent, chosen by isStationList and then inMyMusic:
                // station add or remove, or track add or remove.
                if (this.isStationList()) {
                    if (this.inMyMusic) {
                        NapsterApi.removeStationFromStations("", this.trackId, object : ResponseCallback() {
                            override fun onFailure(e: Exception) {
                                ActivityHelper.hideLoading(this@NapsterMorePopup.fragment?.activity)
                                this@NapsterMorePopup.dismissOnMainThread()
                            }

                            override fun onSuccess(resp: Any) {
                                ActivityHelper.hideLoading(fragment?.activity)
                                this@NapsterMorePopup.dismissOnMainThread()
                            }
                        })
                    } else {
                        NapsterApi.addStationToStations("", this.trackId, object : ResponseCallback() {
                            override fun onFailure(e: Exception) {
                                ActivityHelper.hideLoading(fragment?.activity)
                                this@NapsterMorePopup.dismissOnMainThread()
                            }

                            override fun onSuccess(resp: Any) {
                                ActivityHelper.hideLoading(fragment?.activity)
                                dismissOnMainThread()
                            }
                        })
                    }
                } else if (this.inMyMusic) {
                    NapsterApi.removeTrackFromLibrary("", this.trackId, object : ResponseCallback() {
                        override fun onFailure(e: Exception) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }

                        override fun onSuccess(resp: Any) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }
                    })
                } else {
                    NapsterApi.addTrackToLibrary("", this.trackId, object : ResponseCallback() {
                        override fun onFailure(e: Exception) {
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }

                        override fun onSuccess(resp: Any) {
                            // Only adding a track to the library shows a toast: the first item's
                            // trackName followed by the localized added-to-library text.
                            ToastUtils.show(
                                AppContextHolder.context, musicList?.list?.firstOrNull()?.trackName + " " + SkinResources2.getString(
                                    "napster_added_to_library"
                                )
                            )
                            ActivityHelper.hideLoading(fragment?.activity)
                            dismissOnMainThread()
                        }
                    })
                }
            }

            R.id.napster_more_go_to_album -> {
                val albumDetail: FragRhapsodyAlbumDetail = FragRhapsodyAlbumDetail()
                // When firstTracks is null, the album detail screen receives a null album.
                val tracks: Tracks? = this.firstTracks
                albumDetail.setAlbum(tracks?.album)
                FragmentNavigator.open(fragment, albumDetail, true)
                dismissOnMainThread()
            }

            R.id.napster_more_play -> {
                if (this.musicList !== null && musicList.header !== null) {
                    // Switch a copy of the header to the station type before playing
                    var header: LPPlayHeader = musicList.header
                    // A JSON round trip yields a separate header object, so the original is left
                    // unchanged. If parsing returns null, the original is changed in place
                    // instead. Either way musicList.header ends with type 4, so a header of type 2
                    // becomes a copy of type 4, and isStationList returns true for this list
                    // afterwards.
                    val headerCopy = JsonUtils.fromJson(JsonUtils.toJson(header), LPPlayHeader::class.java)
                    if (headerCopy != null) {
                        header = headerCopy
                    }
                    header.headType = 4
                    musicList.header = header
                    AppContextHolder.lpmsHelper.playFromTrack(fragment?.activity, musicList, trackId)
                }
                // The popup is dismissed even when the list has no header and nothing was played.
                dismissOnMainThread()
            }

            R.id.napster_more_add_queue -> {
                // The whole list is queued, not just the first item.
                AppContextHolder.lpmsHelper?.addToQueue(this.fragment?.activity, this.musicList)
                this.dismissOnMainThread()
            }

            R.id.napster_more_close -> {
                // Cancel sends no request and only dismisses the popup.
                dismissOnMainThread()
            }

        }

    }
}
