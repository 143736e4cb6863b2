/*
 * Lets the user pick a sound for a light alarm from tabs of sound sources, shown in a ViewPager2
 * backed by AlarmFavoriteSourceAdapter, and reports the chosen list and item. onCreateView
 * inflates the root once and then calls setupViews, loadFavorites (layout and theme only) and
 * initListeners in that order. setupViews adds the SleepSound and SleepRadio tabs and starts every
 * data load: cached and network sound categories, sleep radio stations, and per-source favorites.
 * Each load stores its map in sourceResults under a source key and hands it to the adapter on the
 * UI thread. A pick arrives from the adapter listener or as a SelectionEvent on EventBus, and the
 * Done button posts SelectedPlayEvent and pops the fragment.
 */
package com.galsaza.view.pagesmsccontent.light

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.lpms.core.AppContextHolder
import com.beltadex.service.TuneInManager
import com.beltadex.service.callback.MusicListCallback
import com.rxjava.rxlife.RxLife
import com.skin.SkinResources2
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.action.log.LogManager
import com.galsaza.action.lpmusiclibrary.MusicLibraryCollector
import com.galsaza.action.lpmusiclibrary.callback.FavoritesCallback
import com.galsaza.action.lpmusiclibrary.callback.SleepSoundListener
import com.galsaza.action.lpmusiclibrary.source.amazonmusic.AmazonMusicFavoriteManager
import com.galsaza.action.source.account.PlayActionType
import com.galsaza.adapter.alarmLight.AlarmFavoriteSourceAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.model.local_music.LocalMusicHelper
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.alarm.FragTabAlarmBase
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.search.adapter.TabSelectedListener
import config.ThemeColors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap
import java.util.Observer

class FragAlarmFavoriteMusicChooser : FragTabAlarmBase(), Observer {

    private var headerView: View? = null
    private var backRow: RelativeLayout? = null
    private var titleView: TextView? = null
    private var backButton: Button? = null
    private var tabLayout: TabLayout? = null
    /**
     * Assigned in setupViews, and initListeners registers a page callback on it, so setupViews
     * must run before initListeners, as onCreateView does.
     */
    private lateinit var viewPager: ViewPager2
    private var adapter: AlarmFavoriteSourceAdapter? = null

    private var currentSelectionLayout: LinearLayout? = null
    private var currentSelectionText: TextView? = null
    private var musicIcon: ImageView? = null
    private var musicName: TextView? = null
    private var artistName: TextView? = null
    private var beatIcon: ImageView? = null
    private var chooseIcon: ImageView? = null
    private var chooseLayout: LinearLayout? = null
    private var moreButton: Button? = null

    /**
     * selectedItem and selectedList are set together by the adapter listener and the
     * SelectionEvent handler. setupViews seeds only selectedItem from initialItem, so Done stays
     * inert until the user actually picks something and selectedList becomes non-null.
     */
    private var selectedItem: LPPlayItem? = null
    private var selectedList: LPPlayMusicList? = null
    /**
     * Must be set through setOrigin before the adapter's onError path runs, because reading an
     * unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var origin: String
    var originLabel: String? = null
        private set
    private var sourceTitle: String? = null
    /**
     * Only read in setupViews, so setInitialItem has effect only when called before the view is
     * first created.
     */
    private var initialItem: LPPlayItem? = null
    private var viewCache: HashMap<Any, Any>? = null

    // 收集所有音源结果
    private val sourceResults = HashMap<String, HashMap<Any, LPPlayMusicList>>()

    private val hostFragment: Fragment = this

    /**
     * Only the keys of this map are candidates in loadSourceFavorites, and each value is the
     * manager whose fetchFavorites is called for that key; built on first access.
     */
    private val favoriteMap by lazy {
        hashMapOf(
            "Prime" to AmazonMusicFavoriteManager.getInstance()
        )
    }

    /**
     * Passed unchanged as the last argument of every fetchFavorites call.
     */
    private val favoriteType by lazy {
        arrayListOf<Any>(5, 4, 1, 2)
    }

