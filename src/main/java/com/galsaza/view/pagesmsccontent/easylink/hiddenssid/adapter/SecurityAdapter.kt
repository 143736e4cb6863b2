/*
 * Binds each SecurityItem into the shared setup row layout, with its auth text as the title in the
 * theme's icon color and the icon shown only while the item is checked.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.SecurityItem
import com.zentalia.wiimlight.R
import config.ThemeColors

/** The security types, each with a mark when it is the chosen one. */
class SecurityAdapter(data: MutableList<SecurityItem>) : BaseQuickAdapter<SecurityItem, BaseViewHolder>(R.layout.item_setup_row, data) {

    override fun convert(holder: BaseViewHolder, item: SecurityItem) {
        holder.setText(R.id.tv_title, item.auth)
        holder.setTextColor(R.id.tv_title, ThemeColors.iconColor)
        // INVISIBLE keeps the icon's space, unlike GONE, so checked and unchecked rows keep their
        // titles in line.
        holder.getView<View>(R.id.iv_icon).visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
    }
}
