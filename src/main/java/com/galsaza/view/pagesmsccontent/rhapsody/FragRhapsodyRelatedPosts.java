/*
 * Shows a list of posts handed in through setPosts; this class makes no request of its own.
 * onCreateView builds the view once, running findViews, bindListeners and applySkin, and
 * onActivityCreated passes the posts to the adapter only when the list is non-empty. Tapping a row
 * opens that post's detail page, nested in the parent fragment when there is one, otherwise
 * replacing the activity's vfrag container. The back button pops this page the same way.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources2;
import com.galsaza.adapter.rhapsody.PostsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

/**
 * 
 * A UI page for Rhapsody related posts
 *
 */
public class FragRhapsodyRelatedPosts extends FragRhapsodyBase {
    
	View headerView;
	private Button backButton = null;
	private TextView titleView = null;
	private Button moreButton = null;
	
	/**
	 * The only data source; it must be the same list the adapter shows, since clicks index into
	 * it.
	 */
	private List<Posts> posts = null;
	
	PostsAdapter adapter;
	
    public FragRhapsodyRelatedPosts() {
        super();
    }
	
    public void setPosts(List<Posts> posts) {
        this.posts = posts;
    }
    
    @Override
    public void bindListeners() {
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// Example: with 3 posts, index 0 gives position -1 and is ignored, index 3 opens
				// posts.get(2), and index 4 is out of range and ignored.
				if (posts != null && posts.size() != 0) {
					// the list's first row is its header
					int position = index - 1;
					if (position >= 0 && position < posts.size()) {
						FragRhapsodyPostDetail rhapsodyPostDetail = new FragRhapsodyPostDetail();
						rhapsodyPostDetail.setPost(posts.get(position));
						if (getParentFragment() != null) {
							FragmentNavigator.addChildFragment(getParentFragment(), rhapsodyPostDetail, true);
						} else {
							replaceFragment(getActivity(), R.id.vfrag, rhapsodyPostDetail, true);
						}
					}
				}
			}
    		
    	});
    	backButton.setOnClickListener(clickListener);
    	moreButton.setOnClickListener(clickListener);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// A null or empty list leaves the adapter as it was created in findViews.
    	if (posts != null && posts.size() > 0) {
    		adapter.setData(posts);
    	}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view without rebinding listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);

            findViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }
    
    @Override
    public void applySkin() {
    	// The base class's skin step runs before this page's theme is applied.
    	super.applySkin();
    	ViewUtils.applyTheme(rootView, true);
    	initDefaults();
    }
	
	@Override
	public void findViews() {
		headerView = rootView.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_Related_Posts"));
		
		listView = (PTRListView) rootView.findViewById(R.id.vlist);
		adapter = new PostsAdapter(this);
		listView.setAdapter(adapter);
		// A transparent divider of height zero leaves no visible gap between rows.
		listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
		listView.getRefreshableView().setDividerHeight(0);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Buttons are compared by identity with the ones found in findViews.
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
	
	private void initDefaults() {
		
	}

}
