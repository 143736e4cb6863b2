/*
 * Shows three pages (alarms, sleep routines and wake-up routines) in a ViewPager2 with a
 * TabLayout, and keeps the two in step in both directions. An add button appears only on the alarm
 * page and opens the alarm editor while fewer than 15 type-1 alarms exist. initData builds the
 * pager before the tabs because TabLayoutMediator.attach fails on a ViewPager2 that has no
 * adapter. onCreateView reuses one cached root view, and updateRoutineViews applies skin drawables
 * and sizing.
 */
package com.galsaza.view.pagesmsccontent.light

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.app.attrs.ResIds
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.adapter.alarmLight.FragmentPageAdapter
import com.galsaza.adapter.alarmLight.RoutineAdapter
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.search.adapter.TabSelectedListener

class FragMenuRoutines : FragRoutineBase() {
    private var tabLayout: TabLayout? = null
    private lateinit var vtitle: TextView
    private var alarmAdapter: RoutineAdapter? = null
    private var recyclerView: RecyclerView? = null
    val sleepRoutines by lazy { FragSleepRoutines() }
    val alarms by lazy { FragAlarmLists() }
    val wakeupRoutines by lazy { FragWakeupRoutines() }

    /**
     * These keys become tab tags, so onTabSelected can tell the alarm tab from the others by tag
     * rather than by position.
     */
    private val sleepRoutineKey = "SLEEP_ROUTINE"
    val sunriseAlarmKey = "SUNRISE_ALARM"
    private val wakeupRoutineKey = "WAKEUP_ROUTINE"

    /**
     * tabTitles and tabKeys are matched by index with the fragment order in setupViewPager: alarms
     * at 0, sleep routines at 1, wake-up routines at 2. The mediator reads both by page position.
     */
    private val tabTitles = listOf(
        SkinResources2.getString("Alarm_alarm"),
        SkinResources2.getString("sleep_routine"),
        SkinResources2.getString("wake_up_routine")
    )

    private val tabKeys = listOf(
        sunriseAlarmKey,
        sleepRoutineKey,
        wakeupRoutineKey
    )

    /**
     * The list order fixes page positions and must match tabTitles and tabKeys. With no activity,
     * no adapter is set. The button starts visible because page 0, the alarm page, is shown first.
     */
    private fun setupViewPager() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(alarms)
        fragments.add(sleepRoutines)
        fragments.add(wakeupRoutines)
        activity?.let {
            val adapter = FragmentPageAdapter(it.supportFragmentManager, it.lifecycle, fragments)
            view?.findViewById<ViewPager2>(ResIds.vpager_routines)?.adapter = adapter
        }
        view?.findViewById<Button>(ResIds.btn_add)?.visibility = Button.VISIBLE
    }

    private fun setupTabs() {
        tabLayout?.let {
            // The mediator calls this once per page position from 0 to 2. requireView throws if
            // the view has not been created yet.
            TabLayoutMediator(it, requireView().findViewById(ResIds.vpager_routines)) { tab, position ->
                tab.text = tabTitles[position]
                tab.tag = tabKeys[position]
            }.attach()
            it.addOnTabSelectedListener(object : TabSelectedListener() {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val layout = view?.findViewById<TabLayout>(R.id.mytab)
                    if (layout != null) {
                        // The position is read from the layout found by R.id.mytab, the same id
                        // that initData uses for tabLayout.
                        val index: Int = layout.selectedTabPosition
                        val vp2: ViewPager2 = requireView().findViewById(ResIds.vpager_routines)
                        vp2.currentItem = index
                    }
                    // the add button is only shown on the alarm tab
                    if (tab.tag == sunriseAlarmKey) {
                        view?.findViewById<Button>(ResIds.btn_add)?.visibility = Button.VISIBLE
                    } else {
                        view?.findViewById<Button>(ResIds.btn_add)?.visibility = Button.GONE
                    }
                }

            })
        }
        // This syncs the other way, so swiping the pager selects the matching tab. TabLayout
        // reports a tab that is already selected as reselected, not selected, so the two listeners
        // do not feed each other endlessly.
        requireView().findViewById<ViewPager2>(ResIds.vpager_routines)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val tab = tabLayout?.getTabAt(position)
                    tab?.select()
                }
            })
    }

    override fun initListeners() {
        view?.findViewById<Button>(ResIds.btn_add)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val device = WAApplication.instance.currentDevice
                // With no current device, a tap does nothing.
                if (device != null) {
                    val filteredAlarmInfos = device.alarmInfos
                        .filter { it.itemType == 1 }
                    // Only entries with itemType 1 count toward the limit. With 15 such entries
                    // the tap shows a toast and stops; with 14 it opens ContainerActivity.
                    if (filteredAlarmInfos.size >= 15) {
                        ToastUtils.showShort(SkinResources2.getString("The_maximum_number_of_alarms_is_15"))
                        return
                    }
                    val intent1 = Intent(activity, ContainerActivity::class.java)
                    intent1.putExtra("FRAGMENT_TAG", "Light_alarm")
                    activity?.startActivity(intent1)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated only once and is kept, because onDestroyView does not clear
        // it. On later calls it is detached from its old parent, since the framework rejects
        // adding a view that already has a parent.
        if (cview == null) {
            cview = inflater.inflate(layoutId, null)
        } else {
            val parent = cview?.parent
            if (parent is ViewGroup) {
                parent.removeView(cview)
            }
        }
        return cview
    }

    private fun setupButtonAndBackground() {
        view?.findViewById<Button>(ResIds.btn_add)?.background =
            SkinResources2.getDrawable("icon_light_add")
        // The button becomes 32 by 32, pinned right and centered vertically with an 18 margin.
        // These rules take effect only when its parent is a RelativeLayout.
        val params = RelativeLayout.LayoutParams(
            WAApplication.appResources.getDimensionPixelSize(R.dimen.width_32),
            WAApplication.appResources.getDimensionPixelSize(R.dimen.width_32)
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.rightMargin = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_18)
        view?.findViewById<Button>(ResIds.btn_add)?.layoutParams = params
        val background = SkinResources2.getDrawable("launchflow_launchimage_001_an")
        // If the skin has no such drawable, the current background stays.
        if (background != null) {
            cview.background = background
        }
    }

    override fun updateRoutineViews() {
        setupButtonAndBackground()
    }

    override fun initData() {
        // The pager and tab lookups below depend on these views, so they run after cview has been
        // created in onCreateView.
        tabLayout = cview.findViewById(R.id.mytab)
        vtitle = cview.findViewById(R.id.vtitle)
        vtitle.setText(SkinResources2.getString("Routine_My_routine"))
        setupViewPager()
        setupTabs()
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        alarmAdapter = activity?.let { RoutineAdapter(it) }
        recyclerView?.adapter = alarmAdapter
    }


    override fun getLayoutId(): Int {
        return R.layout.frag_menu_routines
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
