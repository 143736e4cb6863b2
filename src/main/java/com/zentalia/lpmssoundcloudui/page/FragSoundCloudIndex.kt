/*
 * Shows a SoundCloud list page: the index menu when no item is set, otherwise the contents of the
 * selected item (library albums, library playlists, a playlist's tracks, or a generic request
 * path). loadData picks the request, and every result, including errors as null, ends in
 * onDataLoaded, which posts to the main thread and replaces or appends adapter data. When the
 * response header carries a next link, onDataLoaded sets appendMode and calls loadData again, so
 * pages load one after another until no next link remains. LPMS notifications with source
 * "SoundCloud" remove rows, trigger reloads or leave the page. title and listType are read from
 * currentItem in initViews, so the item must be set before the views are built.
 */
package com.zentalia.lpmssoundcloudui.page

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult
import com.zentalia.lpmssoundcloudui.view.SoundCloudCreatePlaylistView
import com.zentalia.observer.LPMSNotification
import com.lpms.config.LPMSConfig
import com.lpms.soundcloud.api.SoundCloudApi
import com.lpms.soundcloud.callback.MusicListCallback
import com.lpms.soundcloud.callback.RequestCallback
import com.lpms.soundcloudui.R
import com.lpms.soundcloudui.adapter.SoundCloudListAdapter
import com.lpms.soundcloudui.data.IndexDataProvider
import com.lpms.soundcloudui.listener.SoundCloudItemClickListener
import java.util.HashMap

@SuppressLint("NotifyDataSetChanged")
class FragSoundCloudIndex : FragSoundCloudBase() {

    /**
     * Null means the page shows the index menu; most getters and branches below test this first.
     */
    private var currentItem: SoundCloudPlayItem? = null
    private var cache: HashMap<*, *>? = null
    private var backButton: View? = null
    private var searchButton: View? = null
    /**
     * Next-page path from the last response's SoundCloudHeader; onDataLoaded resets it to null on
     * every result.
     */
    private var nextPage: String? = null
    private var titleView: TextView? = null
    private var recyclerView: LPRecyclerView? = null
    private var adapter: SoundCloudListAdapter? = null
    private var recyclerAdapter: LPRecyclerViewAdapter? = null
    /**
     * When true, loadData requests nextPage instead of the item path, and onDataLoaded appends the
     * first returned list instead of replacing all data.
     */
    private var appendMode = false
    /**
     * Request callbacks may arrive off the main thread, so every adapter change is posted through
     * this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared by the library and playlist-track requests; an error is passed on as null data so the
     * refresh still completes and the empty view can show.
     */
    private val loadCallback = object : MusicListCallback {
        override fun onSuccess(list: MutableList<out LPPlayMusicList>?) {
            onDataLoaded(list)
        }

        override fun onError(e: Exception?) {
            onDataLoaded(null)
        }
    }

    fun setCurrentItem(item: SoundCloudPlayItem?) {
        currentItem = item
    }

    override fun onNotification(notification: LPMSNotification?) {
        // If the payload does not parse, the item branch is skipped but types 6 and 3 below still
        // run.
        if ("SoundCloud" == notification?.source) {
            val item = JsonUtils.fromJson(notification.payload, SoundCloudPlayItem::class.java)
            if (item != null) {
                // Types 2 and 5 remove the item from the list, the others may require a reload
                if ((notification.type == 2) || (notification.type == 5)) {
                    removeItem(item)
                } else {
                    refreshIfRelevant(item)
                }
            }
            if (notification.type == 6) {
                loadData()
            }

            if (notification.type == 3) {
                // playlistUrn is only non-empty for a type 5 item, so a playlist page closes
                // itself, while a library-playlists page reloads.
                if (playlistUrn.length > 0) {
                    FragmentNavigator.goBack(this)
                } else if (currentItem != null && currentItem?.isLibraryPlaylists() == true) {
                    loadData()
                }
            }
        }
    }

