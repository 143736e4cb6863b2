/*
 * Serves a caller-supplied list of fragments to a ViewPager2, one page per entry, in list order.
 */
package com.galsaza.adapter.alarmLight

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentPageAdapter (fragmentManager: FragmentManager, lifecycle: Lifecycle, fragments: MutableList<Fragment>) : FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragments = fragments

    /**
     * Returns the stored instance instead of creating one; position must be within the list.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
