/*
 * Shows a list of optional menu entries as icon-and-title rows and forwards row taps to an
 * external listener. The caller hands in the list through updateItems and sets clickListener,
 * while RecyclerView drives onCreateViewHolder and onBindViewHolder. Rows are inflated with the
 * shared context from AppContextHolder.
 */
package com.galsaza.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lpms.core.AppContextHolder
import com.zentalia.wiimlight.R
import com.galsaza.model.MenuSlideItem

import config.ThemeColors

class WakeUpLightMenuAdapter : RecyclerView.Adapter<WakeUpLightMenuAdapter.MenuSlideViewHolder>() {
    /**
     * A null list reports zero rows through getItemCount.
     */
    private var items: List<MenuSlideItem?>? = null
    var clickListener: MenuSlideAdapter.OnItemClickListener2? = null

    override fun onBindViewHolder(viewHolder: MenuSlideViewHolder, @SuppressLint("RecyclerView") position: Int) {
        items?.let {
            val item = it[position]
            // Null entries show an empty row and get no click listener.
            if (item != null) {
                viewHolder.titleView?.let { view ->
                    view.text = item.title
                    view.setTextColor(ThemeColors.tabTextColor)
                }
                viewHolder.iconView?.setImageResource(item.iconID)
                // clickListener is read when the tap happens, so a listener assigned after binding
                // still receives the tap with the position captured at bind time.
                viewHolder.rootView.setOnClickListener {
                    clickListener?.onItemClick(position, item)
                }
            } else {
                // Holders are recycled, so the previous row's text, icon and listener must be
                // cleared here or they would show on the empty row.
                viewHolder.titleView?.text = null
                viewHolder.iconView?.setImageDrawable(null)
                viewHolder.rootView.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuSlideViewHolder {
        // Passing parent with false lets the layout take its params from the RecyclerView without
        // attaching it, since RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(AppContextHolder.context).inflate(R.layout.item_menu_slide_wakeuplight, parent, false)
        return MenuSlideViewHolder(view)
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller must refresh the
     * adapter afterwards.
     */
    fun updateItems(list: List<MenuSlideItem?>?) {
        items = list
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class MenuSlideViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Both views are nullable, and every use goes through a safe call, so a layout without
         * these ids binds without error.
         */
        val iconView: ImageView? = rootView.findViewById(R.id.vicon)
        val titleView: TextView? = rootView.findViewById(R.id.vtitle)
    }
}
