/*
 * Builds a Featured page with two tabs, All Posts and Staff Picks, each a child fragment that
 * replaces the other in R.id.container. onCreateView inflates once, then initViews finds the views
 * and labels the tabs, and bindListeners wires the tab group and back button. applySkin colors
 * both tabs, highlights the first and puts a new all-posts child in the container. selectTab moves
 * one tinted background drawable, built on first use, to the chosen tab. postsType and posts
 * decide whether the all-posts child receives a preset list (type 2) or is set to type 1.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import config.ThemeColors;

import java.util.List;

public class FragRhapsodyFeatured extends FragRhapsodyBase {
    private RadioButton allPostsTab;

    private FragRhapsodyAllPosts allPostsFragment;

    private Button backButton;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == FragRhapsodyFeatured.this.backButton)
                if (FragRhapsodyFeatured.this.getParentFragment() != null) {
                    FragmentNavigator.popBackStack(FragRhapsodyFeatured.this.getParentFragment());
                } else {
                    PageNavigator.goBack(FragRhapsodyFeatured.this.getActivity());
                }
        }
    };

    /**
     * Built once and shared: selectTab clears both tabs before assigning it, so at most one tab
     * shows it.
     */
    Drawable tabBackground = null;

    private Button moreButton;

    private List<Posts> posts = null;

    /**
     * A value of 2 makes every new all-posts child receive the posts list with type 2; any other
     * value gives it type 1 and no list.
     */
    private int postsType = 1;

    private RadioGroup tabGroup;

    private RadioButton staffPicksTab;

    private FragRhapsodyStaffPicks staffPicksFragment;

    private TextView titleView;

    /**
     * Index 0 highlights All Posts and 1 highlights Staff Picks; any other index leaves both tabs
     * without a background.
     */
    private void selectTab(int index) {
        if (this.tabBackground == null) {
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
            this.tabBackground = SkinResources2.wrapDrawable(drawable);
            this.tabBackground = SkinResources2.tintDrawable(this.tabBackground, ThemeColors.accentColor);
        }
        this.allPostsTab.setBackground(null);
        this.staffPicksTab.setBackground(null);
        if (this.tabBackground != null)
            if (index == 0) {
                this.allPostsTab.setBackground(this.tabBackground);
            } else if (1 == index) {
                this.staffPicksTab.setBackground(this.tabBackground);
            }
    }

    private void applyTabColors() {
        this.allPostsTab.setTextColor(SkinResources2.createColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        this.staffPicksTab.setTextColor(SkinResources2.createColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        // Starts with All Posts highlighted, matching the child that applySkin puts in the
        // container right after.
        selectTab(0);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_one) {
                    FragRhapsodyFeatured.this.selectTab(0);
                    // applySkin has usually created this child already, so switching back reuses
                    // it; a new one is built and configured only when the field is null.
                    if (FragRhapsodyFeatured.this.allPostsFragment == null) {
                        FragRhapsodyFeatured.this.allPostsFragment = new FragRhapsodyAllPosts();
                        if (FragRhapsodyFeatured.this.postsType == 2) {
                            FragRhapsodyFeatured.this.allPostsFragment.setPosts(FragRhapsodyFeatured.this.posts);
                            FragRhapsodyFeatured.this.allPostsFragment.setPostsType(2);
                        } else {
                            FragRhapsodyFeatured.this.allPostsFragment.setPostsType(1);
                        }
                    }
                    FragmentNavigator.replaceChildFragment(FragRhapsodyFeatured.this, FragRhapsodyFeatured.this.allPostsFragment, R.id.container, true);
                } else if (checkedId == R.id.radio_two) {
                    FragRhapsodyFeatured.this.selectTab(1);
                    // The Staff Picks child is created on the first switch and reused after that.
                    if (FragRhapsodyFeatured.this.staffPicksFragment == null)
                        FragRhapsodyFeatured.this.staffPicksFragment = new FragRhapsodyStaffPicks();
                    FragmentNavigator.replaceChildFragment(FragRhapsodyFeatured.this, FragRhapsodyFeatured.this.staffPicksFragment, R.id.container, true);
                }
            }
        });
        this.backButton.setOnClickListener(this.backClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            Logger2.e("MUZO-UI", "FragRhapsodyFeatured  onCreateView");
            this.rootView = inflater.inflate(R.layout.frag_rhapsody_featured, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return this.rootView;
    }

    @Override
    public void applySkin() {
        // Each call makes a new all-posts child and replaces whatever child is in the container;
        // because onCreateView keeps its root view, this runs once per fragment instance.
        super.applySkin();
        ViewUtils.applyViewSkin(this.rootView, true);
        applyTabColors();
        this.allPostsFragment = new FragRhapsodyAllPosts();
        if (this.postsType == 2) {
            this.allPostsFragment.setPosts(this.posts);
            this.allPostsFragment.setPostsType(2);
        } else {
            this.allPostsFragment.setPostsType(1);
        }
        FragmentNavigator.replaceChildFragment(this, this.allPostsFragment, R.id.container, true);
    }

    @Override
    public void initViews() {
        // The base views are set up first, before the page-specific lookups below.
        super.initViews();
        this.titleView = (TextView)this.rootView.findViewById(R.id.vtitle);
        this.backButton = (Button)this.rootView.findViewById(R.id.vback);
        this.moreButton = (Button)this.rootView.findViewById(R.id.vmore);
        this.moreButton.setVisibility(View.INVISIBLE);
        initPageView(this.rootView);
        this.titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Featured"));
        this.tabGroup = (RadioGroup)this.rootView.findViewById(R.id.rg_tab);
        this.allPostsTab = (RadioButton)this.rootView.findViewById(R.id.radio_one);
        this.staffPicksTab = (RadioButton)this.rootView.findViewById(R.id.radio_two);
        this.allPostsTab.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_All_Posts"));
        // COMPLEX_UNIT_PX matches the pixel size returned by getDimensionPixelSize.
        this.allPostsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimensionPixelSize(R.dimen.font_18));
        // Both tabs get the same pixel size, so switching tabs does not change the text size.
        this.staffPicksTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resources.getDimensionPixelSize(R.dimen.font_18));
        this.staffPicksTab.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Staff_Picks"));
    }
}
