/*
 * Builds a tabbed page whose three radio buttons switch between tracks, albums and artists child
 * fragments inside R.id.container. onCreateView builds the view once, running findViews,
 * bindListeners and applySkin in that order; applySkin applies the theme, highlights the first tab
 * and adds a new tracks fragment. Each tab's fragment is created on first selection, handed the
 * Tag (and, for albums, any preset album list), kept in a field and added again on later
 * selections. The checked-change listener keeps the highlight, the title and the shown fragment in
 * step with the checked radio. The back button pops this page from its parent fragment or from the
 * activity.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import config.ThemeColors;

import java.util.List;

/**
 * 
 * A UI page for Rhapssody Popular tracks & albums
 *
 */
public class FragRhapsodyPopular extends FragRhapsodyBase {
	private TextView tagNameView;
	private View tabView;
   
	/**
	 * Cached per tab; setters run only when a fragment is created, so a tag or album list set
	 * later does not reach an existing child.
	 */
	private FragRhapsodyTracks tracksFragment;
	private FragRhapsodyAlbums albumsFragment;
	private FragRhapsodyArtists artistsFragment;
	
    /**
     * Read only in findViews, so setHideTabs has to be called before the view is first created.
     */
    private boolean hideTabs;
    
    private RadioGroup tabGroup;
    private RadioButton tracksRadio;
    private RadioButton albumsRadio;
    private RadioButton artistsRadio;
    
	private TextView titleView = null;
	private Button backButton = null;
	private Button moreButton = null;
	
	/**
	 * Given to each child fragment at creation when non-null; applySkin gives it to the tracks
	 * fragment during view creation, so set it before then.
	 */
	private Tag tag3 = null;
	
	/**
	 * Passed only to the albums fragment, and only when that fragment is first created.
	 */
	private List<Album> albums = null;
	
	/**
	 * Built once and reused; since one drawable instance is moved between radios, at most one tab
	 * shows it at a time.
	 */
	Drawable tabBackground = null;
	
    public FragRhapsodyPopular() {
        super();
    }
    
    /**
     * Each radio gets a state list built from the dim and tab-selected theme colors, so its text
     * color follows its checked state.
     */
    private void applyTextColors() {
    	tracksRadio.setTextColor(SkinResources2.getColorStateList(ThemeColors.dimTextColor, ThemeColors.tabSelectedColor));
    	albumsRadio.setTextColor(SkinResources2.getColorStateList(ThemeColors.dimTextColor, ThemeColors.tabSelectedColor));
    	artistsRadio.setTextColor(SkinResources2.getColorStateList(ThemeColors.dimTextColor, ThemeColors.tabSelectedColor));
    	tagNameView.setTextColor(ThemeColors.tabTextColor);
    }
    
    /**
     * Clears all three backgrounds, then sets the highlight on one; example: selectTab(1) leaves
     * tracks and artists bare and highlights albums, while a position outside 0 to 2 leaves every
     * tab bare.
     */
    private void selectTab(int pos) {
    	if (tabBackground == null) {
    		tabBackground = WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
    		tabBackground = SkinResources2.mutateDrawable(tabBackground);
    		tabBackground = SkinResources2.tintDrawable(tabBackground, ThemeColors.accentColor);
    	}
    	tracksRadio.setBackground(null);
    	albumsRadio.setBackground(null);
    	artistsRadio.setBackground(null);
    	// If loading or tinting produced null, all three tabs are left without a background.
    	if (tabBackground != null) {
	    	if (0 == pos) {
	    		tracksRadio.setBackground(tabBackground);
	    	} else if (1 == pos) {
	    		albumsRadio.setBackground(tabBackground);
	    	} else if (2 == pos) {
	    		artistsRadio.setBackground(tabBackground);
	    	}
    	}
    }
    
    /**
     * Selects position 0 to match the tracks fragment that applySkin adds right after.
     */
    private void initTabs() {
    	applyTextColors();
    	selectTab(0);
    }
    
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
    
