/*
 * Shows a full-screen bottom popup of actions for the first track of a music list, placed over the
 * given fragment. Building the object does all the work: the init block inflates and configures
 * the window, finds the views, binds clicks, fills the header and shows it. A Deezer entry request
 * then reports back through updateActionButtons, which fills currentEntry, favoriteUrl,
 * playlistUrl and liked. onClick reads those fields and projectFavorite to run the chosen action,
 * and each path ends by posting a dismiss.
 */
package com.galsaza.action.deezer.more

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
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.ToastUtils
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader
import com.utils.glide.ImageLoadConfig
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem
import com.galsaza.action.deezer.DeezerActionApi
import com.galsaza.model.deezer.DeezerEntry
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail

class DeezerMorePopup(
    private val musicList: LPPlayMusicList?,
    private val fragment: Fragment?
) : PopupWindow(AppContextHolder.context), View.OnClickListener {
    /**
     * Main-looper handler. Button updates and dismissal are posted through it, so they run on the
     * UI thread whatever thread the request callbacks arrive on.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var imageLoadConfig: ImageLoadConfig? = null

    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var wrapperView: View? = null
    private var addToProjectFavoriteView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var artistView: TextView? = null
    private var albumView: TextView? = null
    private var addQueueView: TextView? = null
    private var splitDeviceView: View? = null
    private var closeView: TextView? = null

    private var currentEntry: DeezerEntry? = null

    /**
     * Set by updateActionButtons from a favorite.remove or favorite.insert action; the like click
     * sends a request to whatever value it holds at that moment.
     */
    private var favoriteUrl = ""
    /**
     * Set only from a playlist.insert action and handed to the add-to-playlist page.
     */
    private var playlistUrl = ""
    private var contentView: View? = null

    /**
     * Written by loadProjectFavoriteState; onClick reads it to choose between removing and adding,
     * so a click before that load finishes takes the add branch.
     */
    private var projectFavorite = false
    /**
     * Becomes true only when a favorite.remove action is seen, and nothing sets it back to false.
     */
    private var liked = false

    companion object {
        /**
         * Returns nothing because the constructor shows the window itself; the caller does not
         * need to keep the instance.
         */
        @JvmStatic
        fun show(musicList: LPPlayMusicList?, fragment: Fragment?) {
            DeezerMorePopup(musicList, fragment)
        }
    }

    init {
        // A null or detached fragment leaves the popup uninflated and never shown, so the call
        // does nothing visible.
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.pop_deezer_more, null)
            // Adds bottom padding so the bottom actions are not drawn behind the navigation bar.
            if (ActivityHelper.hasNavigationBar(fragment.activity)) {
                contentView?.setPadding(
                    0, 0, 0,
                    AppContextHolder.resources.getDimensionPixelSize(R.dimen.width_24)
                )
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // The window covers the whole screen. Being focusable, it receives key input, and
            // outside touches are not set to dismiss it.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = R.style.dlg_favorite_anim_style

            // Order matters: every later step reaches the views through nullable fields, so
            // running any step before initViews would skip its work without an error.
            initViews()
            bindClickListeners()
            initImageConfig()
            populateContent()

            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun bindClickListeners() {
        addToProjectFavoriteView?.setOnClickListener(this)
        likeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        artistView?.setOnClickListener(this)
        albumView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    private fun populateContent() {
        wrapperView?.visibility = if (AppContextHolder.lpmsHelper.isDeezerWrapperEnabled()) View.VISIBLE else View.GONE
        loadProjectFavoriteState()

        // Header type 4 hides the playlist, artist and album actions
        if (musicList?.header?.headType == 4) {
            addPlaylistView?.visibility = View.GONE
            artistView?.visibility = View.GONE
            albumView?.visibility = View.GONE
        } else if (AppContextHolder.lpmsHelper != null && AppContextHolder.lpmsHelper.isQueueEnabled()) {
            splitDeviceView?.visibility = View.VISIBLE
            addQueueView?.visibility = View.VISIBLE
        }

        // Only the first item is used. With a null or empty list, the method returns here: no
        // request is sent and the text and like button keep their layout defaults.
        val playMusic = musicList?.list?.firstOrNull() ?: return
        if (playMusic is DeezerPlayItem) {
            // Gives a local entry so the artist and album actions have data even if the request
            // below fails.
            currentEntry = playMusic.covert2DeezerEntry()
        }

        titleView?.text = playMusic.trackName
        if (TextUtils.isEmpty(playMusic.trackArtist)) {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.text = playMusic.trackArtist
        }

        GlideImageLoader.loadImage(
            AppContextHolder.context,
            coverView,
            playMusic.trackImage,
            imageLoadConfig,
            null
        )

        // The loading indicator takes a 15000 ms limit; both callbacks hide it again.
        ActivityHelper.showLoading(fragment?.activity, 15000L)
        DeezerActionApi.requestEntry(playMusic.trackUrl, object: DeezerActionApi.EntryCallback<DeezerEntry> {
            override fun onSuccess(entry: DeezerEntry?) {
                ActivityHelper.hideLoading(fragment?.activity)
                // A null result keeps the entry converted from the play item, if there was one.
                entry?.let { currentEntry = it }
                updateActionButtons()
            }

            override fun onFailure(throwable: Throwable?) {
                ActivityHelper.hideLoading(fragment?.activity)
                updateActionButtons()
            }
        })
    }

    // Shows or hides the actions according to the actions offered by the loaded entry
    private fun updateActionButtons() {
        handler.post {
            var hasAddPlaylist = false
            // Local copy so the null check smart-casts; the later checks read the field through
            // this.currentEntry.
            val currentEntry = currentEntry
            val actions = currentEntry?.actions
            if (currentEntry != null && actions != null) {
                for(action in actions) {
                    // Matching uses substring containment, checked in this order for each action.
                    // If both favorite actions are present, the later one in the list sets
                    // favoriteUrl, while liked stays true once a remove was seen.
                    if (action.id?.contains("favorite.remove") == true) {
                        liked = true
                        favoriteUrl = action.url
                    } else if (action.id?.contains("favorite.insert") == true) {
                        favoriteUrl = action.url
                    } else if (action.id?.contains("playlist.insert") == true) {
                        playlistUrl = action.url
                        hasAddPlaylist = true
                    }
                }
            }

            // This only hides buttons and never shows them again, so a button already hidden for
            // header type 4 stays hidden.
            if (!hasAddPlaylist) {
                addPlaylistView?.visibility = View.GONE
            }
            if (this.currentEntry?.artist == null) {
                artistView?.visibility = View.GONE
            }
            if (this.currentEntry?.album == null) {
                albumView?.visibility = View.GONE
            }

            // The like button appears only after the entry request has finished, whether it
            // succeeded or failed.
            likeView?.visibility = View.VISIBLE
            // When already liked, the icon and label switch to the remove wording set over the
            // defaults from initViews.
            if (liked) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null,
                    null,
                    null
                )
                likeView?.text = SkinResources2.getString("deezer_Remove_from_Favorites")
            }
        }
    }

    private fun initImageConfig() {
        // Builds on the loader's default config and uses the same placeholder for the loading
        // state and for errors.
        imageLoadConfig = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
            .setSkipMemoryCache(false)
            .setCrossFade(true)
            .setPlaceHolderResId(R.mipmap.play_cover)
            .setErrorResId(R.mipmap.play_cover)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build()
    }

    private fun initViews() {
        coverView = contentView?.findViewById(R.id.deezer_more_cover)
        titleView = contentView?.findViewById(R.id.deezer_more_title)
        subtitleView = contentView?.findViewById(R.id.deezer_more_subtitle)
        wrapperView = contentView?.findViewById(R.id.lpms_deezer_wrapper)
        addToProjectFavoriteView = contentView?.findViewById(R.id.deezer_more_add_to_project_favorite)
        likeView = contentView?.findViewById(R.id.deezer_more_like)
        addPlaylistView = contentView?.findViewById(R.id.deezer_more_add_playlist)
        artistView = contentView?.findViewById(R.id.deezer_more_go_to_artist)
        albumView = contentView?.findViewById(R.id.deezer_more_go_to_album)
        splitDeviceView = contentView?.findViewById(R.id.deezer_split_device)
        addQueueView = contentView?.findViewById(R.id.deezer_more_add_queue)
        closeView = contentView?.findViewById(R.id.deezer_more_close)

        // Starting labels; updateActionButtons and loadProjectFavoriteState may replace the
        // favorite labels later.
        likeView?.text = SkinResources2.getString("deezer_Add_to_Favorites")
        addPlaylistView?.text = SkinResources2.getString("deezer_Add_to_Playlist")
        artistView?.text = SkinResources2.getString("deezer_Artist")
        albumView?.text = SkinResources2.getString("deezer_Album")
        addQueueView?.text = SkinResources2.getString("deezer_Next_To_Play")
        closeView?.text = SkinResources2.getString("playview_Cancel")
    }

    private fun loadProjectFavoriteState() {
        if (AppContextHolder.lpmsHelper == null) {
            return
        }
        // Asks the helper whether the list is a project favorite and switches the button to the
        // unfavorite label when it is.
        ActivityHelper.execute {
            projectFavorite = AppContextHolder.lpmsHelper.isProjectFavorite(musicList)
            if (projectFavorite) {
                addToProjectFavoriteView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContextHolder.resources.getDrawable(R.drawable.lpms_icon_liked),
                    null,
                    null,
                    null
                )
                addToProjectFavoriteView?.text = AppContextHolder.getString(R.string.lpms_more_project_unfavorite)
            }
        }
    }

    private fun popOutBack() {
        // Posts the dismiss so it runs on the main thread, also when called from request
        // callbacks.
        handler.post { dismiss() }
    }

    /**
     * Every branch ends with a dismiss. The like branch waits for the request to finish and
     * dismisses from both callbacks.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.deezer_more_add_to_project_favorite -> {
                // Toggles the project favorite based on the state loaded at open time, then closes
                // without reloading it.
                if (projectFavorite) {
                    AppContextHolder.lpmsHelper.removeProjectFavorite(musicList)
                } else {
                    AppContextHolder.lpmsHelper.addProjectFavorite(musicList)
                }
                popOutBack()
            }
            R.id.deezer_more_like -> {
                ActivityHelper.showLoading(fragment?.activity, 15000L)
                // Sends the request to the stored favorite action URL. The toast shows the
                // returned description on success or the error message on failure.
                DeezerActionApi.requestEntry(favoriteUrl, object: DeezerActionApi.EntryCallback<DeezerEntry> {
                    override fun onSuccess(entry: DeezerEntry?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        ToastUtils.show(AppContextHolder.context, entry?.description)
                        popOutBack()
                    }

                    override fun onFailure(throwable: Throwable?) {
                        ActivityHelper.hideLoading(fragment?.activity)
                        ToastUtils.show(AppContextHolder.context, throwable?.message)
                        popOutBack()
                    }
                })
            }
            R.id.deezer_more_add_playlist -> {
                // A bare entry that carries only the playlist.insert URL is enough for the
                // add-to-playlist page.
                val entry = DeezerEntry()
                entry.url = playlistUrl
                val playlist = FragDeezerAddToPlaylist()
                playlist.setPlaylistEntry(entry)
                playlist.setSourceType(0)
                FragmentNavigator.navigate(fragment, playlist, true)
                popOutBack()
            }
            R.id.deezer_more_go_to_artist -> {
                val artist = FragDeezerArtistDetail()
                // The button stays visible only when an artist was present, though a null is still
                // passed through if it is tapped before the entry loads.
                artist.setArtistEntry(currentEntry?.artist)
                artist.setSourceType(0)
                FragmentNavigator.navigate(fragment, artist, true)
                popOutBack()
            }
            R.id.deezer_more_go_to_album -> {
                val album = FragDeezerAlbumDetail()
                album.setAlbumEntry(currentEntry?.album)
                album.setSourceType(0)
                FragmentNavigator.navigate(fragment, album, true)
                popOutBack()
            }
            R.id.deezer_more_add_queue -> {
                // With a null helper the safe call skips adding, but the popup still closes.
                AppContextHolder.lpmsHelper?.addToQueue(fragment?.activity, musicList)
                popOutBack()
            }
            R.id.deezer_more_close -> popOutBack()
        }
    }
}
