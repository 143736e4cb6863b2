/*
 * Offers two fixed dialog choices, an alarm and a sleep routine. Each choice pairs a skinned label
 * with a fixed key, and only the label is shown, tinted with the theme link color.
 */
package com.galsaza.adapter.alarmLight

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.model.alarmlight.DlgChooseitem
import config.ThemeColors

class DlgChosseAdapter : BaseQuickAdapter<DlgChooseitem, BaseViewHolder>(
    R.layout.item_dlg_choose,
    ArrayList()
) {

    /**
     * The labels are read from the skin once, when the adapter is built.
     */
    init {
        setList(
            mutableListOf(
                DlgChooseitem(SkinResources2.getString("Alarm_alarm"), "Alarm"),
                DlgChooseitem(SkinResources2.getString("sleep_routine"), "BedtimeRoutine")
            )
        )
    }

    override fun convert(helper: BaseViewHolder, item: DlgChooseitem) {
        val title = helper.getView<TextView>(R.id.tv_title)
        title.text = item.title
        title.setTextColor(ThemeColors.linkColor)
    }


}
