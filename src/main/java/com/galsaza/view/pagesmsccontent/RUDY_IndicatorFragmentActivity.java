package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity of pages in tabs: a pager with a tab bar under it, and over both the container
 * R.id.vfrag where sub-pages open. The subclass names its tabs in supplyTabs, which gives the
 * tab to start on; a tab's page is made from its fragment class.
 */
public abstract class RUDY_IndicatorFragmentActivity extends DeviceLoserFragmentActivity {
    /** Whether tabs marked for it show their first-run dot. */
    public static boolean showIndicator;

    /** One tab: its id, title, icon (0: none), first-run dot and page class. */
    public static class TabInfo {
        public final int id;
        public final String name;
        public final int icon;
        public final boolean hasIndicator;
        public final Class<?> fragmentClass;

        public TabInfo(int id, String name, Class<?> fragmentClass) {
            this(id, name, 0, false, fragmentClass);
        }

        public TabInfo(int id, String name, int icon, Class<?> fragmentClass) {
            this(id, name, icon, false, fragmentClass);
        }

        public TabInfo(int id, String name, int icon, boolean hasIndicator, Class<?> fragmentClass) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.hasIndicator = hasIndicator;
            this.fragmentClass = fragmentClass;
        }
    }

    protected final List<TabInfo> tabs = new ArrayList<>();
    /** The tab shown. */
    protected int currentTab;
    /** Clicks on the menu since the tabs were last reset. */
    public int mMenuSelectedCount;
    /** The root of the pager and tab bar. */
    protected View tabRoot;
    protected ViewPager pager;
    protected LinearLayout tabBar;
    /** Counts the tab sets made, so pages of one set keep tags apart from those of another. */
    private int tabGeneration;

    /** Fills tabs; gives the index of the tab to start on. */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_indicator_tabs);
        tabRoot = findViewById(R.id.indicator_root);
        pager = findViewById(R.id.indicator_pager);
        tabBar = findViewById(R.id.indicator_tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                markSelected();
            }
        });
        reloadTabs();
    }

    /** Asks supplyTabs again and rebuilds pages and tab bar, on the tab it names. */
    protected void reloadTabs() {
        tabs.clear();
        int start = supplyTabs(tabs);
        final long generation = tabGeneration++;
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                try {
                    return (Fragment) tabs.get(position).fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("tab page " + tabs.get(position).fragmentClass, e);
                }
            }

            @Override
            public long getItemId(int position) {
                return (generation << 32) | position;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            TextView view = new TextView(this);
            view.setGravity(Gravity.CENTER);
            view.setText(showIndicator && tab.hasIndicator ? tab.name + " \u2022" : tab.name);
            view.setCompoundDrawablesWithIntrinsicBounds(0, tab.icon, 0, 0);
            final int index = i;
            view.setOnClickListener(v -> setCurrentTab(index));
            tabBar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (start >= 0 && start < tabs.size()) {
            setCurrentTab(start);
        }
    }

    /** Shows the tab at index. */
    protected void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentTab = index;
        pager.setCurrentItem(index, false);
        markSelected();
    }

    /** Shows or hides the tab bar. */
    protected void setIndicatorVisible(boolean visible) {
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void markSelected() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == currentTab);
        }
    }
}
