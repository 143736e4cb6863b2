/*
 * Lists audio inputs and marks the one the selected device is using now. setItems replaces the
 * backing list and redraws everything. onBindViewHolder maps each item's type string to a numeric
 * code and compares it with the medium type derived from the device's dlnaPlayMedium. A match
 * shows the check icon. Row clicks go to the listener from setOnItemClickListener with the bound
 * position, and the last row hides its divider.
 */
package com.galsaza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.capability.DeviceCapabilityChecker
import config.ThemeColors

class AudioInputAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called; clicks made before then are dropped.
     */
    private var listener: MenuSlideItemListener? = null
    /**
     * The adapter keeps its own list, so adding to or removing from the caller's list later does
     * not change what is shown.
     */
    private var items: ArrayList<MenuSlidePLMItem> = ArrayList()

    fun setItems(items: ArrayList<MenuSlidePLMItem>) {
        // Clearing first makes the call a replace, not an append.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: MenuSlideItemListener?) {
        this.listener = listener
    }

    /**
     * Runs on every bind, so recycled rows always take the current theme colors.
     */
    private fun applyDefaultColors(viewHolder: AudioInputViewHolder) {
        viewHolder.titleView?.setTextColor(ThemeColors.linkColor)
        viewHolder.checkIcon?.setImageDrawable(  SkinResources2.getTintedDrawable("setting_line_out_level_check",ThemeColors.selectedColor))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AudioInputViewHolder
        val item = items[position]
        val device = WAApplication.me.selectedDevice
        val ext = device.devInfoExt
        // 准备用MediumType判断是否是当前选择的audio input
        val mediumType = DeviceCapabilityChecker.getMediumType(ext.dlnaPlayMedium)

        // For example, "plm_bluetooth" gives 2, so that row is checked only when the medium type
        // is 2. Matching is exact, so upper-case keys like "PLM_HDMI" need that case. Unknown
        // types and "PLM_CLOUD_PLAY" give -1.
        val input = when (item.type) {
            "plm_line-in" -> 1
            "plm_bluetooth" -> 2
            "plm_ext_usb" -> 3
            "plm_optical" -> 4
            "plm_rca" -> 5
            "plm_coaxial" -> 6
            "plm_radio" -> 7
            "plm_line-in2" -> 8
            "plm_xlr" -> 9
            "PLM_HDMI" -> 10
            "PLM_CD" -> 11
            "plm_phono" -> 16
            "DAB" -> 17
            "plm_optical2" -> 18
            "plm_coaxial2" -> 19
            "plm_arc" -> 22
            "plm_tfcard" -> 9998
            "plm_udisk" -> 9999
            "PLM_CLOUD_PLAY" -> -1
            else -> -1
        }
        // INVISIBLE keeps the icon's space, so checked and unchecked rows lay out the same.
        if (mediumType == input) {
            viewHolder.checkIcon?.visibility = View.VISIBLE
        } else {
            viewHolder.checkIcon?.visibility = View.INVISIBLE
        }

        viewHolder.titleView?.text = item.title
        viewHolder.layout?.setOnClickListener {
            listener?.onItemClick(position, item)
        }
        // Only the last position hides the divider; with three items, only position 2 has none.
        if (position == itemCount - 1) {
            viewHolder.splitView?.visibility = View.GONE
        } else {
            viewHolder.splitView?.visibility = View.VISIBLE
        }
        applyDefaultColors(viewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_audio_input, parent, false)
        return AudioInputViewHolder(view)
    }


    /**
     * Views are nullable because findViewById returns null when the layout lacks that id.
     */
    class AudioInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View = itemView
        val layout: RelativeLayout? = itemView.findViewById(R.id.vitem)
        val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        val checkIcon: ImageView? = itemView.findViewById(R.id.iv_check)
        val splitView: View? = itemView.findViewById(R.id.v_spilt)
    }

    /**
     * Gets the clicked row's position and its item.
     */
    interface MenuSlideItemListener {
        fun onItemClick(position: Int, item: MenuSlidePLMItem?)
    }
}
