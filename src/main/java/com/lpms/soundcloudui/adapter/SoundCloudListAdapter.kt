/*
 * Shows a list of sections as one flat run of rows, and sends each tap back with the section that
 * holds the tapped entry. The sections are kept in data, and items() flattens them again every
 * time it is called. A section is found for a row by looking at the entries themselves, so each
 * tap searches data as it stands at that moment. replaceData and appendData change data without
 * notifying the RecyclerView, so the caller must refresh it afterwards.
 */
package com.lpms.soundcloudui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lpms.soundcloudui.listener.SoundCloudItemClickListener
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.wiimlight.R

/**
 * Rows of the SoundCloud pages: the entries of every section in order, each with its title and
 * artist; a tap goes to the click listener. listType "Reveal" is the index menu, which shows no
 * images. A track row's "more" opens its action sheet.
 */
class SoundCloudListAdapter(
    private val listener: SoundCloudItemClickListener,
    private val listType: String
) : RecyclerView.Adapter<SoundCloudListAdapter.Holder>() {

    /**
     * Sections in display order. The rows are their entries joined end to end, and a section whose
     * list is null adds no rows.
     */
    val data: MutableList<LPPlayMusicList> = ArrayList()

    /**
     * A null list leaves the adapter empty.
     */
    fun replaceData(list: List<LPPlayMusicList>?) {
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
    }

    /** Adds the page's entries to the first section (or makes it the first section). */
    fun appendData(page: LPPlayMusicList?) {
        // If the page or its list is null, nothing changes.
        val items = page?.list ?: return
        val first = data.firstOrNull()
        if (first == null) {
            data.add(page)
        } else {
            // Copies the first section's entries and then appends the page's entries. For example,
            // 50 entries plus a page of 50 gives one section of 100 rows. After that, the page's
            // header replaces the section's header.
            val merged = ArrayList<LPPlayItem>(first.list ?: emptyList())
            merged.addAll(items)
            first.setList(merged)
            first.setHeader(page.header)
        }
    }

    /**
     * Flattens the sections on every call, so getItemCount and each bind walk all sections. With
     * sections of 3 and 2 entries, position 4 is the second entry of the second section.
     */
    private fun items(): List<LPPlayItem> = data.flatMap { it.list ?: emptyList() }

    override fun getItemCount(): Int = items().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_soundcloud_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items()[position]
        holder.title.text = item.trackName
        holder.subtitle.text = item.trackArtist ?: ""
        holder.subtitle.visibility = if (item.trackArtist.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.image.visibility = if (listType == "Reveal") View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Looks up the section when the row is tapped, by equality. The first section that
            // holds an equal entry wins, and the result is null if no section holds it.
            val section = data.firstOrNull { it.list?.contains(item) == true }
            // An entry that is not a SoundCloudPlayItem does nothing when tapped.
            if (item is SoundCloudPlayItem) {
                listener.onItemClick(item, section)
            }
        }
        // Only item type 5 shows the "more" entry.
        holder.more.visibility = if (item.itemType == 5) View.VISIBLE else View.GONE
        holder.more.setOnClickListener {
            val section = data.firstOrNull { it.list?.contains(item) == true }
            if (item is SoundCloudPlayItem) {
                listener.onMoreClick(item, section)
            }
        }
    }

    /** One row. */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.soundcloud_row_image)
        val title: TextView = view.findViewById(R.id.soundcloud_row_title)
        val subtitle: TextView = view.findViewById(R.id.soundcloud_row_subtitle)
        val more: TextView = view.findViewById(R.id.soundcloud_row_more)
    }
}
