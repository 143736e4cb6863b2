/*
 * Shows the final page of the Chromecast set-up. It fills a fixed layout with a logo and two
 * localized lines in theme colors. Done and back both leave through exitFragment. The header takes
 * the base page's background. Each view is looked up with a safe call, so a view the layout lacks
 * is just skipped.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import config.ThemeColors

/**
 * Last page of the Chromecast built-in set-up: tells that the device now works with Google
 * (casting from Google apps) and leaves the set-up with Done.
 */
class FragChromecastWorkWithGoogle : FragChromecastBase() {
    private var headerView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent. The result goes in the base class's contentView,
        // which is also the view this method returns.
        contentView = inflater.inflate(R.layout.frag_chromecast_work_with_google, null)
        headerView = contentView?.findViewById(R.id.vheader)
        contentView?.findViewById<ImageView>(R.id.iv_logo)
            ?.setImageDrawable(SkinResources2.drawableByName("icon_chromecast_built_in_logo"))
        contentView?.findViewById<TextView>(R.id.tv_label_1)?.apply {
            text = SkinResources2.localizedString("NewDeviceList_Works_with_Google")
            setTextColor(ThemeColors.tabTextColor)
        }
        contentView?.findViewById<TextView>(R.id.tv_label_2)?.apply {
            text = SkinResources2.localizedString("NewDeviceList_You_can_now_cast_to_this_device_from_Google_apps")
            setTextColor(ThemeColors.iconColor)
        }
        contentView?.findViewById<Button>(R.id.btn_done)?.apply {
            text = SkinResources2.localizedString("Done")
            setOnClickListener { exitFragment() }
        }
        contentView?.findViewById<Button>(R.id.vback)?.setOnClickListener { exitFragment() }
        // The base page's background is applied to the header only after the labels and buttons
        // have been set up.
        applyBackgroundColor(headerView)
        return contentView
    }
}
