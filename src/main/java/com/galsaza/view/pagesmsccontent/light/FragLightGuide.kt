/*
 * Shows a five-page swipeable guide with a row of dots that follow the current page and disappear
 * on the last one. onCreateView inflates the root view once and calls bindViews, which wraps one
 * LightGuidelPager per layout in a FragmentListPagerAdapter and marks the first dot.
 * setupPageListener then updates the dots on each page selection. Pages change only by swiping,
 * since no button is bound here.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragmentListPagerAdapter
import config.ThemeColors

class FragLightGuide : Fragment() {

    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private lateinit var firstPoint: ImageView
    private lateinit var secondPoint: ImageView
    private lateinit var thirdPoint: ImageView
    private lateinit var fourthPoint: ImageView
    private lateinit var fifthPoint: ImageView

    // Layout of each guide page, in display order
    val pagers: List<Int> by lazy {
        listOf<Int>(
            R.layout.light_guide_pager,
            R.layout.light_guide_pager1,
            R.layout.light_guide_pager2,
            R.layout.light_guide_pager3,
            R.layout.light_guide_pager4
        )
    }
    /**
     * Dots in page order, read by highlightPoint at indexes 0 until pageCount.
     */
    private lateinit var pointGroup: List<ImageView>
    private var adapter: FragmentListPagerAdapter? = null
    private var pointList: LinearLayout? = null
    /**
     * Bound used by buildFragments and highlightPoint; pagers and pointGroup each hold five
     * entries, so it must stay at most 5.
     */
    private var pageCount = 5

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only on the first call and reused after that, while bindViews still
        // rebuilds the adapter and page fragments on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_light_guide, null)
        }
        bindViews()
        setupPageListener()
        onLayoutReady()
        return rootView
    }

    fun bindViews() {
        rootView!!.apply {
            firstPoint = findViewById<View>(R.id.point_1) as ImageView
            secondPoint = findViewById<View>(R.id.point_2) as ImageView
            thirdPoint = findViewById<View>(R.id.point_3) as ImageView
            fourthPoint = findViewById<View>(R.id.point_4) as ImageView
            fifthPoint = findViewById<View>(R.id.point_5) as ImageView
            pointList = findViewById(R.id.list_point)
        }
        pointGroup = listOf(
            firstPoint,
            secondPoint,
            thirdPoint,
            fourthPoint,
            fifthPoint,
        )
        viewPager = rootView!!.findViewById<View>(R.id.viewpager_img) as ViewPager
        adapter = FragmentListPagerAdapter(childFragmentManager, buildFragments())
        viewPager!!.adapter = adapter
        // The adapter opens on position 0, so the first dot is marked here, before any
        // page-selected event arrives.
        highlightPoint(0)
    }

    private fun buildFragments(): List<Fragment> {
        val fragments: MutableList<Fragment> = mutableListOf()
        for (i in 0 until pageCount) {
            val fragment = LightGuidelPager(pagers[i]).apply {
                // Pages are numbered from one: pagers[i] becomes page i + 1.
                setPageIndex(i + 1)
            }
            fragments.add(fragment)
        }
        return fragments
    }

    private fun highlightPoint(pageIndex: Int) {
        val checked = SkinResources2.getTintedDrawable("guide_hints_checked", ThemeColors.tabSelectedColor)
        // Each call sets every dot, so the dot at pageIndex is checked and all others return to
        // normal without any earlier state being cleared.
        val normal = SkinResources2.getDrawable(WAApplication.instance, 0, "guide_hint_normal")
        for (i in 0 until pageCount) {
            if (i == pageIndex) {
                pointGroup[i].setImageDrawable(checked)
            } else {
                pointGroup[i].setImageDrawable(normal)
            }
        }
    }

    fun setupPageListener() {
        viewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                highlightPoint(position)
                // On the last page (position 4 of 5), GONE hides the dot row and frees its layout
                // space; swiping back to an earlier page shows it again.
                if (position == pageCount - 1) {
                    pointList?.visibility = View.GONE
                } else {
                    pointList?.visibility = View.VISIBLE
                }
            }
        })
    }


    fun onLayoutReady() {
    }
}
