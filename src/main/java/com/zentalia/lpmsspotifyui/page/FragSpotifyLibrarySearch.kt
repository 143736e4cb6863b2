/*
 * Shows one Spotify library collection (playlists, albums, artists or saved tracks) reached
 * through the path of `playItem`, with pull-to-refresh, paging, sorting and a search entry. A
 * refresh clears `loadingMore` and requests the first page; for the playlists library it first
 * fetches the liked-songs total. A load-more requests `nextPage` instead. `LoadCallback` either
 * replaces or extends `playMusicList`, stores the next-page link and calls `reloadData`, which on
 * the main thread sorts the list, puts a Liked Songs entry on top, fills the adapter and updates
 * the empty view and the sort button. Incoming notifications either drop one item from the shown
 * list or refresh the whole list when the item type matches the route.
 */
package com.zentalia.lpmsspotifyui.page

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lpms.core.AppContextHolder
import com.app.spotify.SpotifyApi
import com.app.spotify.callback.RequestCallback
import com.app.spotify.util.SpotifyUrlUtil
import com.app.spotifyui.R
import com.app.spotifyui.adapter.SpotifyLibraryAdapter
import com.app.spotifyui.delegate.SpotifyItemDelegate
import com.app.spotifyui.listener.SpotifyActionListener
import com.app.spotifyui.sort.SortHelper
import com.app.spotifyui.sort.SortOptions
import com.zentalia.baseui.BaseFragment
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils as JsonUtil
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult
import com.zentalia.lpmsspotifyui.view.SpotifyCreatePlaylistView
import com.zentalia.lpmsspotifyui.view.SpotifySortDialog
import com.zentalia.observer.LPMSNotification

/**
 * Spotify 资料库列表页
 */
