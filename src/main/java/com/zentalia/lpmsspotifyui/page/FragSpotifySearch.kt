/*
 * Runs a Spotify search screen: typed keywords are debounced on a main-thread Handler, then a
 * search request for the chosen type is sent and its parsed page is shown in a paged result list,
 * while an empty keyword shows the saved search history instead. Text changes flow through
 * onKeywordChanged, restartSearch and the result list's refresh listener into loadSearchResults,
 * whose callback hands the page to showSearchResults. The fields keyword, searchType, nextPage,
 * loadingMore and pageIndex are state shared by these steps, and pageIndex lets showSearchResults
 * detect a search that was restarted while a request was pending. Item add and remove events
 * update SearchHistory, and device media notifications redraw both lists.
 */
package com.zentalia.lpmsspotifyui.page

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lpms.core.AppContextHolder
import com.app.spotify.SpotifyApi as HttpClient
import com.app.spotify.util.SpotifyUrlUtil as UrlBuilder
import com.app.spotify.callback.RequestCallback
import com.lpms.spotifyui.IdRes
import com.lpms.spotifyui.LayoutRes
import com.lpms.spotifyui.StringRes
import com.app.spotifyui.adapter.SpotifyLibraryAdapter as MusicListAdapter
import com.app.spotifyui.delegate.SpotifyItemDelegate as ItemActionHandler
import com.app.spotify.history.SearchHistory
import com.app.spotify.listener.ItemActionListener
import com.common.ui.ActivityHelper
import com.zentalia.baseui.BaseFragment
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.zentalia.lpmdpkit.utils.JsonUtils as JsonUtil
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.wrapper.HeaderFooterAdapter as SpotifyListAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult
import com.zentalia.lpmsspotifyui.view.SpotifySearchHistoryFootView
import com.zentalia.lpmsspotifyui.view.SpotifySearchHistoryHeaderView

/**
 * Implements LPDeviceMediaInfoObservable so updateMediaInfo can redraw the list rows when the
 * device queue, source or metadata changes.
 */
class FragSpotifySearch : BaseFragment(), LPDeviceMediaInfoObservable {

    /**
     * Number of items asked for per search request, passed to UrlBuilder.searchUrl.
     */
    private val pageSize = 20
    /**
     * Message code for the debounced search on handler; its value equal to pageSize is unrelated.
     */
    private val searchWhat = 20

    private var backButton: View? = null
    private var searchInput: EditText? = null
    private var clearButton: View? = null
    private var typeRadioGroup: RadioGroup? = null
    private var trackRadio: RadioButton? = null
    private var artistRadio: RadioButton? = null
    private var playlistRadio: RadioButton? = null
    private var albumRadio: RadioButton? = null
    private var showRadio: RadioButton? = null
    private var episodeRadio: RadioButton? = null
    private var historyList: LPRecyclerView? = null
    private var resultList: LPRecyclerView? = null
    private var emptyView: View? = null
    private var historyDataAdapter: MusicListAdapter? = null
    private var historyAdapter: SpotifyListAdapter? = null
    private var historyFootView: View? = null
    private var resultDataAdapter: MusicListAdapter? = null
    private var resultAdapter: SpotifyListAdapter? = null
    /**
     * Trimmed search text, or "" when the input is empty; an empty keyword shows history and
     * suppresses searching.
     */
    private var keyword: String? = null
    /**
     * Link to the following page taken from the last SpotifyHeader; load-more is enabled only
     * while it is non-empty.
     */
    private var nextPage: String? = null
    /**
     * Raised by restartSearch and onLoadMore and reset by showSearchResults, so a value above 1
     * when a result arrives means another search began before it came back.
     */
    private var pageIndex = 0
    private var searchType: String? = null
    /**
     * Chooses between appending a page (load-more) and replacing the list (fresh search or
     * refresh).
     */
    private var loadingMore = false

    /**
     * Bound to the main looper so posted UI updates from network callbacks touch views on the UI
     * thread, and so a delayed searchWhat message acts as the typing debounce.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == searchWhat) {
                restartSearch()
            }
        }
    }

    /**
     * Shared by both adapters' item handlers: add and remove events update the persisted history,
     * and list changes refresh the result list on the main thread.
     */
    private val listener = object : ItemActionListener() {
        override fun onListChanged() {
            handler.post { resultList?.refresh() }
        }

        override fun onPlaylistChanged(playlistId: String) = Unit

        override fun onItemRemoved(item: SpotifyPlayItem) {
            SearchHistory.remove(item)
            updateHistoryView()
        }

        override fun onItemAdded(item: SpotifyPlayItem) {
            SearchHistory.add(item)
            updateHistoryView()
        }
    }

    override fun getLayoutId(): Int = LayoutRes.frag_spotify_search

