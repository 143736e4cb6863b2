/*
 * Shows the signed-in user's Deezer library sections as a list, and opens the matching Deezer
 * screen when a row is tapped. The views are built once in onCreateView and then reused. On each
 * resume, if a library entry has been set but has no child entries yet, its URL is fetched and the
 * children go into LibraryAdapter through applyEntries. A failed fetch is retried, and the loading
 * dialog closes on success or once the retries run out. Tapped rows are matched on their id and
 * either pushed onto the parent fragment's stack or shown in the activity's fragment container.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.PageNavigator;
import config.ThemeColors;

import java.util.List;

public class FragDeezerMyLibrary extends FragDeezerBase {
    
    private TextView titleView;
    private Button backButton;
    private Button moreButton;
	
    private LibraryAdapter adapter = null;
    /**
     * Set from outside through setLibraryEntry, then replaced in applyEntries by the fetched entry
     * once it has children; that replacement is what lets later onResume calls skip the fetch.
     */
    private DeezerEntry libraryEntry = null;
    
    /**
     * Acts on the back button only: pops the parent fragment's back stack when nested, otherwise
     * navigates the activity back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (getParentFragment() != null) {
					FragmentNavigator.popBackStack(getParentFragment());
				} else {
					PageNavigator.goBack(getActivity());
				}
			}
		}
	};
	
	View headerView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so returning to this fragment reuses the same
		// views, adapter and listeners instead of inflating again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
			// initViews must run before bindListeners, because the listeners are attached to the
			// buttons and list it looks up.
			initViews();
			bindListeners();

			initStyle();
		}
		return rootView;
	}
	
	@Override
	public void initStyle() {
		ViewUtils.applyStyle(rootView, true);
	}
	
	@Override
	public void initViews() {
		headerView = rootView.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		titleView.setText(SkinResources2.getString(WAApplication.instance, 0, "deezer_My_Library"));
		backButton = (Button) rootView.findViewById(R.id.vback);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		// The more button stays invisible; it still receives clickListener, which ignores any view
		// other than the back button.
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		
		listView = (PTRListView) rootView.findViewById(R.id.vlist);
		listView.getRefreshableView().setDivider(null);
		// The adapter starts empty; rows appear only after applyEntries hands it the fetched
		// children.
		initAdapter();
	}
	
	private void initAdapter() {
		adapter = new LibraryAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override
	public void bindListeners() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<DeezerEntry> entries = adapter.getEntries();
				if (entries == null || entries.size() == 0) return;
				
				// the list shows a header row, so item positions start at 1
				int pos = position - 1;
				if (pos < 0 || pos >= entries.size()) return;
				
				DeezerEntry entry = entries.get(pos);
				// Ids are lowercased and matched by substring, checked in order, so the first
				// branch whose key occurs in the id wins; an id matching no key does nothing.
				if (entry.id.toLowerCase().contains("library.tracks")) {
					FragDeezerTracks frag = new FragDeezerTracks();
					frag.setHasHeader(true);
					frag.setCurrentEntry(entry);
					// The favorite entry is rebuilt from the entry's JSON and given a prefixed
					// title, e.g. a "Tracks" row yields "Deezer My library Tracks".
					DeezerEntry favoriteEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
					favoriteEntry.title = "Deezer My library " + entry.title;
					frag.setFavoriteEntry(favoriteEntry);
					frag.setTitle(entry.title);
					frag.setEmptyText(SkinResources2.getText("Empty"));
					// Of the track views, only this branch sets remove-on-unfavorite; the history
					// and personal branches leave it at the target's default.
					frag.setRemoveOnUnfavorite(true);
					// Same navigation rule in every branch: push onto the parent fragment's stack
					// when nested, otherwise show in the activity container R.id.vfrag.
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.playlists")) {
					FragDeezerPlaylists frag = new FragDeezerPlaylists();
					frag.setLibraryEntry(entry);
					frag.setShowHeader(true);
					// Playlists open selectable and editable, with the library entry passed so
					// that screen can load its own URL.
					frag.setSelectable(true);
					frag.setTitle(entry.title);
					frag.setEmptyMessage(SkinResources2.getString(WAApplication.instance, 0, "deezer_No_Favorite_Playlists"));
					frag.setEditable(true);
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.albums")) {
					FragDeezerAlbums frag = new FragDeezerAlbums();
					frag.setShowHeader(true);
					frag.setTitle(entry.title);
					frag.setEmptyText(SkinResources2.getString(WAApplication.instance, 0, "deezer_No_Favorite_Albums"));
					frag.setEntry(entry);
					
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.artists")) {
					FragDeezerArtists frag = new FragDeezerArtists();
					frag.setShowHeader(true);
					frag.setTitle(entry.title);
					frag.setEmptyText(SkinResources2.getString(WAApplication.instance, 0, "deezer_No_Favorite_Artists"));
					frag.setEntry(entry);
					
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.programs")) {
					FragDeezerUserMixes frag = new FragDeezerUserMixes();
					frag.setTitle(entry.title);
					frag.setEmptyMessage(SkinResources2.getString(WAApplication.instance, 0, "deezer_No_Favorite_Mixes"));
					frag.setEntry(entry);
					
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.history")) {
					FragDeezerTracks frag = new FragDeezerTracks();
					frag.setHasHeader(true);
					frag.setCurrentEntry(entry);
					DeezerEntry favoriteEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
					favoriteEntry.title = "Deezer My library " + entry.title;
					frag.setFavoriteEntry(favoriteEntry);
					frag.setTitle(entry.title);
					frag.setEmptyText(SkinResources2.getText("Empty"));
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.personal")) {
					FragDeezerTracks frag = new FragDeezerTracks();
					frag.setHasHeader(true);
					frag.setCurrentEntry(entry);
					DeezerEntry favoriteEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
					favoriteEntry.title = "Deezer My library " + entry.title;
					frag.setFavoriteEntry(favoriteEntry);
					frag.setTitle(entry.title);
					frag.setEmptyText(SkinResources2.getText("Empty"));
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.followings")) {
					FragDeezerUserFollowing frag = new FragDeezerUserFollowing();
					frag.setTitle(entry.title);
					frag.setEntry(entry);
					
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				} else if (entry.id.toLowerCase().contains("library.followers")) {
					FragDeezerUserFollower frag = new FragDeezerUserFollower();
					frag.setTitle(entry.title);
					frag.setEntry(entry);
					
					if (getParentFragment() != null) {
						FragmentNavigator.addFragment(getParentFragment(), frag, true);
					} else {
						FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (libraryEntry == null) return;
		// Nothing to load without an entry, and an entry that already has children is not fetched
		// again on later resumes.
		if (libraryEntry.content != null && libraryEntry.content.entries != null && libraryEntry.content.entries.size() != 0) return;
		
		// The callback is kept.
		if (callback == null) callback = new LibraryEntryCallback();
		
		showLoadingWithDelay(SkinResources2.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000L);
		// fetchEntry both returns a value and reports to the callback; the returned value is
		// applied with loadMore true, so a null or empty return leaves the loading dialog open for
		// the callback to close.
		DeezerEntry libEntry = DeezerActionApi.fetchEntry(libraryEntry.url, callback);
		applyEntries(libEntry, true);
	}

	LibraryEntryCallback callback = null;
	/**
	 * One instance is reused across resumes, so retryCount carries over between fetches until a
	 * success or the final failure resets it.
	 */
	class LibraryEntryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
		private int retryCount = 0;

		@Override
		public void onFailure(Throwable ex) {
			// Failures 1 to 3 each refetch the same URL; the 4th resets the count, closes the
			// dialog and checks the Deezer login, so at most four requests are made in a row.
			retryCount++;
			if (retryCount <= 3) {
				DeezerActionApi.fetchEntry(libraryEntry.url, LibraryEntryCallback.this);
			} else {
				retryCount = 0;
				Logger2.e("MUZO-UI", "Deezer FragDeezerMyLibrary\u4e2d\u83b7\u53d6libraryEntry\u5931\u8d25\u8d85\u8fc73\u6b21");
				WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
				checkDeezerLogin(null);
			}
		}

		@Override
		public void onSuccess(DeezerEntry result) {
			// A null result neither resets the retry count nor closes the dialog.
			if (result == null) return;
			
			retryCount = 0;
			
			applyEntries(result, false);
		}
	}
	
	/**
	 * loadMore here only decides whether an empty result closes the loading dialog (false) or
	 * leaves it open (true); content is never appended.
	 */
	private void applyEntries(DeezerEntry entry, boolean loadMore) {
		if (entry == null || entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0) {
			if (!loadMore) {
				WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
			}
			return;
		}

		// Stored only when the entry has children, which makes the guard in onResume skip any
		// further fetch.
		libraryEntry = entry;
		
		List<DeezerEntry> recommendEntries = entry.content.entries;
		adapter.setEntries(recommendEntries);
		
		WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
	}
	
	public void setLibraryEntry(DeezerEntry entry) {
		if (entry == null) return;
		// An entry with the same URL as the current one is ignored, keeping whatever content was
		// already loaded.
		if (libraryEntry != null && libraryEntry.url.equals(entry.url)) return;
		
		libraryEntry = entry;
	}
	
	/**
	 * Binds the library children as single-line rows; the list is held by reference, not copied,
	 * and getCount reports 0 until entries are set.
	 */
	public static class LibraryAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DeezerEntry> entries;
		
		public LibraryAdapter() {
			inflater = LayoutInflater.from(WAApplication.instance);
		}
		
		public List<DeezerEntry> getEntries() {
			return entries;
		}
		
		public void setEntries(List<DeezerEntry> entries) {
			this.entries = entries;
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if (entries == null) return 0;
			
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView tv;
			// A new row keeps its TextView in the view tag so recycled rows skip findViewById.
			if (convertView == null) {
				view = inflater.inflate(R.layout.rhapsody_menu_item1, null);
				tv = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(tv);
			} else {
				view = convertView;
				tv = (TextView) view.getTag();
			}
			
			DeezerEntry entry = entries.get(position);
	        
	        tv.setText(entry.title);
	        tv.setTextColor(ThemeColors.tabTextColor);
	        
			return view;
		}
		
	}
}
