/*
 * Shows one featured Tidal category, set through setMainItem, as tabs of playlists, artists,
 * albums and tracks, and loads each tab's content in pages of 50. onCreateView runs initViews,
 * setListeners and applyTheme in that order. initViews picks the first tab the category offers,
 * and createAdapter inflates a grid or list for it, loading only when that tab's cache is empty.
 * loadData requests entries starting at the cached count, and a main-thread callback stores the
 * response as a page and rebuilds the flat list the adapters show. Tapping a playlist or album
 * opens a detail fragment; tapping a track plays it or, in alarm select mode, hands it to the
 * alarm picker.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimlight.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinResources2;
import com.galsaza.action.tidal.TidalRequest;
import com.galsaza.action.tidal.TidalUrls;
import com.galsaza.adapter.tidal.TidalListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTiDalWhatsNewDetail extends FragTidalBase implements Observer {
    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    private RelativeLayout containerLayout = null;
    /**
     * Bound to the main looper, so both the posted search results and the timed dialog dismissals
     * run on the UI thread, where the lists and adapters may be changed.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private LinearLayout tabLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioPlaylists = null;
    private RadioButton radioArtists = null;
    private RadioButton radioAlbums = null;
    private RadioButton radioTracks = null;

    private Resources resources = null;

    /**
     * Flat list shown by the playlist adapter; it is rebuilt from playlistPages after each
     * response, so its size is also the offset of the next request.
     */
    List<TiDalTracksBaseItem> playlistItems = new ArrayList<>();
    private List<TiDalTracksBaseItem> pendingItems = new ArrayList<>();
    /**
     * Flat album list, rebuilt from albumPages; the grid shows it for every tab other than
     * playlists and tracks.
     */
    List<TiDalTracksBaseItem> albumItems = new ArrayList<>();
    List<TiDalTracksBaseItem> trackItems = new ArrayList<>();

    /**
     * Responses stored by page index, where the index is the request offset divided by 50; keeping
     * pages apart lets a page be replaced in place before the flat list is rebuilt.
     */
    List<List<TiDalTracksBaseItem>> playlistPages = new ArrayList<>();
    private List<List<TiDalTracksBaseItem>> unusedPages = new ArrayList<>();
    List<List<TiDalTracksBaseItem>> albumPages = new ArrayList<>();
    List<List<TiDalTracksBaseItem>> trackPages = new ArrayList<>();

    /** 0: playlists, 1: artists, 2: albums, 3: tracks */
    private int checkedType;
    /**
     * Tinted tab background built once in updateRadioGroup and then reused for whichever tab is
     * selected.
     */
    Drawable selectedBackground = null;
    /**
     * Category being shown; initViews reads it for the title and tab visibility, and loadData and
     * onItemSelected use its path, so with no item nothing is ever loaded.
     */
    private TiDalMainBaseItem mainItem;


    TidalListAdapter playlistAdapter;
    TidalListAdapter albumAdapter;
    TidalListAdapter trackAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation; a view can have only one parent, so a
        // reused root must be detached from its old container before being returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
        } else {
            if (rootView.getParent() !=null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Order matters: setListeners attaches to the adapters that initViews has just created,
        // and applyTheme reads the tab views that initViews looks up.
        initViews();
        setListeners();
        applyTheme();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void applyTheme() {
        updateTheme();
    }

    /**
     * Must be called before the view is created, because initViews reads the item only once, while
     * building the tabs.
     */
    public void setMainItem(TiDalMainBaseItem mainItem) {
        this.mainItem = mainItem;
    }

    @Override
    public void initViews() {
        // Looks up the header, tab and container views, labels the four tabs, shows only the tabs
        // the category offers and selects the first of them, then creates fresh adapters and
        // builds the content for the selected tab.
        resources = WAApplication.instance.getResources();

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.vcontainer);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        radioPlaylists = (RadioButton)rootView.findViewById(R.id.radio_one);
        radioArtists = (RadioButton)rootView.findViewById(R.id.radio_two);
        radioAlbums = (RadioButton)rootView.findViewById(R.id.radio_three);
        radioTracks = (RadioButton)rootView.findViewById(R.id.radio_four);

        radioPlaylists.setText(SkinResources2.getSkinString("tidal_Playlists"));
        radioArtists.setText(SkinResources2.getSkinString("tidal_Artists"));
        radioAlbums.setText(SkinResources2.getSkinString("tidal_Albums"));
        radioTracks.setText(SkinResources2.getSkinString("tidal_Tracks"));

        if (mainItem != null) {
            titleView.setText(mainItem.name);

            radioPlaylists.setVisibility(mainItem.hasPlaylists ? View.VISIBLE : View.GONE);
            radioArtists.setVisibility(mainItem.hasArtists ? View.VISIBLE : View.GONE);
            radioAlbums.setVisibility(mainItem.hasAlbums ? View.VISIBLE : View.GONE);
            radioTracks.setVisibility(mainItem.hasTracks ? View.VISIBLE : View.GONE);


            // Tabs are tried in the fixed order playlists, artists, albums, tracks; for an item
            // with only albums and tracks, checkedType becomes 2 and the albums button is checked.
            // If no flag is set, checkedType keeps its current value.
            int checkedId = 0;
            if (mainItem.hasPlaylists) {
                checkedType = 0;
                checkedId = radioPlaylists.getId();
            } else if (mainItem.hasArtists) {
                checkedType = 1;
                checkedId = radioArtists.getId();
            } else if (mainItem.hasAlbums) {
                checkedType = 2;
                checkedId = radioAlbums.getId();
            } else if (mainItem.hasTracks) {
                checkedType = 3;
                checkedId = radioTracks.getId();
            }

            // On first creation no change listener is attached yet, so this only marks the button;
            // the content is built by the createAdapter call at the end of this method, and
            // updateRadioGroup runs later through applyTheme.
            radioGroup.check(checkedId);

        }

        setEmptyText(rootView, SkinResources2.getSkinString("tidal_NO_Result"));
        showEmptyView(false);

        // New adapters are made on every view creation and must exist before createAdapter, which
        // gives them their data, and before setListeners, which attaches click handlers to them.
        playlistAdapter = new TidalListAdapter(getActivity());
        albumAdapter = new TidalListAdapter(getActivity());
        trackAdapter = new TidalListAdapter(getActivity());

        createAdapter();
    }

    @Override
    public void setListeners() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // All three adapters route taps to onItemSelected, which decides by checkedType, not by
        // which adapter was tapped, which list to index.
        playlistAdapter.setOnItemClickListener(new TidalListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                onItemSelected(position);
            }
        });
        albumAdapter.setOnItemClickListener(new TidalListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                onItemSelected(position);
            }
        });

        trackAdapter.setOnItemClickListener(new TidalListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                onItemSelected(position);
            }
        });

        // When the track adapter reports items for its more menu, each is converted to AlbumInfo,
        // skipping any that convert to null, and the menu is set up with delete hidden and add to
        // playlist, play next and add to queue shown, then opened anchored to the track list. An
        // empty or null list opens nothing.
        trackAdapter.setOnItemsLoadedListener(new TidalListAdapter.OnItemsLoadedListener() {
            @Override
            public void onItemsLoaded(int index, List<TiDalTracksBaseItem> v) {
                if (v != null && v.size() > 0) {
                int sz = v.size();
                List<AlbumInfo> list = new ArrayList<>();
                for (int i = 0; i < sz; i++) {
                    AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(v.get(i));
                    if (info != null) {
                        list.add(info);
                    }
                }

                setMoreMenuItems(list, index);

                setMoreMenuDelete(false);
                initMoreMenu();
                setMoreMenuAddToPlaylist(true);
                setMoreMenuNextPlay(true);
                setMoreMenuAddToQueue(true);
                updateMoreMenu();
                showMoreMenu(listView);
            }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button id is mapped back to a type number; an id that matches no tab
                // leaves checkedType unchanged, and the tab backgrounds and content are then
                // rebuilt for that type.
                if (checkedId == radioPlaylists.getId()) {
                    checkedType = 0;
                } else if (checkedId == radioArtists.getId()) {
                    checkedType = 1;
                } else if (checkedId == radioAlbums.getId()) {
                    checkedType = 2;
                } else if (checkedId == radioTracks.getId()) {
                    checkedType = 3;
                }

                Log.e("FragTiDalWhatsNewDetail", "onCheckedChanged mCurrCheckedType = " + checkedType);
                updateRadioGroup();
                createAdapter();

            }
        });
    }


    /**
     * Replaces the container's content with a layout for the current tab and binds the matching
     * adapter. Tracks (type 3) use a list layout; every other type uses a grid, with type 0
     * showing playlists and any other type showing the album data.
     */
    private void createAdapter() {

        // Before initViews has run, the container is not yet looked up, so there is nothing to
        // fill.
        if (containerLayout == null) {
            return;
        }

        Log.e("FragTiDalWhatsNewDetail", "createAdapter CurrCheckedType = " + checkedType);
        containerLayout.removeAllViews();
        boolean bEmpty = false;

        if (checkedType != 3) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gridview_downrefresh_base, null);
            containerLayout.addView(view);
            // The grid, list and pull-to-refresh views used below are read after bindListViews
            // runs on the root, once the new layout has been added to the container.
            bindListViews(rootView);

            gridView.setBackgroundColor(ThemeColors.backgroundColor);

            if (checkedType == 0) {
                playlistAdapter.setData(playlistItems, checkedType);
                gridView.setAdapter(playlistAdapter);
                bEmpty = playlistItems.isEmpty();
            } else {
                albumAdapter.setData(albumItems, checkedType);
                gridView.setAdapter(albumAdapter);
                bEmpty = albumItems.isEmpty();
            }
        } else {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_xmly_pagesearch_base, null);
            containerLayout.addView(view);
            bindListViews(rootView);

            trackAdapter.setData(trackItems, checkedType);
            listView.setAdapter(trackAdapter);

            bEmpty = trackItems.isEmpty();
        }

        // Both callbacks (load-more and pull-to-refresh) end the indicator
        // at once instead of waiting for the response; loadData shows its own loading dialog.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToHeaderLayout) {
                Log.e("FragTiDalWhatsNewDetail", "onLoadMore...");
                pullToHeaderLayout.loadmoreCompleted();
                loadData();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToHeaderLayout) {
                Log.e("FragTiDalWhatsNewDetail", "onRefresh...");
                pullToHeaderLayout.refreshCompleted();
                // Clearing both the flat list and its pages makes the next loadData start at
                // offset 0 and page 0, so the response becomes the first and only page. Any type
                // other than 0 and 2 clears the track cache.
                if (checkedType == 0) {
                    playlistItems.clear();
                    playlistPages.clear();
                } else if (checkedType == 2) {
                    albumItems.clear();
                    albumPages.clear();
                } else {
                    trackItems.clear();
                    trackPages.clear();
                }
                loadData();
            }
        });

        // A tab that already holds items keeps them without a new request, so switching back to a
        // filled tab shows its cached content.
        if (bEmpty) {
            loadData();
        }

    }


    /**
     * Compares the title, album and artist of the currently playing entry on the active device
     * with the item; with no active device it returns false.
     */
    private boolean isCurrentAlbum(TiDalTracksBaseItem item) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;

        if (deviceItem == null)
            return false;

        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;

        return devInfoExt.albumInfo.title.equals(item.title)
                && devInfoExt.albumInfo.album.equals(item.album)
                && devInfoExt.albumInfo.artist.equals(item.artist);
    }


    /**
     * Playlists and albums open a tracks detail fragment over this one, hiding this fragment so
     * back navigation returns here. Tracks start playback of every loaded track from the tapped
     * index. A position at or beyond the size of the list leaves everything unchanged.
     */
    private void onItemSelected(int position) {

        if (checkedType == 0) {
            if (playlistItems.size() > position) {
                FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                frag.setTracksItem(playlistItems.get(position), "playlists");

                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(getActivity(), this);
            }

        } else if (checkedType == 2) {
            if (albumItems.size() > position) {
                FragTabGenresTracksDetail fragTabGenresTracksDetail = new FragTabGenresTracksDetail();
                TiDalTracksBaseItem item = TiDalTracksBaseItem.covert2TracksBaseItem(albumItems.get(position));
                item.album_id = item.song_id;

                fragTabGenresTracksDetail.setTracksItem(item, "albums");
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, fragTabGenresTracksDetail, true);
                FragmentNavigator.hideFragment(getActivity(), this);
            }
        } else {
            if (trackItems.size() < position + 1) {
                return;
            }

            // Tapping the track that is already playing, outside alarm mode, skips restarting
            // playback and only refreshes the host's centre page.
            if (!alarmSelectMode && isCurrentAlbum(trackItems.get(position))) {
                showLoading(false);
                return;
            }

            // Unlike the more-menu listener, conversion here keeps every entry, so the list lines
            // up index for index with trackItems and position selects the tapped track.
            List<TiDalTracksBaseItem> v = trackItems;
            if (v != null && v.size() > 0) {
                int sz = v.size();
                List<AlbumInfo> list = new ArrayList<>();
                for (int i = 0; i < sz; i++) {
                    AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(v.get(i));
                    list.add(info);
                }

                // The queue is named after the screen title, which initViews set to the category
                // name when an item was present.
                String trackName = titleView.getText().toString();

                if (mainItem == null) {
                    return;
                }

                // The offset is 0, with a page size of 50, so the queue starts at the first track
                // and position indexes into it.
                String url = TidalUrls.featuredUrl("featured",
                        mainItem.path,
                        "tracks",
                        0,
                        50);
                SourceItemBase objSource = new SourceItemBase();
                objSource.Name = trackName;
                objSource.Source = "Tidal";
                objSource.SearchUrl = url;
                objSource.isRadio = false;
                // In alarm mode the source is renamed after the tapped track with the localized
                // What's New label appended, and the choice is handed to the alarm picker instead
                // of being played.
                if (alarmSelectMode){
                    objSource.Name = v.get(position).title + " - " + SkinResources2.getSkinString("tidal_What_s_New");
                    pickAlarmTrack(objSource, position);
                } else {
                    PlaybackService.playSourceList(objSource, list, position);
                    showLoading(true);
                }

            }
        }


    }

    /**
     * Shows a loading dialog and requests the next 50 entries of the current type from the
     * category's path, starting at the number of items already cached. Playlists ask for 320x214
     * images, albums for 160x160 and all other types for tracks at 320x320.
     */
    private void loadData() {
        if (mainItem == null) {
            return;
        }

        Log.e("FragTiDalWhatsNewDetail", "searching...");
        if (AppConfig.customLoadingDialog) {
            progressItem.cxt = getActivity();
            progressItem.message = "";
            progressItem.visible = true;
            progressItem.bNavigationBackClick = true;
            progressItem.bAutoDefineDialog = true;
            showProgressDialog(progressItem);
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getSkinString("tidal_Loading____"));
        }
        String type = "playlists";
        String typeTrackSize = "320x214";
        int offset = 0;
        int searchType = checkedType;
        if (searchType == 0) {
            offset = playlistItems.size();
            type = "playlists";
            typeTrackSize = "320x214";
        } else if (searchType == 2) {
            offset = albumItems.size();
            type = "albums";
            typeTrackSize = "160x160";
        } else {
            offset = trackItems.size();
            type = "tracks";
            typeTrackSize = "320x320";
        }

        // Whatever happens to the request, the loading dialog is hidden after 15 seconds, so a
        // request that never answers cannot leave it on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.customLoadingDialog) {
                    dismissProgressDialog();
                } else {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }
            }
        }, 15000);
        // The page slot is fixed from the offset at request time; with 100 tracks cached the
        // offset is 100 and the page is 2, so with two pages stored the response is appended as
        // the third.
        final int pagePlayList = offset / 50;
        Log.e("FragTiDalWhatsNewDetail", "mCurrCheckedType = " + checkedType + "offset = " + offset);

        TidalRequest.getFeaturedItems("featured", mainItem.path, type, typeTrackSize, offset, 50, new TidalRequest.TidalSearchListener() {
            @Override
            public void onError(Throwable throwable) {
                // On failure only the dialog is hidden; the caches are unchanged, so the next load
                // asks for the same offset again.
                if (AppConfig.customLoadingDialog) {
                    dismissProgressDialog();
                } else {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }
                throwable.printStackTrace();
            }

            @Override
            public synchronized void onSearchSuccess(final String trackType, final int total, final List<TiDalTracksBaseItem> list) {
                Log.e("FragTiDalWhatsNewDetail", "search success" + " trackType = " + trackType + " total = " + total);

                if (AppConfig.customLoadingDialog) {
                    dismissProgressDialog();
                } else {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }

                if (list != null && !list.isEmpty()) {

                    Log.e("FragTiDalWhatsNewDetail", "list size = " + list.size() + "\n" + list);
                    handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The lock is on the class, so it is shared by every
                                         // instance of this fragment; the work itself already runs
                                         // on the main thread through the handler.
                                         synchronized (FragTiDalWhatsNewDetail.class) {
                                             int page = pagePlayList;
                                             switch (trackType) {
                                                 case "tracks":
                                                     Log.e("FragTiDalWhatsNewDetail", "mTracks size0 = " + albumItems.size() + " page = " + page);
                                                     // An existing slot at this index is overwritten,
                                                     // otherwise the page is appended; the flat list is
                                                     // then rebuilt from all pages in order, skipping
                                                     // null pages, before the adapter is told to redraw.
                                                     if (trackPages.size() > page) {
                                                         trackPages.set(page, list);
                                                     } else {
                                                         trackPages.add(list);
                                                     }

                                                     trackItems.clear();
                                                     for (List<TiDalTracksBaseItem> val : trackPages) {
                                                         if (val != null) {
                                                             trackItems.addAll(val);
                                                         }
                                                     }
                                                     Log.e("FragTiDalWhatsNewDetail", "mTracks size1 = " + trackItems.size());
                                                     trackAdapter.notifyDataSetChanged();
                                                     break;
                                                 case "albums":
                                                     Log.e("FragTiDalWhatsNewDetail", "mAlbums size0 = " + albumItems.size() + " page = " + page);
                                                     if (albumPages.size() > page) {
                                                         albumPages.set(page, list);
                                                     } else {
                                                         albumPages.add(list);
                                                     }

                                                     albumItems.clear();
                                                     for (List<TiDalTracksBaseItem> val : albumPages) {
                                                         if (val != null) {
                                                             albumItems.addAll(val);
                                                         }
                                                     }
                                                     Log.e("FragTiDalWhatsNewDetail", "mAlbums size1 = " + albumItems.size());
                                                     albumAdapter.notifyDataSetChanged();
                                                     break;
                                                 case "playlists":
                                                     Log.e("FragTiDalWhatsNewDetail", "mPlaylists size0 = " + albumItems.size() + " page = " + page);
                                                     if (playlistPages.size() > page) {
                                                         playlistPages.set(page, list);
                                                     } else {
                                                         playlistPages.add(list);
                                                     }

                                                     playlistItems.clear();
                                                     for (List<TiDalTracksBaseItem> val : playlistPages) {
                                                         if (val != null) {
                                                             playlistItems.addAll(val);
                                                         }
                                                     }
                                                     Log.e("FragTiDalWhatsNewDetail", "mPlaylists size1 = " + playlistItems.size());
                                                     playlistAdapter.notifyDataSetChanged();
                                                     break;
                                             }
                                         }
                                     }
                                 }

                    );

                }
            }
        });
    }

    /**
     * Wraps the source's search URL and the track number into an alarm context labelled Tidal and
     * passes it to the host activity, which must be an AlarmMusicSelectActivity or the cast throws
     * ClassCastException.
     */
    private void pickAlarmTrack(
            SourceItemBase item, int trackNum) {
        org.teleal.cling.support.playqueue.callback.model.a
                info = new org.teleal.cling.support.playqueue.callback.model.a();
        info.c = item.SearchUrl;
        info.h = trackNum + 1; // this is item number, not array index, so need
        // add 1
        AlarmContextItem track = new AlarmContextItem("Tidal", info);
        track.setName(item.Name);
        ((AlarmMusicSelectActivity) getActivity()).onMusicSelected(track);
    }

    /**
     * Always asks the host activity, which must be a MusicContentPagersActivity, to refresh its
     * centre page; only when showNow is true does it also show a loading dialog that hides itself
     * after 3 seconds.
     */
    private void showLoading(boolean showNow) {
        ((MusicContentPagersActivity)getActivity()).refreshCenterPage(true);
        if (showNow) {
            if (AppConfig.customLoadingDialog) {
                progressItem.cxt = getActivity();
                progressItem.message = "";
                progressItem.visible = true;
                progressItem.bNavigationBackClick = true;
                progressItem.bAutoDefineDialog = true;
                showProgressDialog(progressItem);
            } else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getSkinString("tidal_Loading____"));
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.customLoadingDialog) {
                        dismissProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            }, 3000);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The custom progress dialog is dismissed before the back stack is popped, so a
            // pending load's dialog does not stay on screen after this fragment is gone.
            if (v == backButton) {
                if (AppConfig.customLoadingDialog) {
                    dismissProgressDialog();
                }
                FragmentNavigator.popBackStack(getActivity());

            }else if (v == moreButton) {
                // The more button opens the Tidal search screen on top, hiding this fragment so
                // back returns here.
                FragTiDalSearchMain frag =  new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(getActivity(), FragTiDalWhatsNewDetail.this);
            }
        }
    };

    /**
     * Clears the background of all four tabs and gives only the tab matching checkedType the
     * tinted selection drawable; a type outside 0 to 3 leaves every tab cleared.
     */
    private void updateRadioGroup() {
        if (selectedBackground == null) {
            Drawable backgroundDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectedBackground = SkinResources2.wrapDrawable(backgroundDrawable);
            selectedBackground = SkinResources2.tintDrawable(selectedBackground, ThemeColors.tabSelectedColor);
        }

        Log.e("FragTiDalWhatsNewDetail", "updateRadioGroup..." + checkedType);
        radioPlaylists.setBackground(null);
        radioArtists.setBackground(null);
        radioAlbums.setBackground(null);
        radioTracks.setBackground(null);

        // If wrapping or tinting produced no drawable, the tabs stay cleared rather than showing a
        // stale selection.
        if (selectedBackground == null) {
            return;
        }

        switch (checkedType) {

            case 0:
                radioPlaylists.setBackground(selectedBackground);
                break;
            case 1:
                radioArtists.setBackground(selectedBackground);
                break;
            case 2:
                radioAlbums.setBackground(selectedBackground);
                break;
            case 3:
                radioTracks.setBackground(selectedBackground);
                break;
        }
    }

    /**
     * Each tab gets its own state list, so its text uses the idle colour normally and the selected
     * colour while checked.
     */
    private void updateRadioTextColor() {
        radioPlaylists.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        radioArtists.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        radioAlbums.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
        radioTracks.setTextColor(SkinResources2.createTextColorStateList(ThemeColors.tabIdleColor, ThemeColors.tabSelectedColor));
    }

    /**
     * Applies the current theme colours to the root, the content container, the tab bar and the
     * tabs. It reads tabLayout and radioGroup directly, so it must run after initViews has looked
     * them up.
     */
    private void updateTheme() {
        Log.e("FragTiDalWhatsNewDetail", "updateTheme...");
        applyThemeColor(rootView, ThemeColors.linkColor);


        // The container can be missing if the layout lacks it, so it is checked; the tab bar and
        // radio group are used as found.
        if (containerLayout != null) {
            containerLayout.setBackgroundColor(ThemeColors.backgroundColor);
        }
        tabLayout.setBackgroundColor(ThemeColors.backgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.backgroundColor);

        updateRadioTextColor();
        updateRadioGroup();
    }


}
