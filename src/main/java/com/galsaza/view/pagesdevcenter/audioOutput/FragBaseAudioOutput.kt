/*
 * Base class for audio-output pages. It exposes the inherited rootView through a getter and
 * setter, and on every resume makes the root view (or contentView when there is no root view) fit
 * system windows and sets the status bar to the card color.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.view.View
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.ThemeColors

open class FragBaseAudioOutput : FragTabBackBase() {


    fun getRootView(): View? {
        return rootView
    }

    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    fun applyWindowStyle() {
        if (this.rootView != null) {
            ViewUtils.setFitsSystemWindows(this.rootView, true)
        } else if (this.contentView != null) {
            ViewUtils.setFitsSystemWindows(contentView, true)
        }
        ViewUtils.setStatusBarColor(activity, true, ThemeColors.cardColor)
    }

    override fun onResume() {
        super.onResume()
        applyWindowStyle()
    }

}
