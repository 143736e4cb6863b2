/*
 * Shows Deezer playlists in a two-column pull-to-refresh grid, filled from a library entry's URL
 * and paged through that entry's pagination link. Callers configure it through the setters before
 * its view is created, because initViews reads the header, title, selectable and loading flags. On
 * resume an empty grid triggers a load of the library URL. Pull-up requests the next page, and
 * PlaylistEntryCallback retries on failure before handing the result to applyEntries. Each result
 * replaces libraryEntry, so the pagination link advances page by page. A tapped playlist opens a
 * detail screen that receives this fragment, and removeEntry lets that screen drop a playlist from
 * the grid.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DisplayDimens;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.adapter.deezer.PlaylistGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;

import java.util.List;

public class FragDeezerPlaylists extends FragDeezerBase {
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
	
    View headerView;
    
    private DeezerEntry libraryEntry = null;
    /**
     * Kept apart from libraryEntry: it stays the first-page URL set by setLibraryEntry even after
     * libraryEntry moves on to later pages.
     */
    private String libraryUrl = null;
    private PlaylistGridAdapter adapter = null;
    
    /**
     * These flags and the title are read once in initViews, so changes after the view is created
     * have no effect.
     */
    private boolean showHeader = false;
    private boolean showLoading = true;
    private boolean selectable = false;
    String title = "";
    String emptyMessage = "";
    private boolean editable = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is re-created.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
			initViews();
			bindListeners();
			initStyle();
		}

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		gridView.setJustScrolling(false);
		// Only pulling from the end triggers a refresh; the pull-down handler is empty.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	@Override
	public void initViews() {
		// The header views are looked up only when showHeader is set, so backButton and moreButton
		// stay null otherwise.
		if (showHeader) {
			headerView = rootView.findViewById(R.id.vheader);
			headerView.setVisibility(View.VISIBLE);
			titleView = (TextView) rootView.findViewById(R.id.vtitle);
			titleView.setText(title);
			backButton = (Button) rootView.findViewById(R.id.vback);
			moreButton = (Button) rootView.findViewById(R.id.vmore);
			moreButton.setVisibility(View.INVISIBLE);
		}
		
		if (showLoading) ViewUtils.applyStyle(rootView, true);
		
		initPageView(rootView);
		
		gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
		gridView.getRefreshableView().setHorizontalSpacing(DisplayDimens.horizontalSpacing);
		gridView.getRefreshableView().setVerticalSpacing(0);
		gridView.getRefreshableView().setNumColumns(2);
		gridView.setPadding(DisplayDimens.horizontalPadding, 0, DisplayDimens.horizontalPadding, 0);
		adapter = new PlaylistGridAdapter(this);
		if (selectable) {
			adapter.setSelectable(true);
		}
		gridView.setAdapter(adapter);
        
        // If the supplied entry already carries children, they are shown straight away and
        // onResume skips its load.
        if (libraryEntry != null && libraryEntry.content != null && libraryEntry.content.entries != null && libraryEntry.content.entries.size() > 0) {
        	adapter.setEntries(libraryEntry.content.entries);
        }
	}
	
	public void setEmptyMessage(String msg) {
		if (msg != null) {
			emptyMessage = msg;
		}
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public void setShowHeader(boolean show) {
		showHeader = show;
	}
	
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	
	public void setLibraryEntry(DeezerEntry entry) {
		if (entry == null) return;
		// A same-URL entry is ignored; otherwise both the entry and the first-page URL are
		// replaced.
		if (libraryEntry != null && libraryEntry.url.equals(entry.url)) return;
		
		libraryEntry = entry;
		libraryUrl = entry.url;
	}
	
	public void setTitle(String title) {
		if (title != null) {
			this.title = title;
		}
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	@Override
	public void bindListeners() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				boolean canLoadMore = false;
				// More can load only while the current page has a non-empty pagination next link;
				// otherwise the refresh spinner is simply stopped.
				if (libraryEntry != null && libraryEntry.content != null && libraryEntry.content.pagination != null) {
					if (!StringUtils.isEmpty(libraryEntry.content.pagination.next)) {
						canLoadMore = true;
					}
				}
				
				if (canLoadMore) {
					if (loadCallback == null) loadCallback = new PlaylistEntryCallback();
					
					// nextUrl is stored so retries in the callback request this same page.
					nextUrl = libraryEntry.content.pagination.next;
					DeezerActionApi.loadEntry(nextUrl, true, loadCallback);
				} else {
					finishRefresh();
				}
			}
		});
		
		// Null checks cover the buttons, which exist only when the header was inflated.
		if (showHeader) {
			if (headerListener == null) headerListener = new HeaderClickListener();
			if (backButton != null) backButton.setOnClickListener(headerListener);
			if (moreButton != null) moreButton.setOnClickListener(headerListener);
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<DeezerEntry> entries = adapter.getEntries();
				
				// The grid has no header row, so the click position indexes the entries directly.
				DeezerEntry item = entries.get(position);
				
				FragDeezerPlaylistDetail frag = new FragDeezerPlaylistDetail();
				frag.setPlaylistEntry(item);
				// The detail screen receives this fragment so it can call removeEntry when it
				// edits.
				frag.setEditable(editable, FragDeezerPlaylists.this);
				
				Fragment par = FragmentNavigator.findContainerFragment(FragDeezerPlaylists.this);
				if (par != null) {
					FragmentNavigator.addFragment(par, frag, true);
				} else {
					FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
				}
			}
		});
	}
	
	class HeaderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				Fragment par = FragmentNavigator.findContainerFragment(FragDeezerPlaylists.this);
				if (par != null) {
					FragmentNavigator.popBackStack(par);
				} else {
					PageNavigator.goBack(getActivity());
				}
			}
		}
	}
	
	HeaderClickListener headerListener = null;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (libraryEntry == null) return;
		
		// Loads only when the grid is empty; content from setLibraryEntry or an earlier load is
		// kept.
		if (adapter.getEntries() == null || adapter.getEntries().size() == 0) {
			if (loadCallback == null) loadCallback = new PlaylistEntryCallback();
			
			showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
			
			nextUrl = libraryEntry.url;
			DeezerEntry result = DeezerActionApi.loadEntry(nextUrl, false, loadCallback);
			// silent is true, so a null immediate return leaves the loading dialog open for the
			// callback to close.
			applyEntries(result, false, true);
		}
		
		// Restores the grid scroll position saved in onPause.
		if (listState != null) {
			gridView.getRefreshableView().onRestoreInstanceState(listState);
		}
	}
	
	private Parcelable listState;
	@Override
	public void onPause() {
		super.onPause();
		
		listState = gridView.getRefreshableView().onSaveInstanceState();
	}

	@Override
	public void initStyle() {
		// nothing
	}
	
	String nextUrl = "";
	PlaylistEntryCallback loadCallback = null;
	class PlaylistEntryCallback implements DeezerActionApi.EntryCallback2<DeezerEntry> {
		private int retryCount = 0;

		@Override
		public void onFailure(Throwable ex, boolean loadMore) {
			// The request is retried with the same nextUrl and loadMore flag; the 4th failure in a
			// row stops the refresh, closes the dialog and checks the login.
			retryCount++;
			if (retryCount <= 3) {
				DeezerActionApi.loadEntry(nextUrl, loadMore, PlaylistEntryCallback.this);
			} else {
				retryCount = 0;
				gridView.onRefreshComplete();
				WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				Logger2.e("MUZO-UI", "Deezer FragDeezerPlaylists\u4e2d\u83b7\u53d6PlaylistEntry\u5931\u8d25\u8d85\u8fc73\u6b21");
				checkDeezerLogin(null);
			}
		}

		@Override
		public void onSuccess(DeezerEntry result, boolean loadMore) {
			if (result == null) return;
			
			retryCount = 0;
			
			finishRefresh();
			
			applyEntries(result, loadMore, false);
		}
	}
	
	private void applyEntries(DeezerEntry entry, boolean loadMore, boolean silent) {
		if (entry == null) {
			if (!silent) WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			return;
		}

		// Each result becomes the current entry, so pagination advances: page 1 points to page 2,
		// page 2 to page 3, and a page with an empty next link ends pull-up loading.
		libraryEntry = entry;
		
		boolean hasEntries = false;
		if (entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
			hasEntries = true;
		}
		
		if (loadMore) {
			if (!hasEntries) {
				WAApplication.instance.showToast(getActivity(), true, SkinResources2.getString(WAApplication.instance, 0, "deezer_No_more"));
			} else {
				List<DeezerEntry> currentEntries = adapter.getEntries();
				if (currentEntries != null) {
					// Appends in place to the list the adapter already holds, then re-sets it to
					// trigger a redraw.
					currentEntries.addAll(entry.content.entries);
					if (adapter != null) {
						adapter.setEntries(currentEntries);
					}
				}
			}
		} else {
			// A first load with no children clears the grid and shows emptyMessage in the empty
			// view.
			if (!hasEntries) {
				adapter.setEntries(null);
				showEmptyView(rootView, true, emptyMessage);
			} else {
				adapter.setEntries(entry.content.entries);
				showEmptyView(rootView, false, null);
			}
		}
		
		WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
	}
	
	/**
	 * The spinner stop is posted through the handler, so it runs as its own message after the
	 * current work.
	 */
	private void finishRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				gridView.onRefreshComplete();
			}
		});
	}

	/**
	 * Removes every entry whose id equals e.id, then re-requests the library URL with no
	 * callback. The grid already shows the removal.
	 */
	public void removeEntry(DeezerEntry e) {
		if (e == null) return;
		
		List<DeezerEntry> entries = adapter.getEntries();
		if (entries == null || entries.size() == 0) return;
		
		// Iterating from the end keeps unvisited indices stable while removing: for ids [A, B, A]
		// and target A, i=2 is removed, i=1 is kept and i=0 is removed, leaving [B].
		for (int i = entries.size() - 1; i >= 0; --i) {
			DeezerEntry entry = entries.get(i);
			if (entry.id.equals(e.id)) {
				entries.remove(i);
			}
		}
		
		adapter.setEntries(entries);
		
		// Uses the first-page URL from setLibraryEntry, not the page most recently loaded.
		DeezerActionApi.requestEntry(libraryUrl, null);
	}
}
