/*
 * Shows a favorites list for one source key and content type, lets the user pick an item, and
 * pages in more items as the list scrolls. A caller sets the key and type with setSelection, and
 * optionally a preselected item, before data is loaded. The adapter and loadMore are lateinit and
 * assigned only in updateRoutineViews, so initListeners, initData and load-more callbacks need it
 * to have run first. initData fetches the first page from the manager found under the key, and
 * LoadMoreListener appends later pages from that same manager. Picking a row stores it and posts a
 * SelectionEvent on EventBus, while row play and pause go to AlarmFavoriteListener.
 */
package com.galsaza.view.pagesmsccontent.light

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback
import com.galsaza.action.lpmusiclibrary.source.amazonmusic.AmazonMusicFavoriteManager
import com.galsaza.adapter.alarmLight.AlarmFavoriteDataInfoAdapter
import com.galsaza.app.WAApplication
import com.galsaza.view.custom_view.LoadMoreFooterView
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class FragMusicChooserSeeAll : FragRoutineBase() {
    private lateinit var adapter: AlarmFavoriteDataInfoAdapter

    lateinit var loadMore: BaseLoadMoreModule

    private var selectedList: LPPlayMusicList? = null
    private var selectedItem: LPPlayItem?=null
    private var hostFragment: Fragment = this
    /** 收藏来源 -> 管理器 */
    private val favoriteMap by lazy {
        hashMapOf("Prime" to AmazonMusicFavoriteManager.getInstance())
    }
    /**
     * -1 means no type was chosen, and both fetch paths return early while it holds.
     */
    private var selectedType :Int = -1
    private var selectedKey: String? = null
    lateinit var origin: String
    private var originLabel: String? = null

    /**
     * Reads adapter.loadMoreModule, so it must run after updateRoutineViews has assigned the
     * adapter.
     */
    private fun initLoadMore() {
        loadMore=adapter.loadMoreModule
        loadMore.loadMoreView = LoadMoreFooterView()
        loadMore.setOnLoadMoreListener(LoadMoreListener())
    }
    class FavoritesChangedEvent

    override fun onBack() {
        super.onBack()
        activity?.let { FragmentNavigator.goBack(it) }
    }
    /**
     * Maps the numeric type to a skinned title label: for example, 2 gives the "search_Albums"
     * string, while any unlisted type such as 3 or -1 gives "", leaving the title as the
     * "Favorite" text plus a trailing space.
     */
    fun getTypeLabel(type: Int): String {
        return when (type) {
            5      -> SkinResourcesUtils.getString("search_Songs")
            2      -> SkinResourcesUtils.getString("search_Albums")
            1   -> SkinResourcesUtils.getString("search_Playlists")
            4    -> SkinResourcesUtils.getString("search_Stations")
            else -> ""
        }
    }
    fun setSelectedItem(item: LPPlayItem?) {
        selectedItem = item
    }
    /**
     * initData reads both values, so they must be set before it runs.
     */
    fun setSelection(type: Int, key: String?) {
        this.selectedType = type
        this.selectedKey = key
    }
    fun setOrigin(origin: String, originLabel: String?) {
        this.origin = origin
        this.originLabel = originLabel
    }
    class SelectionEvent(val list: LPPlayMusicList,    val item: LPPlayItem)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /**
         * The first inflated view is kept in rootView and returned on later calls rather than
         * inflated again.
         */
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_music_seeall, null)
        }
        return rootView
    }
    override fun initListeners() {
        view?.findViewById<Button>(R.id.btn_back)?.setOnClickListener { FragmentNavigator.goBack(activity) }
        // Needs the adapter already created in updateRoutineViews.
        adapter.setPlaybackActionListener( AlarmFavoriteListener() )
    }
    override fun initData() {
        // Each guard returns silently, with no dialog and no fetch, when the key is null, the type
        // is -1 or the fragment is detached.
        val key = selectedKey ?: return
        val type = selectedType.takeIf { it != -1 } ?: return
        val activity = this.activity ?: return

        // The dialog shown here is hidden again in both onSuccess and onFailed.
        WAApplication.instance.toggleLoadingDialog(activity, true, null)
        favoriteMap[key]?.fetchFirstPage(type, object : FavoriteLoadCallback {
            override fun onSuccess(list: LPPlayMusicList?) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null)

                // 没有更多数据时关闭自动加载
                favoriteMap[key]?.takeIf { !it.hasMore() }?.let {
                    loadMore.isAutoLoadMore = false
                }

                // Adapter changes are posted to the UI thread rather than made directly in the
                // callback.
                activity.runOnUiThread(FavoriteListUpdater(list))
            }

            override fun onFailed(e: Exception?) {
                WAApplication.instance.toggleLoadingDialog(activity, false, null)
            }

            inner class FavoriteListUpdater(  private val list: LPPlayMusicList?) : Runnable {
                override fun run() {
                    list?.let {
                        // bindMusicList keeps the whole list, which the click handler later sends
                        // in SelectionEvent; setList replaces the rows, and the click listener is
                        // rebuilt for this list.
                        adapter.bindMusicList(it)
                        adapter.setList(it.list)
                        adapter.setOnItemClickListener(FavoriteItemClickListener(adapter,it))
                    }
                }
                inner class FavoriteItemClickListener(private val adapter: AlarmFavoriteDataInfoAdapter,
                                                      private val list: LPPlayMusicList
                                                ) : OnItemClickListener {
                    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val header = adapter.musicList.header
                        val account = adapter.musicList.account
                        val item = adapter.getItem(position)
                        Logger2.e("KKKLLALFF", "getdata=${adapter.musicList}")
                        // Stores the pick, posts it with its list, then marks it in the adapter
                        // and redraws every row so the earlier highlight clears.
                        selectedList=adapter.musicList
                        setSelectedItem(item)
                        EventBus.getDefault().post(SelectionEvent(adapter.musicList, item))
                        adapter.updateSelectedItem(selectedItem)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }
    @SuppressLint("SetTextI18n")
    override fun updateRoutineViews() {
        view?.findViewById<TitleTextView>(R.id.tv_title)?.apply {
            setTextColor(ThemeColors.tabTextColor)
            setText(SkinResourcesUtils.getString("Favorite") + " ${getTypeLabel(selectedType)}")
        }


        // A new adapter is built on each call and attached to rv_seeall with a vertical linear
        // layout; the preselected item is marked before any rows arrive.
        activity?.let { ctx ->
            adapter = AlarmFavoriteDataInfoAdapter(ctx)
            requireView().findViewById<RecyclerView>(R.id.rv_seeall)?.layoutManager = LinearLayoutManager(ctx)
            requireView().findViewById<RecyclerView>(R.id.rv_seeall)?.adapter = adapter
            adapter.updateSelectedItem(selectedItem)
        }
        initLoadMore()
        initPageView(rootView)

        // Done leaves the page the same way the back button does.
        view?.findViewById<Button>(R.id.btn_done)?.apply {
            background = null
            visibility = View.VISIBLE
            text = SkinResourcesUtils.getString("Done")
            setTextColor(ThemeColors.accentColor)
            setOnClickListener {
                activity?.let { FragmentNavigator.goBack(it) }
            }
        }
    }
    inner class LoadMoreListener : OnLoadMoreListener {
        override fun onLoadMore() {
            // Uses the same guards as initData but shows no loading dialog, since the footer shows
            // progress for later pages.
            val key = selectedKey ?: return
            val type = selectedType.takeIf { it != -1 } ?: return
            val activity = this@FragMusicChooserSeeAll.activity ?: return

            // The next page comes from the same manager that served the first; no type is passed
            // here.
            favoriteMap[key]?.fetchNextPage(LoadMoreCallback(activity, key))
        }

        inner class LoadMoreCallback(
            private val activity: FragmentActivity,
            private val key: String
        ) : FavoriteLoadCallback {
            override fun onSuccess(list: LPPlayMusicList?) {
                activity.runOnUiThread {
                    list?.let {
                        // New rows are appended after the existing ones instead of replacing them.
                        adapter.addData(it.list)
                    }
                    // Resets the footer so a further page can be requested, unless the check below
                    // ends paging.
                    loadMore.loadMoreComplete()

                    favoriteMap[key]?.takeIf { !it.hasMore() }?.let {
                        // Passing true ends paging with the end-of-list footer hidden.
                        loadMore.loadMoreEnd(true)
                    }
                }
            }

            override fun onFailed(e: Exception?) {
                // Switches the footer to its failed state instead of ending paging.
                activity.runOnUiThread { loadMore.loadMoreFail() }
            }
        }
    }
    /**
     * Play previews the chosen item (as sleep radio does) and pause stops it. Both post
     * FavoritesChangedEvent so listeners can refresh.
     */
    class AlarmFavoriteListener : AlarmFavoriteDataInfoAdapter.PlaybackActionListener {
        override fun onPause() {
            LightAlarmUtils.pauseSleepRadio()
            EventBus.getDefault().post(FavoritesChangedEvent() )
        }

        override fun onPlay(lpPlayMusicList: LPPlayMusicList,lpPlayItem: LPPlayItem) {
            LightAlarmUtils.playSleepRadioItem(lpPlayMusicList,lpPlayItem)
            EventBus.getDefault().post(FavoritesChangedEvent() )
        }
    }
}
