/*
 * Shows the sleep-sound stations of one category chosen through setCategory, under a themed header
 * whose back button leaves the screen. setCategory must be called before the view is created,
 * because initViews and loadSounds read the lateinit category. loadSounds first fills the adapter
 * from the iHeart sleep radio list TuneInManager already holds, if any. It then requests the
 * category's playable stations and replaces the adapter contents when they arrive. A failed
 * request is ignored, so whatever was shown before stays.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.beltadex.service.TuneInManager
import com.beltadex.service.callback.MusicListCallback
import com.galsaza.action.light.LightAlarmUtils
import com.galsaza.adapter.alarmLight.SleepSoundAdapter
import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import config.AppConfig
import config.ThemeColors

class FragSleepSounds : FragTabBackBase() {
    private var rootView: View? = null
    private var soundList: RecyclerView? = null
    private var sleepSoundAdapter: SleepSoundAdapter? = null
    private var backButton: Button? = null
    private var header: View? = null
    private var titleText: TextView? = null

    private var sourceTag: String = ""
    /**
     * Reading this before setCategory throws, because it is lateinit.
     */
    private lateinit var category: SleepSoundTypeInfo.CategoriesDTO

    private var cache: HashMap<String, Any?>? = null

    private fun applyHeaderColors() {
        header?.setBackgroundColor(ThemeColors.cardColor)
        titleText?.setTextColor(ThemeColors.tabTextColor)
    }

    fun getSleepSoundAdapter(): SleepSoundAdapter? {
        return sleepSoundAdapter
    }

    fun setCategory(category: SleepSoundTypeInfo.CategoriesDTO) {
        this.category = category
    }

    override fun bindListeners() {
        // Inside MusicContentPagersActivity the tabs are refreshed, and navigation back happens
        // only when AppConfig enables it. Any other host activity is finished.
        backButton?.setOnClickListener {
            val act = activity
            if (act is MusicContentPagersActivity) {
                act.refreshTabs(true)
                if (AppConfig.isNavigationEnabled) {
                    FragmentNavigator.navigateBack(act)
                }
            } else {
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused, while onCreateView still reruns setup and loading
        // each time.
        rootView = if (rootView == null) inflater.inflate(R.layout.frag_sleepsound, null) else rootView
        initViews()
        bindListeners()
        loadSounds()
        return rootView
    }

    /**
     * Applies the header colors, shows the already loaded station list when it is not empty,
     * then requests the stations for the category's [TuneInHeader] and shows them.
     */
    override fun loadSounds() {
        ViewUtils.setVisible(rootView, true)
        applyHeaderColors()

        val iheart: List<LPPlayMusicList>? =
            TuneInManager.getInstance().getIHeartSleepRadioList()
        // A null or empty cached list is skipped, leaving the adapter as it was.
        if (!iheart.isNullOrEmpty()) {
            val mapped = LightAlarmUtils.buildSleepRadioCategories(
                iheart,
                isGroupAccount = true
            )
            sleepSoundAdapter?.replaceCategories(mapped)
        }

        val tuneinPlayHeader: TuneInHeader? = category.getTuneinPlayHeader()
        TuneInManager.getInstance().loadPlayableStations(
            tuneinPlayHeader,
            object : MusicListCallback {
                override fun onSuccess(list: List<LPPlayMusicList>) {

                    val mapped = LightAlarmUtils.buildSleepRadioCategories(
                        list,
                        isGroupAccount = true
                    )
                    // The adapter is read when the callback fires, so results go to the adapter
                    // current at that moment.
                    getSleepSoundAdapter()?.replaceCategories(mapped)
                }

                // Errors are swallowed, and the cached list, if any, stays on screen.
                override fun onError(e: Exception) {}
            })
    }

    override fun initViews() {
        soundList = rootView?.findViewById(R.id.rv_sleepsound)
        header = rootView?.findViewById(R.id.vheader)
        backButton = header?.findViewById(R.id.vback)
        titleText = header?.findViewById(R.id.vtitle)

        // The title comes from the category, so setCategory must already have been called.
        titleText?.text = category.getCategoryName()
        // The adapter is built on the application context and stays null if no activity is
        // attached.
        sleepSoundAdapter =
            activity?.let { act -> SleepSoundAdapter(act.getApplicationContext()) }
        soundList?.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        soundList?.setAdapter(sleepSoundAdapter)
    }


    override fun clearCache() {
        if (cache != null) cache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
