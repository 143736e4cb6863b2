/*
 * Presents one page per tab of a TabLayout, each page a nested list of favorites drawn from
 * results cached per source. setSourceResult stores a source's results and the TabLayout, then
 * refreshes. The tab count sets the page count, and each bind builds a fresh
 * FavoriteSectionAdapter for that tab's tag. The header list, pending item and source title are
 * read only at bind time, so they must be set before setSourceResult or another refresh. Selecting
 * an item in one page clears the selection on the other tracked pages, so only one item is
 * selected across tabs.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.wiimlight.R
import com.skin.SkinResources2

/**
 * Multi-source adapter, one page per tab.
 */
class AlarmFavoriteSourceAdapter(private val context: Context) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    private var sourceTitle: String? = null
    /**
     * Null until the first setSourceResult call, so the adapter shows no pages before then.
     */
    private var tabLayout: TabLayout? = null
    private var currentSource: String? = null // Source of the most recent result.
    private var playItem: LPPlayItem? = null
    private var selectedList: LPPlayMusicList? = null
    private val resultsBySource = HashMap<String, HashMap<Any, LPPlayMusicList>>() // Cache results per source.
    private var listener:SourceActionListener? = null
    /**
     * Holds the section adapter of each bound page; a holder's old adapter is dropped on rebind,
     * so clearing a selection reaches only adapters that are still tracked.
     */
    private val adapters:MutableList<FavoriteSectionAdapter> = mutableListOf()

    /**
     * ViewHolder holding a RecyclerView plus an empty view.
     */
    class SourceViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        val recyclerView: androidx.recyclerview.widget.RecyclerView = v.findViewById(R.id.rv_source)
        val emptyLayout: RelativeLayout = v.findViewById(R.id.rl_empty)
        val emptyText: TextView = v.findViewById(R.id.tv_empty)
    }

    /**
     * Update and cache the results for a given source.
     */
    fun setSourceResult(source: String, result: HashMap<Any, LPPlayMusicList>, tabLayout: TabLayout?) {
        // Replaces any earlier result for the same source; the refresh rebinds every page, and
        // other sources keep their cached results.
        currentSource = source
        resultsBySource[source] = result
        this.tabLayout = tabLayout
        notifyDataSetChanged()
    }

    fun setHeaderList(list: LPPlayMusicList?) {
        selectedList = list
    }

    fun setPendingItem(item: LPPlayItem?) {
        playItem = item
    }

    fun setFavoriteSource(source: String?) {
        sourceTitle = source
    }

    fun setSourceActionListener(listener: SourceActionListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // The page count follows the tab count, not the number of cached sources, so a tab with no
        // cached result still gets a page, shown empty.
        return tabLayout?.tabCount?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 每个tab对应一个adapter
        val adapter = FavoriteSectionAdapter(context)
        adapter.setPendingItem(playItem)
        val tab = tabLayout?.getTabAt(position)
        // A tab with no tag yields the scene "null" here, and the lookup below finds nothing, so
        // that page shows the empty state.
        val source = tab?.tag.toString()
        adapter.setScene(source)
        adapter.setSource(sourceTitle)
        adapter.setHeader(selectedList)
        val previous = (holder as SourceViewHolder).recyclerView.adapter
        // Compared by identity, so only the adapter this holder showed before is dropped, which
        // keeps one entry per bound page.
        adapters.removeAll { it === previous }
        adapters.add(adapter)
        val map = resultsBySource[tab?.tag]
        if (map.isNullOrEmpty()) {
            holder.emptyLayout.visibility = View.VISIBLE
            holder.recyclerView.visibility = View.GONE
            // The name comes from the most recent result's source, not this tab's tag; for
            // example, a last result from "Prime" reads as "Amazon Music" in the message.
            val displayName = if (currentSource == "Prime") "Amazon Music" else currentSource
            SkinResources2.getString("___favorite_is_empty").let {
                val text =  String.format(it, displayName)
                holder.emptyText.text = text
            }
        }else{
            holder.emptyLayout.visibility = View.GONE
            holder.recyclerView.visibility = View.VISIBLE
        }
        adapter.setDataMap(map)
        val linearLayoutManager = LinearLayoutManager(context)
        holder.recyclerView.layoutManager = linearLayoutManager
        holder.recyclerView.adapter = adapter
        adapter.setListener(object: FavoriteSectionAdapter.OnSectionClickListener {
            override fun onFavoriteSelected(
                list: LPPlayMusicList,
                playitem: LPPlayItem,
            ) {
                listener?.onItemSelected(list, playitem)
                // Each other tracked adapter that still has a selection is cleared and redrawn;
                // adapters with nothing selected are left untouched.
                adapters.forEach {
                    if (adapter !== it) {
                        if (it.selectedItem != null) {
                            it.selectedItem = null
                            it.refreshKeys()
                            it.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onSeeAllClicked(index: Int, title: String?) {
                // A see-all click is reported through onError with the same index and title.
                listener?.onError(index, title)
            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_alarm_favorite_source, parent, false)
        return SourceViewHolder(view)
    }

    /**
     * Callbacks from the nested lists.
     */
    interface SourceActionListener {
        fun onItemSelected(list: LPPlayMusicList, playItem: LPPlayItem)
        fun onError(position: Int, message: String?)
    }

}
