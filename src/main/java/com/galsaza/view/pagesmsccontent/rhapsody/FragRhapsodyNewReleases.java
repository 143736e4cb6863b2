/*
 * Shows albums in a two-column grid, either from a list handed in through setAlbums or fetched
 * from NapsterApi once the activity is created. onCreateView builds the view only once, running
 * findViews, bindListeners and applySkin in that order, so the views, listeners and adapter exist
 * before onActivityCreated supplies data. With no albums preset, it shows a loading dialog and
 * requests either the general new releases or, when a Tag was set, the new releases of that tag's
 * first genre. AlbumListCallback hides the dialog, stores the result in the shared albums field
 * and hands it to the adapter, while repeated failures switch to an empty view. Tapping a cell
 * opens the album's detail page, nested in the parent fragment when there is one.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinResources2;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.adapter.rhapsody.AlbumsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

/**
 * 
 * A UI page for Rhapsody newreleases
 *
 */

public class FragRhapsodyNewReleases extends FragRhapsodyBase {
	/**
	 * When non-null at onActivityCreated, the fetch uses the id of this tag's first genre instead
	 * of the general new-release request.
	 */
	private Tag tag2;
    
    /**
     * Shared by the click handler, onActivityCreated and the callback; grid positions index
     * straight into it, so it must be the list the adapter was last given.
     */
    private List<Album> albums = null;
    
    private AlbumsAdapter adapter = null;
    
	private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;

	View headerView;
	private Button backButton = null;
	private TextView titleView = null;
	private Button moreButton = null;
    
	/**
	 * Created lazily and then reused, so its failure count persists for the life of this fragment
	 * instance.
	 */
	AlbumListCallback albumCallback = null;

    public FragRhapsodyNewReleases() {
        super();
    }
	
    /**
     * Must be set before onActivityCreated to skip the network request; a null or empty list still
     * triggers a fetch.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
    
    public void setTag(Tag tag) {
    	this.tag2 = tag;
    }
    
    @Override
    public void bindListeners() {
    	backButton.setOnClickListener(clickListener);
    	moreButton.setOnClickListener(clickListener);
    	
    	// The clicked position is used directly as an index into albums.
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				FragRhapsodyAlbumDetail rhapsodyAlbumDetail = new FragRhapsodyAlbumDetail();
		    	rhapsodyAlbumDetail.setAlbum(albums.get(position));
		    	// Nested pages are added as children of the parent fragment; otherwise the detail
		    	// replaces the activity's vfrag container.
		    	if (getParentFragment() != null) {
		    		FragmentNavigator.addChildFragment(getParentFragment(), rhapsodyAlbumDetail, true);
		    	} else {
		    		replaceFragment(getActivity(), R.id.vfrag, rhapsodyAlbumDetail, true);
		    	}
			}
    	});
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Example: albums null or of size 0 leads to a request; a list of 12 albums goes straight
    	// to the adapter with no request.
    	if (albums ==  null || albums.size() == 0) {
    		showLoadingDialog(SkinResources2.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
    		if (albumCallback == null) {
    			albumCallback = new AlbumListCallback();
    		}
    		if (tag2 == null) {
    			NapsterApi.getNewReleases(20, 0, albumCallback);
    		} else {
    			NapsterApi.getGenreNewReleases(tag2.genres.get(0).id, 100, albumCallback);
    		}
    	} else {
    		adapter.setData(albums);
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached rootView without finding views or binding listeners again;
        // findViews must run first because bindListeners uses the fields it fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);

            findViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }
    
    @Override
    public void applySkin() {
    	ViewUtils.applyTheme(rootView, true);
    }
	
	@Override
	public void findViews() {
		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
		emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
		
		headerView = rootView.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		
		titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "napster_New_Releases"));
		// Hidden but still holds the click listener set in bindListeners.
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
		// Layout settings go on the inner GridView that PTRGridView wraps, not on the wrapper.
		GridView list = gridView.getRefreshableView();
		list.setNumColumns(2);
		list.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
		list.setVerticalSpacing(0);
		// Side padding equals the horizontal spacing, so the outer edges match the gap between the
		// two columns.
		list.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
		
		// Created here so it exists before onActivityCreated or the callback calls setData.
		adapter = new AlbumsAdapter(this);
		adapter.setShowLabel(true);
		adapter.setShowInfo(true);
		gridView.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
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
    
    class AlbumListCallback implements ListCallback<Album> {
    	/**
    	 * Reset to zero on each success, so it counts failures since the last success.
    	 */
    	private int failureCount = 0;
		@Override
		public void onSuccess(List<Album> t) {
			WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			failureCount = 0;
			showEmptyView(false, null);
			albums = t;
			adapter.setData(albums);
		}

		@Override
		public void onFailure(Throwable t) {
			WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			failureCount++;
			// Example: the first and second failures only dismiss the dialog; the third and any
			// later one show the empty view with the no-result text.
			if (failureCount >= 3) {
				showEmptyView(true, SkinResources2.getString(WAApplication.instance, 0, "napster_NO_Result"));
			}
		}
    	
    }
    
    /**
     * Showing sets the message; hiding uses GONE, so the empty layout takes no space.
     */
    private void showEmptyView(boolean show, String error) {
		if (show) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(error);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
