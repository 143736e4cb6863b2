/*
 * Shows one section of Deezer playlists for an entry: a title, a two-column grid and a "more"
 * button, all hidden until entries arrive. The caller sets the entry and titles before the view is
 * built, and onCreateView then inflates the layout and wires views, listeners and theme once. On
 * resume with an empty grid, it fetches the entry by URL and shows any entry returned at once, and
 * again when PlaylistEntryCallback succeeds. A tap opens either the full playlist page or one
 * playlist's detail, on the host fragment when FragmentNavigator finds one and otherwise in
 * R.id.vfrag.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DisplayDimens;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.PlaylistGridAdapter;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

public class DeezerPlaylistsFrag extends FragDeezerBase {
	/**
	 * Also used, upper-cased, as the header of the page opened by the more button.
	 */
	private String title = "";
	private String buttonLabel = "";
	/**
	 * Entry whose URL is fetched; while null, onResume loads nothing. showEntries replaces it with
	 * the fetched entry, so later more taps and retries use that one.
	 */
	private DeezerEntry entry = null;
	
	private LinearLayout genreLayout = null;
	private Button moreButton = null;
	private ExpendGridView gridView2 = null;
	private PlaylistGridAdapter adapter = null;
	private TextView titleView = null;
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == moreButton ) {
            	FragDeezerPlaylists frag = new FragDeezerPlaylists();
            	frag.setLibraryEntry(entry);
            	frag.setShowHeader(true);
            	frag.setTitle(title.toUpperCase());
            	
            	Fragment f = FragmentNavigator.findHostFragment(DeezerPlaylistsFrag.this);
        		if (f != null) {
        			FragmentNavigator.pushFragment(f, frag, true);
        		} else {
        			FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
        		}
            }
        }
    };
    
    public void setEntry(DeezerEntry entry){
    	this.entry = entry;
    }
	
	public void setTitles(String title, String buttonLabel){
		this.title = title;
		this.buttonLabel = buttonLabel;
	}

	@Override
	public void setListeners() {
		
		// Relies on initViews having run first; otherwise moreButton, gridView2 and adapter are
		// still null.
		moreButton.setOnClickListener(moreClickListener);

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // position indexes the adapter's current list, so the detail page gets the
                // playlist at that slot.
                DeezerEntry entry = adapter.getEntries().get(position);
				FragDeezerPlaylistDetail frag = new FragDeezerPlaylistDetail();
				frag.setPlaylistEntry(entry);
				Fragment f = FragmentNavigator.findHostFragment(DeezerPlaylistsFrag.this);
		    	if (f != null) {
		    		FragmentNavigator.pushFragment(f, frag, true);
		    	} else {
		    		FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
		    	}
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept when the view is recreated, so inflation and wiring happen only once
		// and later calls return the same view.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.deezer_part_playlists, null);
			initViews();
	    	setListeners();
	    	applyTheme();
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(entry == null) {
			return;
		}
		// Fetches only while nothing is shown; once entries are loaded, returning to the page just
		// shows the section again.
		if(adapter.getEntries() == null || adapter.getEntries().size() == 0) {
			genreLayout.setVisibility(View.GONE);
			
			// fetchEntry returns an entry and also reports later through the callback; both
			// results pass through showEntries, so either one can fill the grid.
			DeezerEntry newEntry = DeezerActionApi.fetchEntry(entry.url, new PlaylistEntryCallback());
			showEntries(newEntry, true);
		}else{
			genreLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void applyTheme() {
		if(titleView != null) {
			titleView.setTextColor(ThemeColors.tabTextColor);
		}
		if(moreButton != null) {
			moreButton.setTextColor(ThemeColors.tabTextColor);
		}
	}
	
	@Override
	public void initViews() {
		titleView = (TextView)rootView.findViewById(R.id.txt_playlists);
		titleView.setText(title);
		initPageView(rootView);
		
		rootView.setBackground(new ColorDrawable(ThemeColors.backgroundColor));
		genreLayout = (LinearLayout)rootView.findViewById(R.id.layout_genre_playlists);
		genreLayout.setVisibility(View.GONE);
		
		moreButton = (Button)rootView.findViewById(R.id.btn_playlists);
		moreButton.setText(this.buttonLabel+" >");
		
		gridView2 = (ExpendGridView)rootView.findViewById(R.id.vgrid_playlists);
		gridView2.setNumColumns(2);
		gridView2.setHorizontalSpacing(DisplayDimens.horizontalSpacing);
		gridView2.setVerticalSpacing(0);
		gridView2.setPadding(DisplayDimens.horizontalPadding, 0, DisplayDimens.horizontalPadding, 0);
		adapter = new PlaylistGridAdapter(this);
		adapter.setColumnCount(4);
		gridView2.setAdapter(adapter);
	}
	
	private void showEntries(DeezerEntry entry, boolean fetchNext) {
		// A missing level or an empty list hides the section and leaves entry and the adapter
		// unchanged.
		if(entry == null || entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0)
        {
        	genreLayout.setVisibility(View.GONE);
        	return;
        }
		genreLayout.setVisibility(View.VISIBLE);
		this.entry = entry;
        adapter.setEntries(entry.content.entries);
	}

	class PlaylistEntryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
		/**
		 * Counts failures for this one request; a non-null success resets it to zero.
		 */
		private int attemptCount = 0;

		// Retries the request up to three times before giving up.
		@Override
		public void onFailure(Throwable error) {
			// Because of the pre-increment, failures one to three each refetch with this same
			// callback, and the fourth logs and calls checkDeezerLogin(null).
			if(++attemptCount <= 3) {
				DeezerActionApi.fetchEntry(entry.url, this);
			}else{
				LogManager.Logger2.e("MUZO-UI", "Deezer DeezerPlaylistsFrag中获取playlistEntry失败超过3次");
                checkDeezerLogin(null);
			}
		}

		@Override
		public void onSuccess(DeezerEntry returnPathEntry) {
			// A null result is ignored and the section stays as it was.
			if (returnPathEntry == null) {
				return;
			}

			attemptCount = 0;
			showEntries(returnPathEntry, false);
		}
	}
}
