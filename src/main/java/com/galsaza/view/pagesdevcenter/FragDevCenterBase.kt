/*
 * Base fragment for device-center screens with empty data and view hooks for subclasses,
 * status-bar fitting of rootView, and cache clearing on view teardown.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galsaza.utils.ui.ViewUtils

open class FragDevCenterBase : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    open fun onPrepareData() {}
    open fun onPrepareViews() {}
    open fun applyRootStyle() {
        ViewUtils.fitStatusBar(rootView, true)
    }

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown; subclasses that override clearCache change what is cleared.
        clearCache()
    }

    protected var rootView: View? = null
    private var cache: HashMap<Any, Any>? = null
}
