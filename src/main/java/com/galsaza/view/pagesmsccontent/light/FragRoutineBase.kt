/*
 * Base for routine screens: each onResume reapplies view insets and a card-coloured status bar.
 * The first onViewCreated runs updateRoutineViews, initListeners and initData in that order.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.View
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.ThemeColors

open class FragRoutineBase : FragTabBackBase() {
    private var viewsInitialized = false

    fun applyStatusBarStyle() {
        rootView?.let { ViewUtils.applyViewInset(it, true) }
        ViewUtils.setStatusBar(activity, true, ThemeColors.cardColor)
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarStyle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops setup from running again when a retained rootView is recreated.
        if (viewsInitialized) return
        viewsInitialized = true
        updateRoutineViews()
        initListeners()
        initData()
    }
}