    override fun onBack() {
        super.onBack()
        closeChooser()
    }

    /**
     * Pops this fragment and stops any sleep radio preview. When the fragment is detached nothing
     * happens, so the preview flag is left as it was.
     */
    fun closeChooser() {
        if (activity != null) {
            FragmentNavigator.pop(activity)
            LightAlarmUtils.pauseSleepRadio()
            LightAlarmUtils.sleepRadioPlaying = false
        }
    }

    /**
     * Returns null when detached. Otherwise the item layout is inflated without a parent, and
     * TabLayout attaches it as the tab's custom view.
     */
    fun createTabView(icon: Drawable, title: String): View? {
        if (activity == null) {
            return null
        }
        val view = View.inflate(activity, R.layout.item_choose_sound_tab, null)
        val ivTab = view.findViewById<ImageView>(R.id.iv_tab_icon)
        val tvTab = view.findViewById<TextView>(R.id.tv_tab_title)
        ivTab.setImageDrawable(icon)
        tvTab.text = title
        tvTab.setTextColor(ThemeColors.tabTextColor)
        return view
    }


    /**
     * Works in two passes. First it keeps the favoriteMap keys that LocalMusicHelper.contains does
     * not find among the main items and that are either one of the two sources needing no login or
     * have a non-empty account token. Then it asks each kept source's manager for favorites. A
     * source whose manager is missing from favoriteMap is skipped by the safe call.
     */
    fun loadSourceFavorites() {
        val favoriteLoginList = ArrayList<String>()
        val sources = LocalMusicHelper.getMainItems(AppContextHolder.context)
        for (source in favoriteMap.keys) {
            LogManager.e("MUZO-UI", "ChooseSound source:$source")
            if (!LocalMusicHelper.contains(source, sources)) {
                if (source == "newTuneIn" || source == "vTuner") {
                    favoriteLoginList.add(source)
                } else {
                    val token =
                        PlayActionType.instance.getManager(source).token
                    // A source counts as logged in only when its manager's token is non-null and
                    // non-empty; otherwise it gets no tab.
                    if (token != null && !TextUtils.isEmpty(token)) {
                        LogManager.e("MUZO-UI", "ChooseSound source:$source islogin")
                        favoriteLoginList.add(source)
                    }
                }
            }

        }

        for (source in favoriteLoginList) {
            val musicFavoriteManager = favoriteMap[source]
            musicFavoriteManager?.fetchFavorites(object : FavoritesCallback {
                override fun onResult(sourceType: String, results: HashMap<Any, LPPlayMusicList>?) {
                    // Callbacks may arrive off the main thread, so the work is posted to the UI
                    // thread. If the fragment is detached by then, the result is dropped.
                    activity?.runOnUiThread {
                        // A null result is routed to this callback's own onFailure, which only
                        // logs, so no data is stored and no tab appears.
                        if (results == null) {
                            onFailure(java.lang.Exception("results is null"))
                            return@runOnUiThread
                        }
                        // The adapter receives the results before the tab is added. The results
                        // are stored even when createTab returns null and no tab is added.
                        adapter?.setSourceResult(sourceType, results, tabLayout)
                        sourceResults[sourceType] = results
                        createTab(sourceType)?.let { tabLayout?.addTab(it) }
                        LogManager.e("MUZO-UI", "ChooseSound source:$source addtab")
                    }
                }

                override fun onFailure(e: Exception?) {
                    LogManager.e("MUZO-UI", "ChooseSound source:$source getFavoriteAllSupport e: $e")
                }
            }, favoriteType)

        }


    }

