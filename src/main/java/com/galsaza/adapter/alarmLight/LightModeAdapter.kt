/*
 * Shows a fixed row of 13 light modes as icon-and-label cells. The mode whose name equals
 * currentMode shows its checked icon. Cell width is a quarter of the parent's measured width,
 * worked out when a holder is created and applied on each bind. A tap passes the bound
 * LightModeInfo to the listener.
 */
package com.galsaza.adapter.alarmLight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R
import com.skin.SkinResourcesUtils
import com.galsaza.model.alarmlight.LightModeInfo

class LightModeAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLightModeClickListener {
        fun onLightModeClick(lightModeInfo: LightModeInfo)
    }

    /**
     * Built on first access; list order is display order, and the name argument is what
     * currentMode is matched against.
     */
    val lightModes: ArrayList<LightModeInfo> by lazy {
        arrayListOf(
            LightModeInfo("icon_reading", "icon_reading_checked", "Reading", "1", "10", "1", "1"),
            LightModeInfo("icon_night", "icon_night_checked", "Night", "2", "10", "1", "1"),
            LightModeInfo("icon_unwind", "icon_unwind_checked", "Unwind", "3", "10", "1", "1"),
            LightModeInfo("icon_energize", "icon_energize_checked", "Energize", "4", "10", "1", "1"),
            LightModeInfo("icon_relax", "icon_relax_checked", "Relax", "5", "10", "1", "1"),
            LightModeInfo("icon_restore", "icon_restore_checked", "Restore", "6", "10", "1", "1"),
            LightModeInfo("icon_rainbow", "icon_rainbow_checked", "Rainbow", "7", "10", "1", "1"),
            LightModeInfo("icon_fireworks", "icon_fireworks_checked", "Fireworks", "8", "10", "1", "1"),
            LightModeInfo("icon_deep", "icon_deep_checked", "Deep Ocean", "9", "10", "1", "1"),
            LightModeInfo("icon_forest", "icon_forest_checked", "Forest", "10", "10", "1", "1"),
            LightModeInfo("icon_music", "icon_music_choosed", "Music", "11", "10", "1", "1"),
            LightModeInfo("icon_meditation", "icon_meditation_checked", "Meditation", "12", "10", "1", "1"),
            LightModeInfo("icon_favorite", "icon_favorite_checked", "My favorite", "13", "10", "1", "1"))
    }
    private var listener: OnLightModeClickListener? = null
    /**
     * Must hold a mode name such as "Deep Ocean", not its number; the empty default matches no
     * mode, so every cell starts with its plain icon.
     */
    private var currentMode = ""
    private var itemWidth = 0

    /**
     * Rebinds every cell so the old and the new mode swap icons.
     */
    fun setCurrentMode(currentMode: String) {
        this.currentMode = currentMode
        notifyDataSetChanged()
    }

    fun setListener(listener: OnLightModeClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return lightModes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lightModeViewHolder = holder as LightModeViewHolder
        val lightModeInfo = lightModes[position]
        val icon = SkinResourcesUtils.getDrawable(lightModeInfo.icon)
        val iconSelected = SkinResourcesUtils.getDrawable(lightModeInfo.icon_checked)
        // Only the label is shortened; selecting this mode still needs currentMode to be "My
        // favorite".
        if (lightModeInfo.name == "My favorite") {
            lightModeViewHolder.label.text = "Favorite"
        } else {
            lightModeViewHolder.label.text = lightModeInfo.name
        }
        if (lightModeInfo.name == currentMode) {
            lightModeViewHolder.icon.setImageDrawable(iconSelected)
        } else {
            lightModeViewHolder.icon.setImageDrawable(icon)
        }
        lightModeViewHolder.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no listener set, taps are ignored.
                listener?.onLightModeClick(lightModeInfo)
            }
        })
        // Uses itemWidth from the latest onCreateViewHolder call. For example, a 1080 px parent
        // gives 270 px cells, while a parent not yet measured reports 0.
        lightModeViewHolder.container.setLayoutParams(RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_light_mode, parent, false)
        // Four modes are visible across the parent's width
        itemWidth = parent.measuredWidth / 4
        return LightModeViewHolder(view)
    }

    class LightModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView
        val label: TextView
        val container: LinearLayout

        init {
            icon = itemView.findViewById(R.id.iv_light_mode)
            container = itemView.findViewById(R.id.ll_light_mode)
            label = itemView.findViewById(R.id.tv_light_mode)
        }
    }
}
