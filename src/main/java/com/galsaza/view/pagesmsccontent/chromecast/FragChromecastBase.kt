/*
 * Base fragment for the cast screens; it holds a DataFragInfo that the creator sets through
 * setFragInfo before the fragment is used. exitFragment reads that info to decide whether to start
 * AlexaActivity before finishing the host activity. applyBackgroundColor picks the header color
 * from AppConfig flags, and onDestroyView clears the cache.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.view.View
import com.zentalia.alexa.AlexaActivity
import com.zentalia.wiimlight.R
import com.galsaza.model.DataFragInfo
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.AppConfig
import config.ThemeColors
import java.util.HashMap

/**
 *
 * 描述 -----Chromecast 内容的基类 Fragment
 * 包名 -----com.galsaza.view.pagesmsccontent.chromecast
 */
open class FragChromecastBase : FragTabBackBase() {

    /**
     * Emptied by clearCache whenever the view is destroyed; while null there is nothing to clear.
     */
    private var cache: HashMap<Any?, Any?>? = null
    /**
     * Stays null until setFragInfo is called; a null value makes exitFragment only finish, and
     * every type check in subclasses falls through.
     */
    private var fragInfo: DataFragInfo? = null

    fun exitFragment() {
        // AlexaActivity is started only when it isn't hidden by config and the type equals
        // alexaType(); it is started before finish so it follows this activity.
        if (!AppConfig.isAlexaHidden && fragInfo != null && fragInfo?.type == DataFragInfo.alexaType()) {
            val i = Intent(activity, AlexaActivity::class.java)
            startActivity(i)
        }
        // activity is null once the fragment is detached, so finish is skipped then.
        if (activity != null) {
            activity!!.finish()
        }
    }

    fun getFragInfo(): DataFragInfo? {
        return fragInfo
    }

    fun setFragInfo(fragInfo: DataFragInfo?) {
        this.fragInfo = fragInfo
    }

    /**
     * Applies the header background color and, for the lined header style, shows the divider line.
     */
    fun applyBackgroundColor(headerView: View?) {
        if (headerView != null) {
            val isDarkSkin = AppConfig.isCompactLayout
            // isHeaderStyle is tested first, so when both flags are set the vline divider stays
            // hidden.
            if (AppConfig.isHeaderStyle) {
                headerView.setBackgroundColor(ThemeColors.headerBgColor)
            } else if (AppConfig.isHeaderWithLine) {
                headerView.setBackgroundColor(ThemeColors.headerBgColor)
                rootView.findViewById<View?>(R.id.vline)?.visibility = View.VISIBLE
            } else {
                headerView.setBackgroundColor(ThemeColors.toolbarColor)
            }
        }
    }

    override fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
