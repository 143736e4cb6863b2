package com.galsaza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.app.WAApplication
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.capability.DeviceCapabilityChecker
import com.zentalia.wiimlight.R
import config.ThemeColors

/**
 * The grid of a device's inputs in the source menu: each cell names an input, the one the current
 * device plays from is marked, and a click asks for a switch to that input.
 */
class DeviceSourceAdapter(private val context: Context) :
    RecyclerView.Adapter<DeviceSourceAdapter.SourceViewHolder>() {
  var items: List<MenuSlidePLMItem>? = null
  var sourceSelectListener: OnSourceSelectListener? = null

  interface OnSourceSelectListener {
    fun onSourceSelected(sourceType: String)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SourceViewHolder {
    return SourceViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_device_source, parent, false))
  }

  override fun onBindViewHolder(holder: SourceViewHolder, position: Int) {
    val item = items?.get(position) ?: return
    val medium = WAApplication.me.currentDevice?.devInfoExt?.dlnaPlayMedium
    val current = DeviceCapabilityChecker.getMediumType(medium) == inputOf(item.type)
    holder.titleView?.text = item.title
    holder.titleView?.setTextColor(if (current) ThemeColors.accentColor else ThemeColors.tabTextColor)
    holder.itemView.isSelected = current
    holder.itemView.setOnClickListener { sourceSelectListener?.onSourceSelected(item.type) }
  }

  override fun getItemCount(): Int = items?.size ?: 0

  /** The input number (as DeviceCapabilityChecker gives it) of a menu input type; -1: network. */
  private fun inputOf(type: String): Int = when (type) {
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
    else -> -1
  }

  class SourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById(R.id.vtitle)
  }
}
