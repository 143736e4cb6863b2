/*
 * Shows one section of up to ten Deezer tracks for an entry, with a title, a list and a more
 * button that opens the full track page with both the section entry and the track entry. Loading
 * follows the same pattern as the playlist section: the entry is set before the view is built, and
 * onResume fetches it by URL while the list is empty, retrying through TrackEntryCallback. A tap
 * on a track either sets it as an alarm source or starts playback of the section, records it under
 * recently played and shows a loading dialog. A long tap opens an options popup for that one
 * track, and a fragment-hide menu message redraws the list.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.deezer.AccountManager;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.source.account.PlayActionType;
import com.galsaza.action.log.LogManager;
import com.galsaza.adapter.deezer.DeezerAdapterBase;
import com.galsaza.adapter.deezer.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmSourceHelper;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class DeezerTracksFrag extends FragDeezerBase {
	TextView emptyView;
	private String title = "";
	private String buttonLabel = "";
	/**
	 * Section entry: its title and URL name the source handed to the player, and showEntries
	 * replaces it with the fetched entry.
	 */
	private DeezerEntry entry = null;
	
	/**
	 * Track entry; it is passed to the more page as its favourite entry and used to build the
	 * recently played record, and it is never fetched here.
	 */
	private DeezerEntry trackEntry = null;
	private LinearLayout genreLayout = null;
	private Button moreButton = null;
	private ExpendListView listView2 = null;
	private TrackListAdapter adapter = null;
	private TextView titleView = null;
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == moreButton ) {
            	FragDeezerTracks frag = new FragDeezerTracks();
            	frag.setHasHeader(true);
        		frag.setTitle(title.toUpperCase());
        		frag.setCurrentEntry(entry);
            	frag.setFavoriteEntry(trackEntry);
            	
            	Fragment f = FragmentNavigator.findHostFragment(DeezerTracksFrag.this);
        		if (f != null) {
        			FragmentNavigator.pushFragment(f, frag, true);
        		} else {
        			FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
        		}
            }
        }
    };
    
    public void setTrackEntry(DeezerEntry entry){
    	this.trackEntry = entry;
    }
    
    public void setTitles(String title, String buttonLabel){
		this.title = title;
		this.buttonLabel = buttonLabel;
	}
    
    public void setEntry(DeezerEntry entry){
    	this.entry = entry;
    }
	
	@Override
	public void setListeners() {
		moreButton.setOnClickListener(moreClickListener);
		adapter.setOnItemClickListener(new DeezerAdapterBase.TrackClickListener<DeezerEntry>() {
			@Override
			public void onItemClick(int position, final List<DeezerEntry> trackEntries) {
				// Stops on a null slot, and on a track without streams, which also shows a
				// not-available toast.
				if(trackEntries.get(position) == null) {
					return;
				}
				if(trackEntries.get(position).streams == null) {
					WAApplication.instance.showToast(getActivity(), true, 
							SkinResources2.getSkinString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
					return;
				}
					
				// The item describes the whole section as a Deezer source, so its name and search
				// URL come from the section entry and not from the tapped track.
				SourceItemBase item = new SourceItemBase();
		        item.Name = DeezerTracksFrag.this.entry.title;
		        item.Source = "Deezer";
		        item.SearchUrl = DeezerTracksFrag.this.entry.url;
		        
				// Placeholder queue items handed to the player
				List<AlbumInfo> trackList = new ArrayList<>();
				for (int i = 0; i < 10; i++) {
					AlbumInfo info = new AlbumInfo();
					trackList.add(info);
				}
		        
	        	// isLogin is 1 only when user info exists and its msg equals "Auto_Define";
	        	// missing user info or any other msg gives 0. userID is set only when user info
	        	// exists.
	        	if(AccountManager.getInstance().getUserInfo() != null) {
					item.userID = AccountManager.getInstance().getUserInfo().user_name;
					if (AccountManager.getInstance().getUserInfo().msg != null
							&& AccountManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
						item.isLogin = 1;
					} else {
						item.isLogin = 0;
					}
				}else{
					item.isLogin = 0;
				}
	        	item.sourceVersion = "1.0";
	        	
				// In alarm mode the tap stores a 1-based index (position 0 gives "1"), hands the
				// item to the alarm picker and returns, so nothing is played or recorded. The cast
				// throws ClassCastException unless the host activity is an
				// AlarmMusicSelectActivity.
				if(alarmMode) {
					item.LastPlayIndex = (position+1) + "";
					AlarmSourceHelper.setAlarmSource((AlarmMusicSelectActivity)getActivity(), 
							item, Arrays.asList(new AlbumInfo()));
					return;
				}
				// The record is built from trackEntry and the tapped position, while playback uses
				// the section item with the same zero-based position.
				MusicLibraryManager.getInstance().addMusicToDirectory("Recently played","favorite", PlayActionType.instance.toPlayItem(trackEntry, 0, position));
				PlaybackService.play(item, trackList, position);
	    		showLoadingDialog(true);
			}
		});
		adapter.setOnItemLongClickListener(new DeezerAdapterBase.TrackLongClickListener<DeezerEntry>() {
			@Override
			public void onItemLongClick(int position, List<DeezerEntry> trackEntries) {
				if(trackEntries == null || trackEntries.get(position) == null) {
					return;
				}
				DeezerEntry entry = trackEntries.get(position);

				// Options act on the long-tapped track alone, wrapped as a one-element album list
				// and selected at index 0.
				List<AlbumInfo> trackList = Arrays.asList(new AlbumInfo[]{DeezerAlbumInfo.convert(entry)});
				setOptionAlbums(trackList, 0);
				setPopupEnabled(true);
				
				// Options 6 and 7 are always shown; the entry's actions and the favourite query
				// can then adjust the rest.
				setMenuVisible(true, 6, 7);
				updateMenuVisibility(entry.actions);
				queryFavoriteStatus(trackEntries, position);

				// Without streams, option 5 is shown but disabled; otherwise the songlist options
				// are refreshed.
				if(entry.streams == null) {
					setMenuVisible(true, 5);
					setMenuEnabled(5, false);
				}else {
					refreshSonglistOption();
				}
				showOptionPopup(rootView);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept when the view is recreated, so inflation happens only once. initViews
		// must run before setListeners because the listeners need moreButton and adapter.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.deezer_part_tracks, null);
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
		// Fetches only while the list is empty; once tracks are loaded, returning to the page just
		// shows the section again.
		if(adapter.getEntries() == null || adapter.getEntries().size() == 0) {
			genreLayout.setVisibility(View.GONE);
			
			// The returned entry and the later callback result both pass through showEntries, so
			// either one can fill the list.
			DeezerEntry newEntry = DeezerActionApi.fetchEntry(entry.url, new TrackEntryCallback());
			showEntries(newEntry, true);
		}else{
			genreLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void applyTheme() {
		if(emptyView != null) {
			emptyView.setTextColor(ThemeColors.tabTextColor);
		}
		if(titleView != null) {
			titleView.setTextColor(ThemeColors.tabTextColor);
		}
		if(moreButton != null) {
			moreButton.setTextColor(ThemeColors.tabTextColor);
		}
	}
	
	@Override
	public void initViews() {
		titleView = (TextView)rootView.findViewById(R.id.txt_tracks);
		titleView.setText(title);
		initPageView(rootView);
		genreLayout = (LinearLayout)rootView.findViewById(R.id.layout_genre_tracks);
		genreLayout.setVisibility(View.GONE);
		moreButton = (Button)rootView.findViewById(R.id.btn_tracks);
		moreButton.setText(this.buttonLabel+" >");
		
		emptyView = (TextView)rootView.findViewById(R.id.empty_tracks);
        // The empty label is optional in the layout, which is also why applyTheme checks it for
        // null.
        if(emptyView != null)
        	emptyView.setText(SkinResources2.getString("deezer_No_tracks_are_currently_available_"));
		
		listView2 = (ExpendListView)rootView.findViewById(R.id.vlist_tracks);
		listView2.setDivider(null);
		adapter = new TrackListAdapter(this);
		// Caps the section at ten rows; the more button opens the full list.
		adapter.setItemLimit(10);
		listView2.setAdapter(adapter);
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		// Only fragment-hide menu messages matter here. The redraw is posted through handler, so
		// notifyDataSetChanged runs on that handler's looper, and only if the adapter exists.
		if (data instanceof MessageMenuObject) {
			MessageMenuObject obj = (MessageMenuObject) data;
			if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (adapter != null)
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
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

	class TrackEntryCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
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
				LogManager.Logger2.e("MUZO-UI", "DeezerTracksFrag中获取trackEntry失败超过3次");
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
