/*
 * Builds a list of sound categories, where each row holds a title, a see-all area and its own
 * horizontal list of music items. Categories enter through addCategories, replaceCategories or
 * replaceSleepRadioCategories, and each of these changes the backing list and then posts a full
 * refresh to the main looper. On bind, SLEEP RADIO rows show the music list their category already
 * carries. Every other type goes through loadSoundList, which shows a cached list at once or fills
 * the row when the request returns on the main thread. A row's music section is hidden when its
 * list is empty or its request fails.
 */
package com.galsaza.adapter.alarmLight

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.wiimlight.R
import com.skin.SkinResources
import com.galsaza.model.alarmlight.SleepSoundTypeInfo
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import config.ThemeColors
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SleepSoundAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the row's category when its see-all area is tapped.
     */
    interface OnCategoryClickListener{
        fun onCategoryClick(category: SleepSoundTypeInfo.CategoriesDTO)
    }

    private var itemClickListener: OnCategoryClickListener? = null

    /**
     * Holds the inner adapter last attached to each bound holder; onBindViewHolder removes a
     * holder's previous adapter before adding the new one.
     */
    private val soundAdapters = mutableListOf<AlarmLightMusicAdapter>()

    /**
     * Row data in display order; row position equals index here.
     */
    private val categories = mutableListOf<SleepSoundTypeInfo.CategoriesDTO>()

    fun setItemClickListener(listener: OnCategoryClickListener) {
        this.itemClickListener = listener

    }
    /**
     * With a cached list, the row is filled immediately, and a fetch still runs whose result and
     * error are both ignored, so the row keeps the cached items. Without one, the fetch runs on
     * the IO scheduler and MusicListLoadConsumer or HideProgressErrorConsumer updates the row on
     * the main thread.
     */
    @SuppressLint("CheckResult")
    fun loadSoundList(
        holder: SleepSoundViewHolder,
        categoryId: Int,
        categoryType: String,
        musicAdapter: AlarmLightMusicAdapter?
    ) {
        val apiRequest = ApiRequest
        // A non-null result is shown right away; null falls through to a network-only load.
        var cacheList = apiRequest.getCachedSleepSound(categoryId, categoryType)
        if (cacheList != null) {
            // An empty list hides the music section rather than leaving an empty strip.
            if (cacheList.list.isEmpty()) {
                holder.sleepMusicLayout.visibility = View.GONE
            } else {
                holder.sleepMusicLayout.visibility = View.VISIBLE
            }
            musicAdapter?.musicList = cacheList
            musicAdapter?.notifyDataSetChanged()

            //有缓存时直接显示缓存，后台请求的结果不再更新界面
            apiRequest.fetchSleepSoundList(categoryId, categoryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    IgnoreMusicListConsumer,
                    IgnoreErrorConsumer
                )
        } else {
            apiRequest.fetchSleepSoundList(categoryId, categoryType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MusicListLoadConsumer(holder, musicAdapter), HideProgressErrorConsumer(holder))
        }
    }

    /**
     * index 1 appends only MUSIC categories with id 3 or 6, highest id first: MUSIC ids [3, 9, 6]
     * become [6, 3]. Any other index inserts at the front everything except ids 3 and 6, but keeps
     * SLEEP RADIO and RADIO entries whatever their id, sorted by ascending id: [MUSIC 3, MUSIC 5,
     * RADIO 6] becomes [MUSIC 5, RADIO 6].
     */
    fun addCategories(data: List<SleepSoundTypeInfo.CategoriesDTO>, index:Int) {
        if (index == 1){
            categories.addAll(
                data.filter {
                    if (it.categoryType == "MUSIC") {
                        it.categoryId == 3 || it.categoryId == 6
                    } else {
                        //非MUSIC类型不加入
                        false
                    }
                }
                    .sortedByDescending { it.categoryId }
            )
        }else{
            // Index 0 places these ahead of rows already present, such as MUSIC rows appended
            // earlier with index 1.
            categories.addAll(
                0,
                data.filter {
                    if (it.categoryType == "SLEEP RADIO"  || it.categoryType == "RADIO"){
                        true
                    } else{
                        //排除categoryId为3和6的分类
                        if (it.categoryId == 3 || it.categoryId == 6){
                            false
                        } else {
                            true
                        }
                    }
                }
                    .sortedBy { it.categoryId }
            )
        }

        // Posting to the main looper lets this be called from any thread while the refresh still
        // runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            notifyDataSetChanged()
        }
    }

    /**
     * Takes data exactly as given, with no type filtering or sorting.
     */
    fun replaceCategories(data: List<SleepSoundTypeInfo.CategoriesDTO>) {
        categories.clear()
        categories.addAll(data)
        Handler(Looper.getMainLooper()).post {
            notifyDataSetChanged()
        }
    }

    /**
     * Removes every current SLEEP RADIO row and then appends data at the end, so those rows move
     * after all others; data is not filtered by type.
     */
    fun replaceSleepRadioCategories(data: List<SleepSoundTypeInfo.CategoriesDTO>) {
        val sleepRadioList = mutableListOf<SleepSoundTypeInfo.CategoriesDTO>()
        // Matches are collected first and removed afterwards, because removing inside forEach
        // would fail mid-iteration.
        categories.forEach {
            if (it.categoryType == "SLEEP RADIO") {
                sleepRadioList.add(it)
            }
        }
        //先删除已有的Sleep Radio的Categories
        categories.removeAll(sleepRadioList)
        //再添加更新的Sleep Radio的Categories
        categories.addAll(data)
        Handler(Looper.getMainLooper()).post {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Each bind creates a new inner adapter and a new horizontal layout manager, so a recycled row
     * never starts with the previous category's items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SleepSoundViewHolder.
        val sleepSoundViewHolder = holder as SleepSoundViewHolder
        val categoriesDTO = categories[position]
        val musicAdapter = AlarmLightMusicAdapter(context)
        (sleepSoundViewHolder.soundRecyclerView.adapter as? AlarmLightMusicAdapter)?.let { soundAdapters.remove(it) }
        soundAdapters.add(musicAdapter)
        sleepSoundViewHolder.titleView.text = categories[position].categoryName
        sleepSoundViewHolder.soundRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@SleepSoundAdapter.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = musicAdapter
        }

        // SLEEP RADIO rows make no request. A null list skips the block and leaves both
        // visibilities as the recycled view had them.
        if (categoriesDTO.categoryType == "SLEEP RADIO") {
            val musicList = categoriesDTO.lpPlayMusicList
            musicList?.let { list ->
                if (list.list.isEmpty()) {
                    sleepSoundViewHolder.sleepMusicLayout.visibility = View.GONE
                } else {
                    sleepSoundViewHolder.sleepMusicLayout.visibility = View.VISIBLE
                }
                val header = list.header
                // See-all shows only for a TuneInHeader whose isHideMore is not true; null counts
                // as show.
                if (header is TuneInHeader) {
                    if (header.isHideMore == true) {
                        sleepSoundViewHolder.seeAllLayout.visibility = View.GONE
                    } else {
                        sleepSoundViewHolder.seeAllLayout.visibility = View.VISIBLE
                    }
                } else {
                    sleepSoundViewHolder.seeAllLayout.visibility = View.GONE
                }
                musicAdapter?.musicList = list
            }
        } else {
            // Other types never show see-all, and their items may arrive later from loadSoundList.
            sleepSoundViewHolder.seeAllLayout.visibility = View.GONE
            loadSoundList(sleepSoundViewHolder, categoriesDTO.categoryId, categoriesDTO.categoryType, musicAdapter)
        }

        // Reassigned on every bind so that a recycled row reports its current category.
        sleepSoundViewHolder.seeAllLayout.setOnClickListener {
            itemClickListener?.onCategoryClick(categoriesDTO)
        }

        // The background is re-tinted on each bind with the theme's tab text colour at alpha 0.08.
        sleepSoundViewHolder.seeAllLayout.background = SkinResources.getTintedDrawable("bg_see_all",
            SkinResources.withAlpha(0.08f, ThemeColors.tabTextColor)
        )


    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // With a null parent, the item root's XML layout parameters are not applied, and
        // RecyclerView supplies default ones.
        val view = LayoutInflater.from(context).inflate(R.layout.item_sleepsound, null)
        return SleepSoundViewHolder(view)
    }

    /**
     * Looks up the four views once per holder, so each bind only updates their content.
     */
    class SleepSoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_type_title)
        val seeAllLayout: LinearLayout = itemView.findViewById(R.id.ll_seeall)
        val soundRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_sleepsound)
        /**
         * The section that the load, empty and error paths show or hide.
         */
        val sleepMusicLayout: LinearLayout = itemView.findViewById(R.id.ll_sleep_music)

    }

    companion object
}
