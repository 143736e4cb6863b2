/*
 * Binds the recent-colors strip. An entry of type 1 shows the add icon, and any other entry hides
 * that icon and paints its stored color. The width of each cell is recomputed on every bind from
 * the screen width, so all cells share one width whatever they contain.
 */
package com.galsaza.adapter.alarmLight

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.model.alarmlight.LightColorPresetInfo
import com.galsaza.view.custom_view.AlphaTileView

class LightColorRecentAdapter : BaseQuickAdapter<LightColorPresetInfo, BaseViewHolder>(R.layout.item_recent_color,
    arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: LightColorPresetInfo) {
        val ivAdd = helper.getView<ImageView>(R.id.iv_add)
        // The add icon is reloaded from the skin on every bind, including for color cells where it
        // is then hidden.
        ivAdd.setImageDrawable(SkinResources2.getDrawable("icon_color_recent_add"))
        if (item.type == 1) {
            ivAdd.visibility = View.VISIBLE
        } else {
            ivAdd.visibility = View.GONE
            val vColor = helper.getView<AlphaTileView>(R.id.v_recent_color)
            vColor.setPaintColor(item.lightColorRGBInfo.color)
        }
        val widthPxUi = WAApplication.appResources.displayMetrics.widthPixels
        val sunshineListItemWidth =
            WAApplication.appResources.getDimensionPixelSize(R.dimen.width_152)
        // Each cell takes one fifth of the screen width left after width_152.
        // With 1080 px and 760 px that is (1080 − 760) / 5 = 64.
        val parentWidth = (widthPxUi - sunshineListItemWidth) / 5
        // The height fills the parent, and these params replace whatever the layout file set on
        // rl_content.
        val params = RelativeLayout.LayoutParams(parentWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        val rlParent = helper.getView<RelativeLayout>(R.id.rl_content)
        rlParent.layoutParams = params

    }

}
