/*
 * Shows one guide page from a layout id given at construction. Its next button closes the hosting
 * activity and records that the guide has been seen. Views are looked up right after inflation, so
 * the click action exists only when the layout has btn_next.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.zentalia.wiimlight.R
import com.galsaza.action.AppFirstTimeSessions

class LightGuidelPager(private val layoutId: Int) : Fragment() {
    private var rootView: View? = null
    private var nextButton: Button? = null

    private var cachedViews: HashMap<Any, Any>? = null
    private var pageIndex = 1

    private fun setupListeners() {
        nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // finish only asks for the activity to close, so the guide status is still saved
                // right after it.
                activity?.finish()
                AppFirstTimeSessions.saveGuideStatus(true)
            }
        })
    }

    private fun findViews() {
        // Null when the layout lacks btn_next, which leaves the page without any click action.
        nextButton = rootView?.findViewById(R.id.btn_next)
    }

    fun setPageIndex(i: Int) {
        this.pageIndex = i
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(layoutId, container, false)
        findViews()
        setupListeners()
        return rootView
    }

    /**
     * 清空视图缓存的函数，此函数用于清空存储在缓存中的视图对象，以便释放资源。
     */
    fun clearCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
