/*
 * Shows the stored album history in a list with a back button and a "more" popup that offers
 * Manage and Preset. onCreateView inflates one root view and reuses it, then calls findViews,
 * bindListeners and applyViewSettings in that order, because the listeners and the skinning use
 * the views and adapter that findViews sets. The list is read again from AlbumRepository in
 * onResume and whenever MenuSlideManager sends a TYPE_FRAGMENT_HIDE message. The fragment observes
 * MenuSlideManager from onCreate until onDestroy. Tapping a row opens the options popup for that
 * album, and a long press plays the whole history starting at that row.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.AlbumActionHelper;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.OnItemClickListener2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.AlbumRepository;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.MoreMenuPopup;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.AppConfig;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.z.a;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabMusicHistory extends FragTabLocBase implements Observer {

	private View rootView = null;
	View header;
	private ListView listView = null;

	private Button backButton = null;
	private TextView titleView = null;
	private Button moreButton = null;
	/**
	 * Shown in titleView by findViews and passed as the title of the Preset list, so setTitleText
	 * must be called before the view is created for the header to show it.
	 */
	private String title = "";
	
	private OnItemClickListener2 adapter = null;
	MoreMenuPopup moreMenu = null;
	/**
	 * Bound to the looper of the thread that creates the fragment, and update() posts its list
	 * reloads through it.
	 */
	Handler handler = new Handler();
	
	private Resources resources = null;
	
	private boolean titleFlag = false;
	TextView emptyView;

	public void setTitleText(String t) {
		title = t;
	}

	public void setFlag(boolean flag) {
		this.titleFlag = flag;
	}
	
	
	@Override
	public void findViews() {
		// Cached here because applyMoreIconTint reads it later, from applyViewSettings.
		resources = WAApplication.instance.getResources();
		
		header = rootView.findViewById(R.id.vheader);
		listView = (ListView) rootView.findViewById(R.id.vlist);
		
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		emptyView = (TextView) rootView.findViewById(R.id.emtpy_textview);
		moreButton.setVisibility(View.VISIBLE);

		// Only sets the message text; updateEmptyState decides whether it is visible.
		showEmptyMessage(rootView, SkinResources.getString("mymusic_No_song"));

		final List<AlbumInfo> albums = AlbumRepository.getAllAlbums();
		this.adapter = new OnItemClickListener2(getActivity());
		this.adapter.setItems(albums);
		listView.setAdapter(this.adapter);
		titleView.setText(title);
		initPageView(rootView);
		updateEmptyState();

	}

	@Override
	public void bindListeners() {
		setupListView(listView);
		
		this.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inside a parent fragment the back button pops through the navigator. Hosted
				// directly by MusicContentPagersActivity, it asks the activity to refresh its tabs
				// instead. In any other host it does nothing.
				if (getParentFragment() != null) {
					FragmentNavigator.goBack(getParentFragment());
				} else {
					if (getActivity() instanceof MusicContentPagersActivity) {
						((MusicContentPagersActivity)getActivity()).refreshTabs(true);
					}
				}
			}
		});
		
		this.moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Worked out on each click so the popup matches the repository's current contents.
				boolean hasPlayableRecent = hasPlayableRecent();
				int[] location = new int[2];

				header.getLocationOnScreen(location);
				int x = location[0];
				// Places the popup just under the header, for example header top 75 px plus
				// minimum height 48 px gives y = 123.
				int y = location[1] + header.getMinimumHeight();
				
				String manageRcent = SkinResources.getString("mymusic_Manage");
				String presetRcent = SkinResources.getString("mymusic_Preset");
				
				moreMenu = new MoreMenuPopup(getActivity(), 0, y, true, hasPlayableRecent);
				moreMenu.setListener(menuListener);
				moreMenu.show();
				moreMenu.setFirstItem(manageRcent);
				moreMenu.setSecondItem(presetRcent);
				
			}
		});
		
		this.adapter
				.setOnItemClickListener(new OnItemClickListener2.OnAlbumClickListener() {

					@Override
					public void onItemClick(int position,							
							List<AlbumInfo> albums) {
						// Sets up the shared options popup for the tapped album: no remove option,
						// artist option shown, and album option shown only when the album name is
						// not blank, so "  " hides it.
						setOptionAlbums(albums, position);
						setRemoveOptionVisible(false);
						resetMoreMenu();
						setArtistOptionVisible(true);
						
						AlbumInfo item = albums.get(position);
						if(item.album != null && item.album.trim().length()!= 0){
						setAlbumOptionVisible(true);
						}else{
							setAlbumOptionVisible(false);
						}
						showOptionsPopup(listView);
					}
					
				});
		
	this.adapter.setOnItemLongClickListener(
			new OnItemClickListener2.OnAlbumLongClickListener(){
			@Override
			public void onItemLongClick(int position,List<AlbumInfo> albums){

				// Plays the full history as a queue starting at the pressed position, then
				// switches to the playing view. The source item uses a.b as both Source and Name,
				// has no search URL, and is marked as not radio.
				List<AlbumInfo> playAlbums = AlbumRepository.buildQueue(albums);
				SourceItemBase source = new SourceItemBase();
				source.Source =source.Name= a.b;
				source.SearchUrl = "";
				source.isRadio = false;
				PlaybackService.play(source, playAlbums, position);
				
				showPlayingView();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. If it is still attached to an earlier container it
		// is detached first, because a View with a parent cannot be added again. findViews still
		// runs every time, so each new view gets a new adapter.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_music_playing_history,
					null);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		findViews();
		bindListeners();
		applyViewSettings();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenuSlideManager.getInstance().addObserver(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown again (back from the Manage page, which may have removed entries): the list is read anew.
		adapter.setItems(AlbumRepository.getAllAlbums());
		updateEmptyState();
	}

	/**
	 * Each handler dismisses the popup before opening the Preset list or the Manage page.
	 */
	MoreMenuPopup.MenuListener menuListener = new MoreMenuPopup.MenuListener() {
		@Override
		public void onPresetClick() {
			moreMenu.dismiss();
			openRecentlyPlayed();
		}
		@Override
		public void onManageClick() {
			moreMenu.dismiss();
			openManageActivity();
		}
	};

    private void openRecentlyPlayed() {
        final List<AlbumInfo> albums = AlbumRepository.getAllAlbums();
        final List<AlbumInfo> albumsTemp = new ArrayList<AlbumInfo>();
        // Items with a blank playUri are skipped. Items of source type a.b are kept only when
        // AppConfig.showSourceItems is on; otherwise they are skipped.
        for (AlbumInfo item : albums) {
            if (item.playUri.trim().length() <= 0) continue;
            if (!item.getSourceType().equals(a.b)) {
                albumsTemp.add(item);
            } else {
                if (AppConfig.showSourceItems) {
                    albumsTemp.add(item);
                } else {
                    continue;
                }
            }
        }
        // Describes the filtered history as a queue named "RecentlyQueue", with no search id, URL,
        // paging or image, and hands it to the base class to open.
        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = rootView;
        item.search_id = 0;
        item.searchUrl = "";
        item.title = title;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = "";
        item.albumlist = albumsTemp;
        item.queueName = "RecentlyQueue";
        item.sourceType = "RecentlyQueue";
        item.isRadio = false;
        super.openAlbumList(item);
    }

    /**
     * Uses the same filter as openRecentlyPlayed. True if any item passes; the result is handed
     * to the popup.
     */
    private boolean hasPlayableRecent() {
        final List<AlbumInfo> albums = AlbumRepository.getAllAlbums();
        final List<AlbumInfo> albumsTemp = new ArrayList<AlbumInfo>();
        for (AlbumInfo item : albums) {
            if (item.playUri.trim().length() <= 0) continue;
            if (!item.getSourceType().equals(a.b)) {
                albumsTemp.add(item);
            } else {
                if (AppConfig.showSourceItems) {
                    albumsTemp.add(item);
                }
            }
        }
        return albumsTemp.size() > 0;
    }

	void openManageActivity() {
		if (getActivity() == null) return;
		Intent intent = new Intent(getActivity(), TabMusicRecentlyMgtActivity.class);
		// Sends the full, unfiltered history. The cast throws ClassCastException if the
		// repository's list type is not Serializable.
		intent.putExtra("recently_key", 0);
		intent.putExtra("recently_list", (Serializable)AlbumRepository.getAllAlbums());
		startActivity(intent);
		
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		MenuSlideManager.getInstance().deleteObserver(this);
	}
	
	@Override
	public void applyViewSettings() {
		ViewUtils.setViewSkinned(rootView, true);
		applyMoreIconTint();
	}
	
	private void applyMoreIconTint() {
		// The more icon is wrapped and then tinted with the skin color looked up from
		// ThemeColors.secondaryTextColor and ThemeColors.tabIdleColor.
		Drawable drawable = resources.getDrawable(R.drawable.select_icon_more);
		drawable = SkinResources.wrap(drawable);
		drawable = SkinResources.tint(drawable, 
				SkinResources.getColor(ThemeColors.secondaryTextColor, ThemeColors.tabIdleColor));
		moreButton.setBackground(drawable);
	}
	
	@Override
	public void refreshSkin() {
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Null data is ignored. Messages reload the list on the handler, and skin changes call
		// refreshSkin, which is empty here.
		if (data == null) return;
		if(data instanceof MessageMenuObject){
			MessageMenuObject msgObj = (MessageMenuObject)data;
			if(msgObj.getType()==MessageMenuType.TYPE_FRAGMENT_HIDE){
				if(handler == null) return;
				handler.post(new Runnable(){
					@Override
					public void run(){
						List<AlbumInfo> albums = AlbumRepository.getAllAlbums();
						adapter.setItems(albums);
						// Setting the adapter again makes the ListView rebuild all of its rows
						// from the new items.
						listView.setAdapter(adapter);
						updateEmptyState();
					}
				});
				
			}
		}else if(data instanceof SkinChangeEvent){
			refreshSkin();
		}
		
	}
	private void updateEmptyState() {
		// Empty state follows the repository, not the adapter's items, so it is shown exactly when
		// getAllAlbums returns no albums.
		List<AlbumInfo> albums = AlbumRepository.getAllAlbums();
		if (albums.size() == 0) {

			setEmptyVisible(rootView, true);
		} else {
			setEmptyVisible(rootView, false);
		}
	}
	@Override
	public void onDelete() {
		// The popup's selectedIndex is used both to read albumPopup.albumList and to remove from the
		// adapter's items, so both lists must share the same order. A null entry returns before
		// anything is deleted.
		int pos=albumPopup.selectedIndex;
		
		List<AlbumInfo> albums = albumPopup.albumList;
		AlbumInfo album = albums.get(pos);
		
		if(album == null) return;
		
		AlbumActionHelper albumAction = new AlbumActionHelper();
		// The album is deleted through AlbumActionHelper first. The same index is then removed
		// from the adapter's list, so with [A,B,C,D] and pos 2, C is removed both from storage and
		// from the screen.
		albumAction.deleteAlbum(album);
		
		adapter.getItems().remove(pos);
		adapter.notifyDataSetChanged();
		
		WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("devicelist_Delete_success"));
		if (albumPopup != null) {
			albumPopup.dismiss();
		}

		// Tells other MenuSlideManager observers that the local music list has changed.
		MenuSlideManager.getInstance().onLocMusicBarsChanged();

	}

}