    /**
     * Searches only the first list group, compares by trackId and removes the first match in
     * place; with no match nothing changes.
     */
    private fun removeItem(bean: SoundCloudPlayItem) {
        var find = -1
        val currentData = adapter?.data?.firstOrNull()?.list
        if (currentData != null) {
            for (i in 0 until currentData.size) {
                val item = currentData[i]
                if (TextUtils.equals(bean.trackId, item.trackId)) {
                    find = i
                    break
                }
            }

            if (find >= 0) {
                currentData.removeAt(find)
                mainHandler.post {
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Empty unless the item is of type 5; a null trackId also gives "".
     */
    private val playingTrackId: String
        get() = if (currentItem != null && currentItem!!.getItemType() == 5) {
            currentItem!!.trackId ?: ""
        } else ""

    private val playlistUrn: String
        get() = if (currentItem != null && currentItem!!.getItemType() == 5) {
            currentItem!!.urn ?: ""
        } else ""

    override fun getLayoutId(): Int {
        return R.layout.frag_soundcloud_index
    }

    override fun initData() {
        // The create-playlist header is added for library playlists, or for a type 5 item with a
        // track id, which is passed to the header view.
        if ((currentItem?.isLibraryPlaylists() == true) || playingTrackId.isNotEmpty()) {
            recyclerAdapter?.addHeaderView(
                SoundCloudCreatePlaylistView(
                    this,
                    playingTrackId
                )
            )
        }

        // The index menu loads directly; with an item the load is left to recyclerView.refresh(),
        // and the refresh listener in bindListeners is what resets appendMode and calls loadData.
        if (currentItem == null) {
            loadData()
        } else {
            recyclerView?.refresh()
        }
    }

    private fun loadData() {
        // Branch order decides the request: a type 5 item with urn "abc" goes to getPlaylistTracks
        // even when it also has a path.
        if (currentItem != null) {
            if (currentItem!!.isLibraryAlbums()) {
                SoundCloudApi.getLibraryAlbums(currentItem, loadCallback)
                return
            }

            if (currentItem!!.isLibraryPlaylists()) {
                SoundCloudApi.getLibraryPlaylists(currentItem, loadCallback)
                return
            }

            if (playlistUrn.isNotEmpty()) {
                SoundCloudApi.getPlaylistTracks(playlistUrn, loadCallback)
                return
            }

            // An empty path, such as a missing next link in append mode, ends with null data,
            // which stops the paging chain.
            var path = if (appendMode) nextPage else currentItem!!.path
            if (TextUtils.isEmpty(path)) {
                onDataLoaded(null)
            } else {
                SoundCloudApi.requestPath(
                    path,
                    PlaylistResultCallback(currentItem, this)
                )
            }
        } else {
            // Without an item this page shows the index menu
            searchButton?.visibility = View.VISIBLE
            // Index entries come from a local provider, so pull-to-refresh is turned off for this
            // mode.
            onDataLoaded(IndexDataProvider.getIndexList())
            recyclerView?.setPullRefreshEnabled(false)
        }
    }

    /**
     * Parses the raw response into SoundCloudRequestResult and converts it using the item and its
     * path; a parse failure is routed to onError with the raw text as the message.
     */
    private class PlaylistResultCallback(
        bean: SoundCloudPlayItem?,
        index: FragSoundCloudIndex?
    ) : RequestCallback {

        private val index: FragSoundCloudIndex?
        private val item: SoundCloudPlayItem?

        override fun onSuccess(s: String?) {
            val result = JsonUtils.fromJson(
                s,
                SoundCloudRequestResult::class.java
            )
            if (result != null) {
                index!!.onDataLoaded(result.getLPPlayMusicList(item, item!!.path))
            } else {
                onError(Exception(s))
            }
        }

        override fun onError(e: Exception?) {
            index!!.onDataLoaded(null)
        }

        init {
            item = bean
            this.index = index
        }
    }

    override fun initViews() {
        backButton = rootView.findViewById(R.id.back_button)
        titleView = rootView.findViewById(R.id.title_text)
        searchButton = rootView.findViewById(R.id.search_button)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        setTitleView(rootView.findViewById(R.id.tip_text))
        // The list type is fixed here from currentItem and does not follow later changes to it.
        adapter = SoundCloudListAdapter(SoundCloudItemClickListener(this), listType)
        recyclerAdapter = LPRecyclerViewAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(LPMSConfig.context)
        recyclerView?.adapter = recyclerAdapter
        titleView?.text = title

        // Paging is not driven by scrolling; onDataLoaded chains the next-page requests itself.
        recyclerView?.setLoadMoreEnabled(false)
    }

    override fun bindListeners() {
        backButton?.setOnClickListener {
            // On the index page with the config ready, back opens the page through the helper
            // instead of popping; without a helper it falls through to goBack.
            if (currentItem == null && LPMSConfig.isReady) {
                val baseFragmentHelper = LPMSConfig.helper
                if (baseFragmentHelper != null) {
                    baseFragmentHelper.openPage(this)
                    return@setOnClickListener
                }
            }

            FragmentNavigator.goBack(this)
        }

        recyclerView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // A pull refresh always restarts from the first page.
                appendMode = false
                loadData()
            }
        })

        searchButton?.setOnClickListener {
            FragmentNavigator.showFragment(this, FragSoundCloudSearch(), true)
        }
    }

    private val title: String
        get() {
            if (currentItem != null) {
                // Type 5 items show the playlists string; other items show their trackName; the
                // index shows "SoundCloud".
                if (currentItem!!.itemType == 5) {
                    return LPMSConfig.getSafeString(R.string.Sound_Cloud_Playlists)
                }
                return currentItem!!.trackName
            }
            return "SoundCloud"
        }

    private val listType: String
        get() = if (currentItem == null || currentItem!!.isExploreOrTrending()) "Reveal" else "Normal List"

    override fun updateMediaInfo(notification: LPNotification) {
        // Queue changes redraw only while the current source is SoundCloud; track source and
        // metadata changes always redraw.
        if (notification.type == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("SoundCloud".equals(LPMSConfig.currentSource, ignoreCase = true)) {
                mainHandler.post {
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        } else if (notification.type == LPNotificationType.TRACK_SOURCE_CHANGED || notification.type == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post {
                recyclerAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun refreshIfRelevant(item: SoundCloudPlayItem?) {
        val current = currentItem ?: return
        val path = current.path ?: return
        // Reloads only when the changed item's type matches what the page lists, for example type
        // 1 on a library-playlists page or type 3 on a followings path; a null path or item does
        // nothing.
        val relevant = (current.isLibraryPlaylists() && item?.itemType == 1)
                || (current.isLibraryAlbums() && item?.itemType == 2)
                || (path.contains("me/likes/tracks?access=playable") && item?.itemType == 5)
                || (path.contains("me/followings?limit=") && item?.itemType == 3)
        if (relevant) {
            loadData()
        }
    }

    fun onDataLoaded(data: MutableList<out LPPlayMusicList>?) {
        mainHandler.post {
            if (recyclerView != null) {
                // The spinner is completed with the item count from before the new data is
                // applied.
                recyclerView!!.refreshComplete(adapter?.itemCount ?: 0)
            }
            nextPage = null
            var listBean: LPPlayMusicList? = null
            // Only non-explore/trending item pages read a next link, so the index and those pages
            // never chain.
            if ((currentItem != null) && !currentItem!!.isExploreOrTrending()) {
                val list = data
                if (list != null) {
                    listBean = list.firstOrNull()
                }
                if (listBean != null && listBean.getHeader() is SoundCloudHeader) {
                    val header = listBean.getHeader() as SoundCloudHeader
                    nextPage = header.next
                }
            }

            if (appendMode) {
                // Append takes just the first list of the response; replace takes the whole list.
                adapter?.appendData(data?.firstOrNull())
            } else {
                adapter?.replaceData(data)
            }

            recyclerAdapter?.notifyDataSetChanged()
            // Checked after the update, so an empty first page or a failed request with nothing
            // shown gives the empty view.
            if (adapter?.getItemCount() == 0) {
                showEmptyView(true, LPMSConfig.getSafeString(R.string.Sound_Cloud_No_Data))
            }
            // Keep loading while the response points to a next page
            if (!TextUtils.isEmpty(nextPage)) {
                appendMode = true
                loadData()
            } else {
                appendMode = false
            }
        }
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is dropped together with the view.
        clearCache()
    }

}