    /**
     * Maps a source key to a new tab with a skin icon and a display label, tagging the tab with
     * the key. Returns null when tabLayout is not bound yet or the key is not one of the listed
     * sources.
     */
    private fun createTab(source: String): TabLayout.Tab? {
        if (tabLayout == null) {
            return null
        }
        return when (source) {
            "newTuneIn" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("tunein_logo"),
                            "Tunein"
                        )
                    )
                    .setTag(source)
            }
            "Prime" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("icon_amazon_tab_logo"),
                            "Amazon Music"
                        )
                    )
                    .setTag(source)
            }
            "Rhapsody" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_016_selected"),
                            "Napster"
                        )
                    )
                    .setTag(source)
            }
            "Deezer" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("icon_deezer_tab_logo"),
                            "Deezer"
                        )
                    )
                    .setTag(source)
            }
            "Tidal" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_013_selected"),
                            "TIDAL"
                        )
                    )
                    .setTag(source)
            }
            "Qobuz" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_022_selected"),
                            "Qobuz"
                        )
                    )
                    .setTag(source)
            }
            "vTuner" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_018_selected"),
                            "vTuner"
                        )
                    )
                    .setTag(source)
            }
            "iHeartRadio" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_008_selected"),
                            "iHeart Radio"
                        )
                    )
                    .setTag(source)
            }
            "SleepSound" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("icon_alarm_sound_tab"),
                            "Sound"
                        )
                    )
                    .setTag(source)
            }
            "SleepRadio" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("icon_alarm_radio_tab"),
                            "Radio"
                        )
                    )
                    .setTag(source)
            }
            "SoundMachine" -> {
                tabLayout!!.newTab()
                    .setCustomView(
                        createTabView(
                            SkinResources2.getDrawable("sourcemanage_sourcehome_049"),
                            "Sound Machine"
                        )
                    )
                    .setTag(source)
            }

            else -> {
                null
            }
        }
    }

    // 先显示本地缓存的电台，再请求最新电台及其子列表
    private fun loadSleepRadioSources() {
        // The cached phase publishes only when the first cache exists. For example, 3 cached
        // categories plus 2 from the second cache are published as one list of 5.
        val cachedRadios = TuneInManager.getInstance().getSleepRadioList()
        val localRadios = if (cachedRadios != null) {
            LightAlarmUtils.buildSleepRadioCategories(cachedRadios, false)
        } else {
            null
        }
        val cachedMoreRadios = TuneInManager.getInstance().getIHeartSleepRadioList()
        var moreRadios: MutableList<SleepSoundTypeInfo.CategoriesDTO>? = null
        if (cachedMoreRadios != null) {
            moreRadios = LightAlarmUtils.buildSleepRadioCategories(cachedMoreRadios, true)
        }
        // The second cache is appended only when the first one exists. If only the second cache is
        // present, nothing is published in the cached phase.
        if (moreRadios != null && localRadios != null) {
            localRadios.addAll(moreRadios)
        }
        if (localRadios != null) {
            LogManager.e("MUZO-UI", "SoundChoose加载 LocalSleepRadio")
            setSleepSoundResults(localRadios)
        }
        TuneInManager.getInstance().loadSleepRadioStations(object : MusicListCallback {
            override fun onError(e: Exception) {
                LogManager.e("MUZO-UI", "SoundChoose  getSleepRadio e:$e")
            }

            override fun onSuccess(list: List<LPPlayMusicList>) {
                // This list is shared by every header callback below. The fetched categories are
                // published once here, and each header success republishes everything gathered
                // so far.
                val radios = ArrayList<SleepSoundTypeInfo.CategoriesDTO>()
                // Top-level categories are built with the flag false and header sub-lists with
                // true, the same way as in the cached phase above.
                val categories = LightAlarmUtils.buildSleepRadioCategories(list, false)
                radios.addAll(categories)
                setSleepSoundResults(radios)
                LogManager.e("MUZO-UI", "SoundChoose  getSleepRadio success")
                for (category in categories) {
                    val header: TuneInHeader? = category.tuneinPlayHeader
                    // Headers marked isHideMore are skipped. For example, 4 categories of which 2
                    // have visible headers give one publish here and up to two more, one for each
                    // header request that succeeds.
                    if (header != null && !header.isHideMore) {
                        TuneInManager.getInstance().loadPlayableStations(header, object : MusicListCallback {
                            override fun onError(e: Exception?) {
                                LogManager.e("MUZO-UI", "SoundChoose  getIHeartRadioStations e:$e")
                            }

                            override fun onSuccess(list: List<LPPlayMusicList>?) {
                                if (list != null) {
                                    radios.addAll(LightAlarmUtils.buildSleepRadioCategories(list, true))
                                }
                                LogManager.e("MUZO-UI", "SoundChoose  getIHeartRadioStations success")
                                setSleepSoundResults(radios)
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * 加载音频分类及各分类下的音频列表
     */
    private fun loadMusicCategories(callback: SleepSoundListener) {
        // On the cache path the collector expects one result per category plus one for the "Device
        // sounds" placeholder added first. For example, 6 cached categories give a collector sized
        // 7. The refresh request's result is ignored here, and RxLife ties it to this fragment's
        // lifecycle.
        val sleepManager = ApiRequest.instance
        val cachedInfo = sleepManager.getCachedSleepCategory("MUSIC")
        if (cachedInfo != null) {
            // 使用缓存分类数据
            val categories = cachedInfo.categories
            val musicCollector = MusicLibraryCollector(categories.size + 1, null, callback)
            //添加设备音乐
            musicCollector.addResult("Device sounds", LightAlarmUtils.createEmptyPlayList())

            for (category in categories) {
                loadCategoryResults(category, musicCollector)

            }
            // 静默刷新分类数据
            ApiRequest.instance.fetchSleepSoundCategories("MUSIC")
                .`as`(RxLife.`as`(this))
                .subscribe(
                    { data: SleepSoundTypeInfo ->
                    }
                ) { throwable: Throwable ->

                }
        } else {
            // The loading dialog is shown only when no cached categories exist.
            // SleepSoundListener.onLoaded in setupViews hides it, and the error handler hides it
            // if the category fetch fails.
            WAApplication.instance.toggleLoadingDialog(requireActivity(), true, null)
            sleepManager.fetchSleepSoundCategories("MUSIC")
                .`as`(RxLife.`as`(this))
                .subscribe(
                    { data: SleepSoundTypeInfo ->
                        // 处理分类列表结果
                        val categories = data.categories
                        val musicCollector = MusicLibraryCollector(categories.size + 1, null, callback)
                        //添加设备音乐
                        musicCollector.addResult("Device sounds", LightAlarmUtils.createEmptyPlayList())

                        for (category in categories) {
                            loadCategoryResults(category, musicCollector)
                        }
                    }) { throwable: Throwable? ->
                    WAApplication.instance.toggleLoadingDialog(requireActivity(), false, null)
                }
        }
    }

    private fun loadRadioCategories(callback: SleepSoundListener) {
        val sleepManager = ApiRequest.instance
        val cachedInfo = sleepManager.getCachedSleepCategory("RADIO")
        if (cachedInfo != null) {
            // 使用缓存分类数据
            val categories = cachedInfo.categories
            // No placeholder is added for radio, so the size equals the category count. The
            // SleepRadio map stored at this moment is passed as the second argument, and it is
            // null if nothing has been published yet.
            val radioCollector = MusicLibraryCollector(categories.size, sourceResults["SleepRadio"], callback)

            for (category in categories) {
                loadCategoryResults(category, radioCollector)
            }
            // 静默刷新分类数据
            ApiRequest.instance.fetchSleepSoundCategories("RADIO")
                .`as`(RxLife.`as`(this))
                .subscribe(
                    { data: SleepSoundTypeInfo ->
                    }
                ) { throwable: Throwable ->

                }
        } else {
            sleepManager.fetchSleepSoundCategories("RADIO")
                .`as`(RxLife.`as`(this))
                .subscribe(
                    { data: SleepSoundTypeInfo ->
                        // 处理分类列表结果
                        val categories = data.categories
                        val radioCollector = MusicLibraryCollector(categories.size, sourceResults["SleepRadio"], callback)

                        for (category in categories) {
                            loadCategoryResults(category, radioCollector)
                        }
                    }) { throwable: Throwable? ->
                    WAApplication.instance.toggleLoadingDialog(requireActivity(), false, null)
                }
        }
    }

    /**
     * Cache first: a cached list is added to the collector at once and the network request is
     * still fired, but its result is not used. Without a cache, the network result is added, or
     * markFailed is called on error. The key joins category name, a fixed separator and category
     * id, the same format setSleepSoundResults uses, so entries from both paths land on the same
     * keys.
     */
    @SuppressLint("CheckResult")
    fun loadCategoryResults(
        category: SleepSoundTypeInfo.CategoriesDTO,
        getSleepSoundData: MusicLibraryCollector,
    ) {
        val sleepManager = ApiRequest.instance
        val categoryId = category.categoryId
        val categoryType = category.categoryType
        // 优先读取缓存的电台/音乐列表
        val cachedList = sleepManager.getCachedSleepSound(categoryId, categoryType)
        if (cachedList != null) { // 有缓存时处理缓存数据
            getSleepSoundData.addResult(
                category.categoryName + "#\$~^" + category.categoryId,
                cachedList
            )
            // The request runs on the IO scheduler and delivers on the main thread. Unlike the
            // category fetches, it is not bound to the fragment with RxLife.
            sleepManager.fetchSleepSoundList(category.categoryId, category.categoryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data: LPPlayMusicList ->
                    }
                ) { throwable: Throwable ->

                }
        } else { // 无缓存时请求网络
            sleepManager.fetchSleepSoundList(category.categoryId, category.categoryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data: LPPlayMusicList ->
                        // 处理最新网络数据
                        getSleepSoundData.addResult(category.categoryName + "#\$~^" + category.categoryId, data)
                    }
                ) { throwable: Throwable ->
                    getSleepSoundData.markFailed()
                }
        }
    }


    /**
     * Keeps tabs and pages in step both ways: a selected tab moves the pager to the same index,
     * and a selected page selects the tab at that index. This relies on tab order matching the
     * adapter's page order.
     */
    override fun initListeners() {
        backButton?.setOnClickListener {
            if (activity != null) {
                closeChooser()
            }
        }

        tabLayout?.addOnTabSelectedListener(object : TabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tabLayout != null) {
                    val position = tabLayout!!.selectedTabPosition
                    viewPager.currentItem = position
                }
            }
        })


        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (tabLayout != null) {
                    // getTabAt returns null when there are fewer tabs than pages, and then no tab
                    // is selected.
                    val tab = tabLayout!!.getTabAt(position)
                    tab?.select()
                }
            }

        })

        adapter?.setSourceActionListener(object : AlarmFavoriteSourceAdapter.SourceActionListener {
            // A pick makes Done visible, records list and item, updates the Current Selection row
            // and pauses any sleep radio preview.
            override fun onItemSelected(list: LPPlayMusicList, playitem: LPPlayItem) {
                moreButton?.visibility = View.VISIBLE
                selectedList = list
                selectedItem = playitem
                showSelection()
                LightAlarmUtils.pauseSleepRadio()
            }

            override fun onError(source: Int, msg: String?) {
                // Opens the see-all screen, passing along the adapter's source and message, origin
                // and the current selection. A pick there comes back as a SelectionEvent.
                val chooseSoundSeeAll = FragMusicChooserSeeAll()
                chooseSoundSeeAll.setSelection(source, msg)
                chooseSoundSeeAll.setOrigin(origin, originLabel)
                chooseSoundSeeAll.setSelectedItem(selectedItem)
                FragmentNavigator.add(activity, R.id.activity_container, chooseSoundSeeAll, true)
            }
        })
    }

    /**
     * Merges the given categories into the stored SleepRadio map, overwriting equal keys. For
     * example, a stored map with A and an input with A and B ends with the new A and B. A null
     * input does nothing. The map is mutated on the caller's thread, and only the adapter update
     * is posted to the UI thread.
     */
    fun setSleepSoundResults(sleepSoundsCache: MutableList<SleepSoundTypeInfo.CategoriesDTO>?) {
        if (sleepSoundsCache != null) {
            var map = sourceResults["SleepRadio"] ?: HashMap()
            for (item in sleepSoundsCache) {
                val key = item.categoryName + "#\$~^" + item.categoryId
                val value = item.lpPlayMusicList
                map[key] = value
            }
            sourceResults["SleepRadio"] = map
            activity?.runOnUiThread {
                adapter?.setSourceResult("SleepRadio", map, tabLayout)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are still received while the
        // view is destroyed but the fragment is alive.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is reused across view recreation, and setupViews, loadFavorites and
        // initListeners run only when it is first inflated.
        if (rootView == null) {
            // Inflated without a parent because the returned view is attached by the fragment
            // manager.
            rootView = inflater.inflate(R.layout.frag_alarm_favorite_music_chooser, null)
            setupViews()
            loadFavorites()
            initListeners()
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(musicchoose: FragMusicChooserSeeAll.SelectionEvent) {
        selectedItem = musicchoose.item
        selectedList = musicchoose.list
        val source = musicchoose.list.account.source
        adapter?.setPendingItem(selectedItem)
        adapter?.setFavoriteSource(source)
        adapter?.setHeaderList(musicchoose.list)
        adapter?.notifyDataSetChanged()
        moreButton?.visibility = View.VISIBLE
        showSelection()
    }

    /** The Current Selection row names the chosen sound. */
    private fun showSelection() {
        // A null selectedItem sets both texts to null, which a TextView shows as empty.
        musicName?.text = selectedItem?.trackName
        artistName?.text = selectedItem?.trackArtist
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(playorpause: FragMusicChooserSeeAll.FavoritesChangedEvent) {
    }

    fun setSourceTitle(sourceTitle: String?) {
        this.sourceTitle = sourceTitle
    }

    /**
     * No data is loaded here. It only adapts the root layout and applies theme colors, while the
     * data loads start from setupViews.
     */
    override fun loadFavorites() {
        ViewUtils.adaptLayout(rootView, true)
        applyThemeColors()
    }

    fun setInitialItem(item: LPPlayItem?) {
        initialItem = item
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setupViews() {
        // 初始化视图组件
        headerView = rootView.findViewById(R.id.vheader)
        backRow = rootView.findViewById(R.id.rl_back)
        titleView = rootView.findViewById(R.id.vtitle)
        backButton = rootView.findViewById(R.id.vback)
        tabLayout = rootView.findViewById(R.id.mytab)
        viewPager = rootView.findViewById(R.id.vpager_favorite)
        currentSelectionLayout = rootView.findViewById(R.id.ll_current_selection)
        currentSelectionText = rootView.findViewById(R.id.tv_current_selection)
        musicIcon = rootView.findViewById(R.id.iv_music_icon)
        musicName = rootView.findViewById(R.id.tv_music_name)
        artistName = rootView.findViewById(R.id.tv_artist_name)
        beatIcon = rootView.findViewById(R.id.iv_beat)
        chooseIcon = rootView.findViewById(R.id.iv_choose)
        chooseLayout = rootView.findViewById(R.id.ll_choose)
        moreButton = rootView.findViewById(R.id.vmore)

        // When detached, adapter stays null, so every later adapter?. call is skipped and the
        // pager has no adapter.
        if (activity != null) {
            this.adapter = AlarmFavoriteSourceAdapter(activity!!)
            adapter?.setPendingItem(initialItem)
            adapter?.setFavoriteSource(sourceTitle)
            viewPager.adapter = adapter
            // Seeds the selection from initialItem, but selectedList stays null, so Done cannot
            // post until a new pick is made.
            selectedItem = initialItem
            showSelection()
        }

        val sourceOrder = ArrayList<String>().apply {
            add("Prime")
            add("newTuneIn")
            add("Deezer")
            add("vTuner")
            add("iHeartRadio")
            add("Tidal")
            add("Qobuz")
            add("Rhapsody")
            add("SoundMachine")
        }

        titleView?.text = SkinResources2.getString("Light_Sound")
        currentSelectionText?.text = SkinResources2.getString("Current Selection")

        // Done starts hidden and is shown by a pick. A click does nothing unless both selectedList
        // and selectedItem are set.
        with(moreButton) {
            this?.visibility = View.GONE
            this?.text = SkinResources2.getString("Done")
            this?.setTextColor(ThemeColors.accentColor)
            this?.setOnClickListener {
                if (selectedList != null && selectedItem != null) {
                    EventBus.getDefault().post(
                        SelectedPlayEvent(selectedList!!, selectedItem!!)
                    )
                    closeChooser()
                }
            }
        }
        // These two tabs are added synchronously and so come before any favorites tab, which is
        // added later from an async callback.
        createTab("SleepSound")?.let { tabLayout?.addTab(it) }
        createTab("SleepRadio")?.let { tabLayout?.addTab(it) }
        // 加载 Sound 数据
        loadMusicCategories(object : SleepSoundListener {
            override fun onLoaded(map: HashMap<Any, LPPlayMusicList>?) {
                if (map != null) {
                    LogManager.e("MUZO-UI", "SoundChoose加载 getSleepSoundList success")
                    sourceResults["SleepSound"] = map
                    activity?.runOnUiThread {
                        adapter?.setSourceResult("SleepSound", map, tabLayout)
                    }
                }
                // This runs even when the map is null, and on the cached path where no dialog was
                // shown. It is skipped if the fragment is detached by now.
                activity?.let { WAApplication.instance.toggleLoadingDialog(it, false, null) }
            }
        })
        // 加载 Radio 数据
        loadRadioCategories(object : SleepSoundListener {
            override fun onLoaded(map: HashMap<Any, LPPlayMusicList>?) {
                if (map != null) {
                    LogManager.e("MUZO-UI", "SoundChoose加载 getSleepRadioList success")
                    // The collector's map is merged into the stored SleepRadio entry.
                    // setSleepSoundResults merges into whichever map is stored at the time it runs.
                    val merged = sourceResults["SleepRadio"] ?: HashMap()
                    merged.putAll(map)
                    sourceResults["SleepRadio"] = merged
                    activity?.runOnUiThread {
                        adapter?.setSourceResult("SleepRadio", merged, tabLayout)
                    }
                }
            }
        })

        // Both this call and loadRadioCategories write the SleepRadio entry, and both merge into
        // it, so whichever finishes later does not remove the other's categories.
        loadSleepRadioSources()
        loadSourceFavorites()
    }


    /**
     * Must be called before the see-all path in initListeners runs, since that path reads origin.
     */
    fun setOrigin(origin: String, originLabel: String?) {
        this.origin = origin
        this.originLabel = originLabel
    }

    /**
     * Also tints and starts the beat animation. The casts throw ClassCastException if the skin
     * drawable or the tinted result is not an AnimationDrawable.
     */
    fun applyThemeColors() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        titleView?.setTextColor(ThemeColors.tabTextColor)
        currentSelectionText?.setTextColor(ThemeColors.tabTextColor)
        musicName?.setTextColor(ThemeColors.tabTextColor)
        artistName?.setTextColor(ThemeColors.tabTextColor)
        moreButton?.background = null

        val beatDrawable = SkinResources2.getDrawable("anim_play_beat_note_switch")
        val coloredBeat = SkinResources2.tintDrawable(beatDrawable as AnimationDrawable, ThemeColors.accentColor)
        (coloredBeat as AnimationDrawable).start()
        beatIcon?.setImageDrawable(coloredBeat)

        chooseIcon?.setImageDrawable(SkinResources2.getDrawable("icon_alarm_choose"))
    }


    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    /**
     * Posted by the Done button only when both list and item are non-null, right before the
     * chooser closes.
     */
    class SelectedPlayEvent constructor(val list: LPPlayMusicList, val item: LPPlayItem)
}