    public void setHideTabs(boolean hide) {
    	hideTabs = hide;
    }
    
    /**
     * Used only when a child fragment is created, so it should be set before the view is built.
     */
    public void setTag(Tag tag) {
    	this.tag3 = tag;
    }
    
    @Override
    public void bindListeners() {
    	// Each branch highlights its tab, sets the title, creates the child fragment on first use
    	// and adds it to the container.
    	tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_one) {
					selectTab(0);
					titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Tracks"));
					// applySkin already assigned tracksFragment, so this branch normally reuses
					// that instance.
					if (tracksFragment == null) {
						tracksFragment = new FragRhapsodyTracks();
			            if (tag3 != null) {
			            	tracksFragment.setTag(tag3);
			            }
					}
					FragmentNavigator.addChildFragmentToContainer(FragRhapsodyPopular.this, tracksFragment, R.id.container, true);
				} else if (checkedId == R.id.radio_two) {
					selectTab(1);
					titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Albums"));
					if (albumsFragment == null) {
						albumsFragment = new FragRhapsodyAlbums();
			            if (tag3 != null) {
			            	albumsFragment.setTag(tag3);
			            }
			            // Preset albums reach the albums tab only if set before that tab is first
			            // opened.
			            if (albums != null) {
			            	albumsFragment.setAlbums(albums);
			            }
					}
					FragmentNavigator.addChildFragmentToContainer(FragRhapsodyPopular.this, albumsFragment, R.id.container, true);
				} else if (checkedId == R.id.radio_three) {
					selectTab(2);
					titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Artists"));
					if (artistsFragment == null) {
						artistsFragment = new FragRhapsodyArtists();
			            if (tag3 != null) {
			            	artistsFragment.setTag(tag3);
			            }
					}
					FragmentNavigator.addChildFragmentToContainer(FragRhapsodyPopular.this, artistsFragment, R.id.container, true);
				}
			}
    	});
    	backButton.setOnClickListener(clickListener);
    	moreButton.setOnClickListener(clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so the initial tracks fragment is added only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_popular, null);

            findViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }
    
    @Override
    public void applySkin() {
    	// Besides theming, each call replaces tracksFragment with a new instance and adds it to
    	// the container.
    	ViewUtils.applyTheme(rootView, true);
    	initTabs();
    	tracksFragment = new FragRhapsodyTracks();
        if (tag3 != null) {
        	tracksFragment.setTag(tag3);
        }
        FragmentNavigator.addChildFragmentToContainer(this, tracksFragment, R.id.container, true);
    }
	
	@Override
	public void findViews() {
		tagNameView = (TextView) rootView.findViewById(R.id.vtxt_tag_name);
		tabView = rootView.findViewById(R.id.popular_tab);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		// The title starts as the tracks label to match the first tab being highlighted.
		titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Tracks"));
		backButton = (Button) rootView.findViewById(R.id.vback);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		
		moreButton.setVisibility(View.INVISIBLE);
		initPageView(rootView);
		
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
		tracksRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
		albumsRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
		artistsRadio = (RadioButton) rootView.findViewById(R.id.radio_three);
		tracksRadio.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Tracks"));
		albumsRadio.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Albums"));
		artistsRadio.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Artists"));
		
		// With tabs hidden, the user sees only the tracks fragment that applySkin adds.
		if (hideTabs) {
			tabView.setVisibility(View.GONE);
		}
		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Buttons are compared by identity with those found in findViews.
			if (view == backButton) {
				if (getParentFragment() != null) {
					FragmentNavigator.popChildFragment(getParentFragment());
				} else {
					PageNavigator.popActivityFragment(getActivity());
				}
			} else if (view == moreButton) {
				FragRhapsodySearch rhapsodySearch = new FragRhapsodySearch();
				if (getParentFragment() != null) {
					FragmentNavigator.addChildFragment(getParentFragment(), rhapsodySearch, true);
				} else {
					replaceFragment(getActivity(), R.id.vfrag, rhapsodySearch, true);
				}
			}
		}
		
	};
}