    /**
     * Both lists wrap a MusicListAdapter in a header/footer adapter; the history list gets a
     * header plus a footer that clears history when clicked, and pull-to-refresh is disabled on
     * it.
     */
    override fun initViews() {
        historyList = rootView.findViewById(IdRes.history_list)
        historyDataAdapter = MusicListAdapter(ItemActionHandler(this, listener), true)
        historyAdapter = SpotifyListAdapter(historyDataAdapter!!)
        historyList?.setLayoutManager(LinearLayoutManager(context))
        historyList?.setAdapter(historyAdapter)
        historyAdapter?.addHeaderView(SpotifySearchHistoryHeaderView(AppContextHolder.context))
        historyFootView = SpotifySearchHistoryFootView(AppContextHolder.context)
        historyAdapter?.addFooterView(historyFootView!!)
        historyList?.setPullRefreshEnabled(false)

        emptyView = rootView.findViewById(IdRes.empty_view)
        resultList = rootView.findViewById(IdRes.result_list)
        backButton = rootView.findViewById(IdRes.back)
        searchInput = rootView.findViewById(IdRes.search_input)
        clearButton = rootView.findViewById(IdRes.clear)
        typeRadioGroup = rootView.findViewById(IdRes.type_group)
        trackRadio = rootView.findViewById(IdRes.radio_track)
        artistRadio = rootView.findViewById(IdRes.radio_artist)
        playlistRadio = rootView.findViewById(IdRes.radio_playlist)
        albumRadio = rootView.findViewById(IdRes.radio_album)
        showRadio = rootView.findViewById(IdRes.radio_show)
        episodeRadio = rootView.findViewById(IdRes.radio_episode)
        trackRadio?.setText(AppContextHolder.getString(StringRes.tracks))
        artistRadio?.setText(AppContextHolder.getString(StringRes.artists))
        playlistRadio?.setText(AppContextHolder.getString(StringRes.playlists))
        albumRadio?.setText(AppContextHolder.getString(StringRes.albums))
        showRadio?.setText(AppContextHolder.getString(StringRes.shows))
        episodeRadio?.setText(AppContextHolder.getString(StringRes.episodes))
        setTitleView(rootView.findViewById(IdRes.title))

        // Tracks is the default type: searchType is set first, then the matching radio button is
        // checked.
        updateSearchType(trackRadio?.id)
        trackRadio?.id?.let { typeRadioGroup?.check(it) }

        resultDataAdapter = MusicListAdapter(ItemActionHandler(this, listener), true)
        resultAdapter = SpotifyListAdapter(resultDataAdapter!!)
        resultList?.setLayoutManager(LinearLayoutManager(context))
        resultList?.setAdapter(resultAdapter)
        // Load-more stays off until showSearchResults receives a page with a next link.
        resultList?.setLoadMoreEnabled(false)
        // History is loaded before updateHistoryView so the initial empty keyword can show it.
        SearchHistory.load()
        updateHistoryView()
    }

