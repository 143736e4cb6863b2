/*
 * Groups favorite music lists into titled sections, and each section draws its items through its
 * own nested AlarmFavoriteDataInfoAdapter. A single-item "Current Selection" section is kept at
 * the top. Callers set the source, scene, pending item and header, then call setDataMap.
 * setDataMap may add the pending item as the current selection, then sorts the map's keys with
 * SectionComparator into sectionKeys. Binding maps each position through sectionKeys into dataMap.
 * Picking an item in another section rebuilds "Current Selection", re-sorts and redraws every
 * section, and both picks and "see all" taps go to OnSectionClickListener.
 */
package com.galsaza.adapter.alarmLight

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.action.light.LightAlarmUtils
import config.ThemeColors

class FavoriteSectionAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSectionClickListener {
        fun onSeeAllClicked(musicType: Int, source: String?)
        fun onFavoriteSelected(musicList: LPPlayMusicList, item: LPPlayItem)
    }

    /**
     * Keys are either Int music types or String names that may end in "#$~^" plus a number; each
     * value holds one section's items.
     */
    private var dataMap: HashMap<Any, LPPlayMusicList> = HashMap()
    /**
     * Positions index this list while getItemCount uses dataMap.size, so it must be re-sorted
     * after every change to dataMap's keys.
     */
    private var sectionKeys: List<Any> = ArrayList()
    /**
     * Item highlighted in every nested list; it comes from pendingItem in setDataMap or from an
     * item click.
     */
    var selectedItem: LPPlayItem? = null
    private var pendingItem: LPPlayItem? = null
    private var source: String? = null
    private var header: LPPlayMusicList? = null
    private var scene: String? = null
    private var listener: OnSectionClickListener? = null

    // Current selection first, then device sounds, then keys tagged 6 and 3,
    // then untagged keys, then the remaining tagged keys by their number.
    private object SectionComparator : Comparator<Any> {
        /**
         * Keys are compared by toString, so an Int key 4 becomes "4" and counts as untagged. For
         * example, 4 against "Rain#$~^9" reaches the last tag check and returns -1, so the music
         * type comes first.
         */
        override fun compare(o1: Any, o2: Any): Int {
            val a = o1.toString()
            val b = o2.toString()
            return when {
                a.contains("Current Selection") -> -1
                b.contains("Current Selection") -> 1
                a.contains("Device sounds") -> -1
                b.contains("Device sounds") -> 1
                a.endsWith("#\$~^6") -> if (b.endsWith("#\$~^6")) 0 else -1
                b.endsWith("#\$~^6") -> 1
                a.endsWith("#\$~^3") -> if (b.endsWith("#\$~^3")) 0 else -1
                b.endsWith("#\$~^3") -> 1
                a.contains("#\$~^") && b.contains("#\$~^") -> {
                    val aNum = a.substring(a.indexOf("#\$~^") + 4)
                    val bNum = b.substring(b.indexOf("#\$~^") + 4)
                    // The text after the tag must parse as an Int, or toInt throws
                    // NumberFormatException. For example, "Rain#$~^9" against "Forest#$~^12" gives
                    // 9 - 12 = -3, so Rain sorts first.
                    aNum.toInt() - bNum.toInt()
                }
                a.contains("#\$~^") -> 1
                b.contains("#\$~^") -> -1
                else -> 0
            }
        }
    }

    override fun getItemCount() = dataMap.size

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val list: RecyclerView = itemView.findViewById(R.id.rv_music)
        val typeLabel: TextView = itemView.findViewById(R.id.tv_music_type)
        val seeAll: TextView = itemView.findViewById(R.id.tv_seeall)
        val container: RelativeLayout = itemView.findViewById(R.id.rl_container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_alarm_favorite_data, null)
        return SectionViewHolder(view)
    }

    /**
     * Drops the current-selection section and re-sorts; nothing is notified here, so the caller
     * must refresh the view.
     */
    fun refreshKeys() {
        dataMap.remove("Current Selection")
        sectionKeys = sortKeys(dataMap.keys.toList())
    }

    fun getSectionTitle(musicType: Any): String {
        // The cast throws ClassCastException for non-Int keys; onBindViewHolder only calls this
        // for Int keys. Types other than 4, 1, 5 and 2 get an empty title.
        return when (musicType as Int) {
            4 -> SkinResourcesUtils.getString("search_Stations")
            1 -> SkinResourcesUtils.getString("search_Playlists")
            5 -> SkinResourcesUtils.getString("search_Songs")
            2 -> SkinResourcesUtils.getString("search_Albums")
            else -> ""
        }
    }

    fun setHeader(header: LPPlayMusicList?) {
        this.header = header
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setPendingItem(pendingItem: LPPlayItem?) {
        this.pendingItem = pendingItem
    }

    /**
     * A null map leaves all state unchanged. The passed map is stored by reference, so the
     * "Current Selection" entry is written into the caller's own map.
     */
    fun setDataMap(dataMap: HashMap<Any, LPPlayMusicList>?) {
        if (dataMap != null) {
            this.dataMap = dataMap
            if (source != null && scene != null) {
                // Matching ignores case, so source "Spotify" with scene "spotify" qualifies.
                // setSource, setScene, setPendingItem and setHeader must be called first, or no
                // current selection is added.
                if (source.equals(scene, ignoreCase = true) || (scene == "SleepSound" && source == "default")) {
                    val item = pendingItem
                    if (item != null) {
                        selectedItem = item
                        val playMusicList = LPPlayMusicList()
                        val account = LPAccount()
                        account.setSource(source)
                        playMusicList.setAccount(account)
                        playMusicList.setHeader(header?.getHeader())
                        val list = ArrayList<LPPlayItem>()
                        list.add(item)
                        playMusicList.setList(list)
                        dataMap["Current Selection"] = playMusicList
                    }
                }
            }
            // No notify call follows, so the caller must refresh the RecyclerView after setting
            // data.
            sectionKeys = sortKeys(dataMap.keys.toList())
        }
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }

    fun setListener(listener: OnSectionClickListener?) {
        this.listener = listener
    }

    /**
     * sortedWith is stable, so keys the comparator ties keep the HashMap's own iteration order.
     */
    fun sortKeys(mDataKey: List<Any>): MutableList<Any> {
        return mDataKey.sortedWith(SectionComparator).toMutableList()
    }

    fun applyTextColor(holder: SectionViewHolder) {
        holder.typeLabel.setTextColor(ThemeColors.tabTextColor)
        holder.seeAll.setTextColor(ThemeColors.tabTextColor)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionHolder = holder as SectionViewHolder
        val inputKey: Any = sectionKeys[position]
        val lpPlayMusicList: LPPlayMusicList? = dataMap[inputKey]
        val mMusicSearchList: MutableCollection<LPPlayItem>? = lpPlayMusicList?.getList()
        // Sections with a missing or empty list still count toward getItemCount but are hidden.
        if (mMusicSearchList != null && !mMusicSearchList.isEmpty()) {
            sectionHolder.container.visibility = View.VISIBLE
            // Only Int music-type keys get a localized title and a visible "see all" button.
            if (inputKey is Int) {
                sectionHolder.typeLabel.text = getSectionTitle(inputKey)
                sectionHolder.seeAll.visibility = View.VISIBLE
            } else {
                // Only the part before the "#$~^" tag is shown as the title
                var key = inputKey.toString()
                if (key.contains("#\$~^")) {
                    val i = key.indexOf("#\$~^")
                    key = key.substring(0, i)
                }
                sectionHolder.typeLabel.text = key
                sectionHolder.seeAll.visibility = View.GONE
            }
            // A new nested adapter and layout manager are made on every bind, so nested list state
            // does not survive a rebind.
            val mAdapter = AlarmFavoriteDataInfoAdapter(context)
            val layoutManager = LinearLayoutManager(context)
            sectionHolder.list.layoutManager = layoutManager
            sectionHolder.list.adapter = mAdapter
            mAdapter.setList(mMusicSearchList)
            val map = dataMap[inputKey]
            if (map != null) {
                mAdapter.bindMusicList(map)
                mAdapter.updateSelectionTag(inputKey.toString())
            }
            // Every section gets the same selectedItem, so the chosen item can be highlighted
            // wherever it appears.
            mAdapter.updateSelectedItem(selectedItem)
            mAdapter.setPlaybackActionListener(object : AlarmFavoriteDataInfoAdapter.PlaybackActionListener {
                override fun onPause() {
                    LightAlarmUtils.pauseSleepRadio()
                    mAdapter.notifyDataSetChanged()
                }

                override fun onPlay(musicList: LPPlayMusicList, item: LPPlayItem) {
                    LightAlarmUtils.playSleepRadioItem(musicList, item)
                    mAdapter.notifyDataSetChanged()
                }
            })
            // Items in the current-selection section are not clickable, so picking there never
            // replaces the section with itself.
            if (inputKey != "Current Selection") {
                mAdapter.setOnItemClickListener { adapter, view, position ->
                    listener?.onFavoriteSelected(mAdapter.musicList, mAdapter.getItem(position))
                    selectedItem = mAdapter.getItem(position)
                    val playMusicList = LPPlayMusicList()
                    playMusicList.setHeader(mAdapter.musicList.getHeader())
                    playMusicList.setAccount(mAdapter.musicList.getAccount())
                    playMusicList.setIndex(mAdapter.musicList.getIndex())
                    val list = ArrayList<LPPlayItem>()
                    list.add(mAdapter.getItem(position))
                    playMusicList.setList(list)
                    // Overwrites any earlier selection with a one-item copy that keeps the source
                    // list's header, account and index. Re-sorting then moves this key to position
                    // 0.
                    dataMap["Current Selection"] = playMusicList
                    sectionKeys = sortKeys(dataMap.keys.toList())
                    this@FavoriteSectionAdapter.notifyDataSetChanged()
                }
            }
            sectionHolder.seeAll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (listener != null) {
                        val keyMap = dataMap[inputKey]
                        // The cast holds because "see all" is only visible for Int keys. The
                        // source is read from dataMap when the click happens, not when the section
                        // is bound.
                        listener?.onSeeAllClicked(inputKey as Int, keyMap?.getAccount()?.getSource())
                    }
                }
            })
            sectionHolder.seeAll.setBackground(
                SkinResourcesUtils.getTintedDrawable(
                    "bg_see_all",
                    SkinResourcesUtils.getAlphaColor(0.08f, ThemeColors.tabTextColor),
                ),
            )
            applyTextColor(sectionHolder)
        } else {
            sectionHolder.container.visibility = View.GONE
        }
    }
}
