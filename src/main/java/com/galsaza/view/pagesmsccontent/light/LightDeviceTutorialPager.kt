/*
 * Shows one tutorial page from a layout id given at construction, inflating a new view into the
 * container without attaching it each time onCreateView runs.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class LightDeviceTutorialPager(private val layoutid: Int) : Fragment() {
    private var cachedViews: HashMap<Any, Any>? = null
    private var pageIndex = 1
    private lateinit var cview: View

    fun setPageIndex(i: Int) {
        this.pageIndex = i
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // cview is lateinit, so it must not be read before onCreateView has run.
        cview = inflater.inflate(layoutid, container, false)
        initViews()
        initListeners()
        return cview
    }

    private fun initViews() {
    }

    private fun initListeners() {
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