    override fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // page.
                ActivityHelper.hideKeyboard(activity)
                FragmentNavigator.popBack(this@FragSpotifySearch)
            }
        })
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateClearButton(s.isEmpty())
            }

            override fun afterTextChanged(editable: Editable) {
                onKeywordChanged(editable.toString())
            }
        })
        // Pull-to-refresh always starts a fresh first page; with an empty keyword it ends the
        // refresh at once without a request.
        resultList?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                if (TextUtils.isEmpty(keyword)) {
                    resultList?.refreshComplete(resultDataAdapter?.itemCount ?: 0)
                } else {
                    loadSearchResults()
                }
            }
        })
        // Raising pageIndex here means a later result with pageIndex 1 is treated as current, not
        // stale.
        resultList?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                pageIndex++
                loadSearchResults()
            }
        })
        // Changing type resets the list and clears its data, then restarts the search; with an
        // empty keyword restartSearch returns early, so the list is only cleared.
        typeRadioGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
                updateSearchType(checkedId)
                resultList?.setLayoutManager(LinearLayoutManager(context))
                resultList?.setAdapter(resultAdapter)
                resultDataAdapter?.setData(null)
                resultAdapter?.notifyDataSetChanged()
                restartSearch()
            }
        })
        clearButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                searchInput?.setText("")
            }
        })
        historyFootView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                SearchHistory.clear()
                updateHistoryView()
            }
        })
    }

    /**
     * Maps the checked radio id to the type string for the request; an id matching no radio leaves
     * searchType unchanged.
     */
    private fun updateSearchType(checkedId: Int?) {
        when (checkedId) {
            trackRadio?.id -> searchType = "track"
            artistRadio?.id -> searchType = "artist"
            playlistRadio?.id -> searchType = "playlist"
            albumRadio?.id -> searchType = "album"
            showRadio?.id -> searchType = "show"
            episodeRadio?.id -> searchType = "episode"
        }
    }

    /**
     * Template item handed to getLPPlayMusicList; its name is the localized search word joined to
     * the type, for example the search string followed by "-track".
     */
    private fun createPlayItem(): SpotifyPlayItem {
        val playItem = SpotifyPlayItem()
        playItem.setTrackName(AppContextHolder.getString(StringRes.search) + "-" + searchType)
        playItem.setItemLayoutType("Normal List")
        return playItem
    }

    private fun loadSearchResults() {
        // Loading more follows the "next" link of the last page; otherwise a fresh search starts at offset 0
        val requestUrl = if (loadingMore) {
            nextPage ?: ""
        } else {
            UrlBuilder.searchUrl(keyword, searchType, 0, pageSize)
        }
        HttpClient.instance.request(requestUrl, object : RequestCallback {
            override fun onSuccess(responseUrl: String) {
                // The callback text is parsed as JSON; a null parse is routed to onError, so both
                // failures end in showSearchResults(null).
                val result = JsonUtil.fromJson(responseUrl, SpotifyRequestResult::class.java)
                if (result != null) {
                    showSearchResults(result.getLPPlayMusicList(createPlayItem()))
                } else {
                    onError(Exception(responseUrl))
                }
            }

            override fun onError(url: Exception) {
                showSearchResults(null)
            }
        })
    }

    private fun onKeywordChanged(value: String?) {
        // Whitespace-only input trims to "", so it counts as empty: "  abc " becomes "abc", "   "
        // becomes "".
        keyword = if (TextUtils.isEmpty(value)) "" else value!!.trim()
        updateHistoryView()
        // An empty keyword sends no new message; a message already pending still fires, but
        // restartSearch then returns at once.
        if (!TextUtils.isEmpty(keyword)) {
            // Debounce typing: only the last change within 500 ms triggers a search
            if (handler.hasMessages(searchWhat)) {
                handler.removeMessages(searchWhat)
            }
            handler.sendEmptyMessageDelayed(searchWhat, 500)
        }
    }

    /**
     * Posted so it can be called from item callbacks; history is visible only when the keyword is
     * empty and SearchHistory returns a non-null history, which is set as a single-element list.
     */
    private fun updateHistoryView() {
        handler.post {
            if (TextUtils.isEmpty(keyword)) {
                val history = SearchHistory.getHistory()
                if (history == null) {
                    historyList?.visibility = View.GONE
                } else {
                    historyList?.visibility = View.VISIBLE
                    historyDataAdapter?.setData(listOf(history))
                    historyAdapter?.notifyDataSetChanged()
                }
            } else {
                historyList?.visibility = View.GONE
            }
        }
    }

    /**
     * Clears any empty-state message, raises pageIndex and refreshes the list; the refresh
     * listener set in bindListeners sends the request when the keyword is non-empty.
     */
    private fun restartSearch() {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        showEmpty(false, "")
        resultList?.requestLayout()
        emptyView?.visibility = View.GONE
        pageIndex++
        resultList?.refresh()
    }

    /**
     * The clear button is shown only while the input has text.
     */
    private fun updateClearButton(empty: Boolean) {
        clearButton?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    /**
     * Posted to the main thread; returns without touching views once the fragment's view is gone.
     */
    fun showSearchResults(result: LPPlayMusicList?) {
        handler.post {
            if (view == null) {
                return@post
            }
            // A newer search was started while this one was running: discard this result and search again
            if (pageIndex > 1) {
                pageIndex = 1
                loadingMore = false
                loadSearchResults()
                return@post
            }
            // Back to 0 so the next restart or load-more brings it to 1, the value accepted as
            // current.
            pageIndex = 0
            val header = result?.getHeader()
            // A fresh search drops the old next link; when loading more it is kept unless the new
            // header replaces it.
            if (!loadingMore) {
                nextPage = null
            }
            if (header is SpotifyHeader) {
                nextPage = header.getNext()
                header.setSearchResult(true)
            }
            // With no next link, for example on the last page or after an error with a null
            // result, load-more is turned off.
            resultList?.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage))
            if (loadingMore) {
                resultDataAdapter?.appendData(result)
            } else {
                resultDataAdapter?.setData(listOf(result))
            }
            resultList?.refreshComplete(resultDataAdapter?.itemCount ?: 0)
            resultAdapter?.notifyDataSetChanged()
            // An empty adapter after the update shows the no-results message.
            if (resultDataAdapter != null && resultDataAdapter!!.itemCount == 0) {
                showEmpty(true, AppContextHolder.getString(StringRes.no_results))
            }
        }
    }

    override fun onViewCreatedHook() {
    }

    override fun onDestroyView() {
        // Drops the pending debounce message and any posted UI updates so none run against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun updateMediaInfo(notification: LPNotification) {
        if (notification.getType() === LPNotificationType.CURRENT_QUEUE_CHANGED) {
            // Queue changes redraw only while the current source equals "ZentaliaSpotify",
            // compared without case; source and metadata changes always redraw both lists.
            if ("ZentaliaSpotify".equals(AppContextHolder.currentSource, ignoreCase = true)) {
                handler.post {
                    historyAdapter?.notifyDataSetChanged()
                    resultAdapter?.notifyDataSetChanged()
                }
            }
        } else if (notification.getType() === LPNotificationType.TRACK_SOURCE_CHANGED || notification.getType() === LPNotificationType.META_DATA_CHANGED) {
            handler.post {
                historyAdapter?.notifyDataSetChanged()
                resultAdapter?.notifyDataSetChanged()
            }
        }
    }
}
