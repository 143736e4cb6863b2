/*
 * Shows a fixed palette of sixteen named colors as tiles. Each tile paints its RGB value on an
 * AlphaTileView, and the color's name sits beside it in the theme link color. The palette is
 * passed to the base adapter as its data at construction, and the list order is the display order.
 */
package com.galsaza.adapter.alarmLight

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zentalia.wiimlight.R
import com.galsaza.model.alarmlight.LightColorPresetInfo
import com.galsaza.model.alarmlight.LightColorRGBInfo
import com.galsaza.view.custom_view.AlphaTileView
import config.ThemeColors

/**
 * Each entry gives red, green and blue values from 0 to 255; for example, Turquoise is (62, 223,
 * 207) and Blue is (0, 0, 255).
 */
class LightColorPresetAdapter : BaseQuickAdapter<LightColorPresetInfo, BaseViewHolder>(R.layout.item_preset_color, mutableListOf(
    LightColorPresetInfo("White", LightColorRGBInfo(255,255,255)),
    LightColorPresetInfo("Turquoise", LightColorRGBInfo(62,223,207)),
    LightColorPresetInfo("Red", LightColorRGBInfo(255,0,0)),
    LightColorPresetInfo("Cyan", LightColorRGBInfo(0,255,255)),
    LightColorPresetInfo("Crimson", LightColorRGBInfo(218,19,59)),
    LightColorPresetInfo("Sky blue", LightColorRGBInfo(134,205,233)),
    LightColorPresetInfo("Salmon", LightColorRGBInfo(255,159,122)),
    LightColorPresetInfo("Blue", LightColorRGBInfo(0,0,255)),
    LightColorPresetInfo("Orange", LightColorRGBInfo(255,165,0)),
    LightColorPresetInfo("Purple", LightColorRGBInfo(160,33,239)),
    LightColorPresetInfo("Gold", LightColorRGBInfo(255,212,0)),
    LightColorPresetInfo("Magenta", LightColorRGBInfo(255,0,255)),
    LightColorPresetInfo("Yellow", LightColorRGBInfo(255,255,0)),
    LightColorPresetInfo("Pink", LightColorRGBInfo(255,190,203)),
    LightColorPresetInfo("Green", LightColorRGBInfo(0,255,0)),
    LightColorPresetInfo("Lavender", LightColorRGBInfo(159,127,255))
)) {
    /**
     * The color names are the English literals above and do not go through skin strings.
     */
    override fun convert(helper: BaseViewHolder, item: LightColorPresetInfo) {
        val vColor = helper.getView<AlphaTileView>(R.id.v_color)
        vColor.setPaintColor(item.lightColorRGBInfo.color)
        helper.setText(R.id.tv_color_name, item.name)
        helper.setTextColor(R.id.tv_color_name, ThemeColors.linkColor)

    }

}
