/*
 * Shows a square view, as wide as the screen, whose play button opens Deezer tracks built from the
 * given header and play item.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.lpms.core.AppContextHolder
import com.lpms.deezer.DeezerHelper
import com.lpms.deezerui.IdRes
import com.lpms.deezerui.LayoutRes
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

@SuppressLint("ViewConstructor")
class DeezerFlowView(
    val fragment: Fragment?,
    val header: LPDeezerHeader?,
    val playItem: LPDeezerPlayItem?
) : RelativeLayout(AppContextHolder.context) {

    private var mPlay: ImageView? = null

    init {
        // Because this view is passed as root, inflate attaches the layout to it and returns the
        // view itself, so the layout params below resize this view.
        val inflate = View.inflate(AppContextHolder.context, LayoutRes.deezer_flow_view, this)
        val dm = AppContextHolder.resources.displayMetrics
        val viewSize = dm.widthPixels
        // Square view sized to the screen width
        inflate?.layoutParams = LayoutParams(viewSize, viewSize)
        mPlay = inflate.findViewById(IdRes.iv_play)
        initListener()
    }

    private fun initListener() {
        val imageView = mPlay
        imageView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The playlist is rebuilt from header and playItem on each click. A null fragment
                // passes a null activity through to openDeezerTracks.
                AppContextHolder.lpmsHelper.openDeezerTracks(
                    fragment?.activity,
                    DeezerHelper.instance.buildPlayList(header, playItem, null), ""
                )
            }
        })
    }
}