open class FragSpotifyLibrarySearch(private val playItem: SpotifyPlayItem?) : BaseFragment(),
    LPDeviceMediaInfoObservable {


    /**
     * Thresholds used by `reloadData` for the empty-view check and for enabling the sort button.
     */
    companion object {
        private const val NUMBER_ZERO = 0
        private const val NUMBER_ONE = 1
    }

    private var backView: View? = null
    private var titleView: TextView? = null
    private var moreView: TextView? = null
    private var recyclerView: LPRecyclerView? = null
    private var recyclerAdapter: LPRecyclerViewAdapter? = null
    private var dataAdapter: SpotifyLibraryAdapter? = null
    private var addButton: View? = null   // 排序按钮

    // ========== 列表状态 ==========
    private var nextPage: String? = null
    /**
     * True from a load-more until the next refresh; `requestLibraryPage` reads it to pick the URL,
     * and `LoadCallback` reads it to decide between appending and replacing.
     */
    private var loadingMore: Boolean = false
    /**
     * Pages fetched so far, merged by `LoadCallback`; `reloadData` sorts this before it is shown.
     */
    private var playMusicList: LPPlayMusicList? = null

    // Liked songs 数量（请求后填充）
    private var totalTracks: String = "0"

    /**
     * Every view and adapter update is posted here so it runs on the UI thread, whichever thread
     * calls in.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 在列表头部添加"创建新歌单"视图（仅 My Playlists）
     */
    private fun showCreatePlaylistView() {
        val item = this.playItem
        if (item?.isYourLibraryPlaylists() == true) {
            // The header goes into the wrapping `recyclerAdapter`, so this only takes effect once
            // `initViews` has created it.
            recyclerAdapter?.addHeaderView(SpotifyCreatePlaylistView(null, this))
        }
    }

    /**
     * 将 Liked Songs 虚拟项插入到列表顶部（仅 My Playlists 使用）
     * @param list 当前的音乐列表
     */
    private fun addLikedSongsItem(list: LPPlayMusicList?) {
        val item = this.playItem
        // Only the playlists library gets the synthetic Liked Songs row.
        if (item?.isYourLibraryPlaylists() != true) return
        val likedSongs = SpotifyPlayItem().apply {
            // Opening the row requests liked songs with arguments 0 and 50.
            setPath(SpotifyUrlUtil.getLikedSongsUrl(0, 50))
            setTrackName("Liked Songs")
            setLikedSongs(true)
            setIcon(R.drawable.spotify_liked_songs)
            setItemType(SpotifyPlayItem.PLAYLIST)
            // Uses the count stored by `fetchLikedSongsCount`, e.g. "120 songs", or "0 songs" if
            // no count has arrived yet.
            setSubTitle("$totalTracks songs")
            setItemLayoutType("Normal List")
        }
        // A null list gets nothing. An empty list gets the row appended. Otherwise it is inserted
        // only when the first entry is not already Liked Songs, so repeated `reloadData` calls
        // don't stack copies.
        list?.list?.let { l ->
            if (l.isEmpty()) {
                l.add(likedSongs)
            } else {
                val first = l.firstOrNull()
                if (first is SpotifyPlayItem && !first.isLikedSongs()) {
                    l.add(0, likedSongs)
                }
            }
        }
    }

    /**
     * 根据列表首项类型获取排序 key
     */
    private fun getSortOrderKey(): String {
        // The key depends on the first entry's item type, e.g. type 2 gives the albums key; an
        // empty list, a non-`SpotifyPlayItem` first entry or any other type gives "".
        return when ((playMusicList?.list?.firstOrNull() as? SpotifyPlayItem)?.getItemType()) {
            1 -> "spotify_my_music_playlist_order"
            2 -> "spotify_my_music_albums_order"
            3 -> "spotify_my_music_artists_order"
            5 -> "spotify_my_music_tracks_order"
            else -> ""
        }
    }

    /**
     * 根据列表首项类型构建排序选项
     */
    private fun buildSortSettings(): SortOptions {
        // The options set per type match the key chosen in `getSortOrderKey`; other types get
        // `SortOptions` unchanged.
        val sortSettings = SortOptions()
        when ((playMusicList?.list?.firstOrNull() as? SpotifyPlayItem)?.getItemType()) {
            1 -> { // My Playlists
                sortSettings.recentlyAddedOption = 0; sortSettings.alphabeticalOption = 0; sortSettings.creatorOption = 0
            }
            2 -> { // My Albums
                sortSettings.recentlyAddedOption = 0; sortSettings.alphabeticalOption = 0; sortSettings.creatorOption = 0
            }
            3 -> { // My Artists
                sortSettings.recentlyAddedOption = 0; sortSettings.artistOption = 0
            }
            5 -> { // Liked Songs (Tracks)
                sortSettings.titleOption = 0; sortSettings.durationOption = 0; sortSettings.albumOption = 0; sortSettings.alphabeticalOption = 0
            }
        }
        return sortSettings
    }

    /**
     * 发起分页请求
     */
    private fun requestLibraryPage() {
        // Without a play item there is no route, so nothing is requested.
        val item = this.playItem ?: return
        val loadMore = loadingMore
        val body = item
        // A load-more follows `nextPage` (or "" when none is stored); otherwise the item's own
        // path starts again from the first page.
        SpotifyApi.instance.request(
            if (loadMore) nextPage ?: "" else body.getPath(),
            LoadCallback(body, this)
        )
    }

    /**
     * 请求 Liked Songs 数量，完成后再请求列表
     */
    private fun fetchLikedSongsCount() {
        // Requests liked songs with arguments 0 and 1; only the header total from the reply is
        // kept.
        SpotifyApi.instance.request(
            SpotifyUrlUtil.getLikedSongsUrl(0, 1),
            object : RequestCallback {
                override fun onSuccess(s: String?) {
                    val resp = JsonUtil.fromJson(s, SpotifyRequestResult::class.java)
                    if (resp != null) {
                        // Falls back to "0" when the parsed list, its header or the total is
                        // missing.
                        totalTracks = resp.getLPPlayMusicList(SpotifyPlayItem())?.header?.getTotalTracks() ?: "0"
                        requestLibraryPage()
                    } else {
                        // An unparseable reply takes the error path, so the library page is still
                        // requested and `totalTracks` keeps its previous value.
                        onError(null)
                    }
                }

                override fun onError(e: Exception?) {
                    requestLibraryPage()
                }
            }
        )
    }

    /**
     * 当前页面路径与收到的条目类型相符时，刷新整个列表
     */
    private fun refreshIfLibraryChanged(changed: SpotifyPlayItem) {
        val item = this.playItem ?: return
        val route = item.getPath() ?: return
        // Each library route refreshes only for changes of the matching item type.
        val needRefresh = (route.contains("me/playlists?") && changed.getItemType() == SpotifyPlayItem.PLAYLIST)
                || (route.contains("me/following?type=artist&") && changed.getItemType() == SpotifyPlayItem.ARTIST)
                || (route.contains("me/albums?") && changed.getItemType() == SpotifyPlayItem.ALBUM)
                || (route.contains("me/tracks?limit=") && changed.getItemType() == SpotifyPlayItem.TRACK)
        // For example, a route containing "me/albums?" refreshes only for an ALBUM change; a
        // PLAYLIST change there is ignored.
        if (needRefresh) {
            mainHandler.post { recyclerView?.refresh() }
        }
    }

    /**
     * 通知类型为 2 / 5 / 1 时，只从当前列表中移除对应条目，无需重新请求
     */
    private fun removeTrackFromList(removed: SpotifyPlayItem) {
        val adapter = dataAdapter ?: return
        // Only the first list in the adapter's data is searched.
        val list = adapter.getData()
            ?.firstOrNull()?.list ?: return

        var targetIndex = -1
        for (index in list.indices) {
            // `TextUtils.equals` treats two nulls as equal, so a removed item without an id
            // matches the first entry without one.
            if (TextUtils.equals(removed.getTrackId(), list[index]?.getTrackId())) {
                targetIndex = index
                break
            }
        }
        // Unknown ids leave the list untouched. Only the first match is removed.
        if (targetIndex < 0) return

        list.removeAt(targetIndex)
        // The wrapping adapter is notified so header offsets stay consistent.
        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * 更新排序按钮的启用状态和透明度
     */
    private fun updateAddButton(canSort: Boolean) {
        addButton?.setEnabled(canSort)
        // A disabled button is dimmed to 40% opacity.
        addButton?.setAlpha(if (canSort) 1f else 0.4f)
    }

    /**
     * 排序并统一刷新列表数据
     */
    fun reloadData() {
        mainHandler.post {
            // Sorting runs on every reload, so appended pages follow the saved order too.
            val sorted = SortHelper.applySortOrder(getSortOrderKey(), playMusicList)
            // Paging stays on only while the last reply supplied a next link.
            recyclerView?.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage))
            // Inserted after sorting so Liked Songs stays first.
            addLikedSongsItem(sorted)
            dataAdapter?.updateData(mutableListOf(sorted))
            recyclerView?.refreshComplete(dataAdapter?.itemCount ?: 0)
            recyclerAdapter?.notifyDataSetChanged()

            if (dataAdapter?.itemCount == NUMBER_ZERO) {
                showEmptyView(true, AppContextHolder.getString(R.string.no_data))
            } else {
                showEmptyView(false, AppContextHolder.getString(R.string.no_data))
            }

            val list = playMusicList
            val trkSize = if (list?.list != null) list.list.size else 0
            // The button is enabled only for more than one entry; with 0 or 1 entry sorting is
            // disabled.
            updateAddButton(trkSize > NUMBER_ONE)
        }
    }

    // ========== BaseFragment 需要实现 ==========

    override fun onNotify(notification: LPMSNotification?) {
        // Only notifications whose source is ZentaliaSpotify are handled.
        if (notification == null || "ZentaliaSpotify" != notification.getSource()) return

        // Payloads that don't parse into a `SpotifyPlayItem` are ignored.
        val item = JsonUtil.fromJson(notification.getPayload(), SpotifyPlayItem::class.java)
        item ?: return

        when {
            // Types 2, 5 and 1 edit the shown list in place; every other type goes through the
            // route match and may trigger a full refresh.
            arrayOf(2, 5, 1).contains(notification.getType()) ->
                mainHandler.post { removeTrackFromList(item) }

            else ->
                refreshIfLibraryChanged(item)
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_spotify_library_search

    override fun refreshList() {
        recyclerView?.refresh()
    }

    override fun bindListeners() {
        backView?.setOnClickListener { FragmentNavigator.popBack(this) }

        recyclerView?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Clearing the flag makes `LoadCallback` replace the list, and the URL becomes the
                // first page again.
                loadingMore = false
                // Sorting stays off until `reloadData` re-enables it from the new data.
                updateAddButton(false)
                if (playItem?.isYourLibraryPlaylists() == true) {
                    // The count is fetched first so the Liked Songs subtitle is current; that call
                    // then requests the page.
                    fetchLikedSongsCount()
                } else {
                    requestLibraryPage()
                }
            }
        })

        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // The flag stays set until the next refresh, so every later reply is appended.
                loadingMore = true
                updateAddButton(false)
                requestLibraryPage()
            }
        })

        moreView?.setOnClickListener {
            // Hands the first list in the adapter's data to the search page, or null when there is
            // no adapter.
            val musicList: LPPlayMusicList? =
                if (dataAdapter != null) dataAdapter?.getData()?.get(0) else null
            FragmentNavigator.addFragment(this,
                FragSpotifyPopSearch(musicList),
                true)
        }

        // 点击排序按钮：弹出排序对话框
        addButton?.setOnClickListener {
            // The dialog gets the same key and options used for sorting; a change re-sorts the
            // loaded data through `reloadData` with no new request.
            SpotifySortDialog.show(
                this@FragSpotifyLibrarySearch,
                getSortOrderKey(),
                buildSortSettings(),
                object : SpotifyActionListener {
                    override fun onSortChanged() {
                        reloadData()
                    }
                    override fun onPlaylistCreated(playlistId: String) {
                    }
                    override fun onItemAdded(item: SpotifyPlayItem?) {}
                    override fun onItemRemoved(item: SpotifyPlayItem?) {}
                })
        }
    }

    override fun initViews() {
        backView = rootView.findViewById<View>(R.id.spotify_header_back)
        titleView = rootView.findViewById(R.id.spotify_header_title)
        moreView = rootView.findViewById(R.id.spotify_search)
        addButton = rootView.findViewById(R.id.spotify_sort)
        // The header's end icon is hidden on this page.
        rootView.findViewById<View>(R.id.spotify_header_end_icon).visibility = View.GONE
        recyclerView = rootView.findViewById(R.id.spotify_recycler)
        setEmptyView(rootView.findViewById(R.id.empty_tip))

        // 构建列表适配器
        val adapter = SpotifyLibraryAdapter(
            SpotifyItemDelegate(this, null),
            true
        )
        dataAdapter = adapter
        recyclerAdapter = LPRecyclerViewAdapter(adapter)
        recyclerView?.setLayoutManager(LinearLayoutManager(AppContextHolder.context))
        recyclerView?.setAdapter(recyclerAdapter)

        // Must follow the creation of `recyclerAdapter`; called earlier, the header would be
        // skipped.
        showCreatePlaylistView()

        // 设置 titleView
        titleView?.text = playItem?.getTrackName()
    }

    /**
     * LPDeviceMediaInfoObservable 实现
     */
    override fun updateMediaInfo(notification: LPNotification) {
        // Queue changes redraw rows only while the current source is ZentaliaSpotify, compared
        // ignoring case.
        if (notification.getType() === LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("ZentaliaSpotify".equals(AppContextHolder.currentSource, true)) {
                mainHandler.post {
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        } else if (notification.getType() === LPNotificationType.TRACK_SOURCE_CHANGED
            || notification.getType() === LPNotificationType.META_DATA_CHANGED
        ) {
            // Source and metadata changes always redraw, whatever the current source.
            mainHandler.post {
                recyclerAdapter?.notifyDataSetChanged()
            }
        }
    }

    // ========== 分页请求回调 ==========
    private class LoadCallback(
        private val itemA: SpotifyPlayItem,
        private val itemB: FragSpotifyLibrarySearch
    ) : RequestCallback {
        override fun onSuccess(s: String?) {
            val resp = JsonUtil.fromJson(s, SpotifyRequestResult::class.java)
            if (resp != null) {
                val lpPlayMusicList = resp.getLPPlayMusicList(itemA)
                if (lpPlayMusicList != null) {
                    // `loadingMore` is read when the reply arrives, not when the request was sent.
                    if (itemB.loadingMore) {
                        itemB.playMusicList?.list?.addAll(lpPlayMusicList.list)
                    } else {
                        itemB.playMusicList = lpPlayMusicList
                    }
                    // Cleared first so that a page without a `SpotifyHeader` ends paging.
                    itemB.nextPage = null
                    val header = lpPlayMusicList.header
                    if (header != null && header is SpotifyHeader) {
                        itemB.nextPage = header.getNext()
                    }
                    itemB.reloadData()
                } else {
                    // A reply without a list is treated like a failed request.
                    onError(Exception(s))
                }
            } else {
                onError(Exception(s))
            }
        }

        override fun onError(e: Exception?) {
            // Failures still reload, so the refresh indicator completes and the already loaded
            // data stays shown.
            itemB.reloadData()
        }
    }
}
