/*
 * Shows a five-page swipeable tutorial with a row of dots and a Next/Done button that follow the
 * current page, and finishes the host activity after the last page. onCreateView inflates the root
 * once, bindViews wraps one LightDeviceTutorialPager per layout in a FragmentListPagerAdapter, and
 * setupListeners wires swipes and taps. Both handlers write currentPage and call highlightPoint,
 * so the dots, the label and currentPage stay in step.
 */
package com.galsaza.view.pagesmsccontent.light

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragmentListPagerAdapter
import config.ThemeColors

class FragLightDeviceTutorial: Fragment() {
    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private lateinit var firstPoint: ImageView
    private lateinit var secondPoint: ImageView
    private lateinit var thirdPoint: ImageView
    private lateinit var fourthPoint: ImageView
    private lateinit var fifthPoint: ImageView

    // Layout of each tutorial page, in display order
    private val pagers by lazy {
        listOf<Int>(
                R.layout.frag_light_device_tutorial_pager2,
                R.layout.frag_light_device_tutorial_pager,
                R.layout.frag_light_device_tutorial_pager1,
                R.layout.frag_light_device_tutorial_pager3,
                R.layout.frag_light_device_tutorial_pager4

        )
    }

    /**
     * Dots in page order; highlightPoint indexes this list by page position, so it must hold at
     * least pageCount entries.
     */
    private lateinit var pointGroup: List<ImageView>
    private var adapter: FragmentListPagerAdapter? = null
    private var pointList: LinearLayout? = null
    private lateinit var nextButton: Button
    /**
     * Zero-based position of the page on screen: the button raises it, and the page listener
     * overwrites it with the selected position.
     */
    private var currentPage = 0
    /**
     * Used as the bound for both pagers and pointGroup, which each hold five entries, so it must
     * stay at most 5.
     */
    private var pageCount = 5

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on later calls, but bindViews still runs
        // every time and builds a fresh adapter with new page fragments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_light_device_tutorial, null)
        }
        bindViews()
        setupListeners()
        onLayoutReady()
        return rootView
    }

    private fun buildFragments(): List<Fragment> {
        val fragments: MutableList<Fragment> = mutableListOf()
        for (i in 0 until pageCount) {
            val fragment = LightDeviceTutorialPager(pagers[i]).apply {
                // Page numbers are one-based: pagers[i] becomes page i + 1.
                setPageIndex(i + 1)
            }
            fragments.add(fragment)
        }
        return fragments
    }

    private fun highlightPoint(pageIndex: Int) {
        // Exactly one dot, the one at pageIndex, gets the tinted checked image and all others get
        // the normal one; an index outside 0 until pageCount leaves every dot normal.
        val checked = SkinResources2.getTintedDrawable("guide_hints_checked", ThemeColors.tabSelectedColor)
        val normal = SkinResources2.getDrawable(WAApplication.instance, 0, "guide_hint_normal")
        for (i in 0 until pageCount) {
            if (i == pageIndex) {
                pointGroup[i].setImageDrawable(checked)
            } else {
                pointGroup[i].setImageDrawable(normal)
            }
        }
    }

    fun setupListeners() {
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
                currentPage = position
                // Only the last page (position 4 of 5) shows the done label, and swiping back to
                // an earlier page restores the next label.
                if (position == pageCount - 1) {
                    nextButton.text = SkinResources2.getString("light_done")
                } else {
                    nextButton.text = SkinResources2.getString("light_next")
                }
            }
        })
        nextButton.setOnClickListener(object : View.OnClickListener {


            override fun onClick(p0: View?) {
                // The raised value is checked first; if it is still in range, setCurrentItem fires
                // onPageSelected, which sets currentPage to the same value and updates the label.
                // Example: on position 4, a tap makes it 5, which equals pageCount, so the
                // activity is finished instead.
                currentPage++
                if (currentPage >= pageCount) {
                    activity?.finish()
                } else {
                    highlightPoint(currentPage)
                    viewPager?.setCurrentItem(currentPage, true)
                }


            }
        })
    }

    fun bindViews() {
        rootView!!.apply {
            firstPoint = findViewById<View>(R.id.point_1) as ImageView
            secondPoint = findViewById<View>(R.id.point_2) as ImageView
            thirdPoint = findViewById<View>(R.id.point_3) as ImageView
            fourthPoint = findViewById<View>(R.id.point_4) as ImageView
            fifthPoint = findViewById<View>(R.id.point_5) as ImageView
            pointList = findViewById(R.id.list_point)
            nextButton = findViewById(R.id.btn_next)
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

        // The new adapter starts at position 0, so the counter, the dots and the label are reset
        // to match on every bind.
        currentPage = 0
        highlightPoint(0)
        nextButton.text = SkinResources2.getString("light_next")
        nextButton.setTextColor(ThemeColors.tabTextColor)

    }


    fun onLayoutReady() {}
}
