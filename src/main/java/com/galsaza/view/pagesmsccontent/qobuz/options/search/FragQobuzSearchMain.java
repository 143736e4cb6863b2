/*
 * Runs the Qobuz search page: a list whose first row is a search box, followed by preview sections
 * of albums, tracks, artists and playlists for the entered keyword. Text entered in the search
 * dialog reaches search, which shows a loading indicator and asks QobuzDataActions for up to
 * maxPreviewCount entries per section. searchCallback then flattens the answer into the shared
 * items list through populateResults and posts a refresh of the adapter. Taps are routed by item
 * class and local_type, and result rows are mapped back to an index inside their section by
 * counting the rows above them; most UI work is posted through handler4.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources2;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.adapter.qobuz.SearchMainAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.SearchTextEvent;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.model.qobuz.search.SearchArticlesItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchBoxItem;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Qobuz search main fragment, displays most matching search results.
 */

public class FragQobuzSearchMain extends FragQobuzBase {

    /**
     * Used both as the per-section limit sent to QobuzDataActions.search and as the threshold for
     * a "see all" row: a section whose total exceeds 3 gets one extra row after its items, which
     * every index calculation below counts as "more".
     */
    private static int  maxPreviewCount = 3;

    /**
     * Bound to the Looper of the thread that constructs the fragment; the search callbacks and
     * search itself post their view changes through it.
     */
    private Handler handler4 = new Handler();

    private PTRListView listView4 = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private TextView searchMsgView = null;
    private TextView emptyHintView = null;
    private RelativeLayout infoLayout = null; // 搜索后globe icon 部分布局
    private SearchDialog searchDialog;
    /**
     * Set when a request starts and cleared on both success and failure; while it is true, search
     * drops any new keyword.
     */
    private boolean searching = false;
    /**
     * Lets the same keyword be searched again after a failure; reset each time a request actually
     * starts.
     */
    private boolean lastSearchFailed = false;
    /**
     * Keyword of the last started request; it also becomes the play source name and goes into
     * getSearchUrl.
     */
    private String searchKeyword = "";
    private SearchMainAdapter adapter4 = null;
    /**
     * Loaded in initViews and formatted with the keyword to build the no-results hint.
     */
    private String noResultFormat = "";

    /**
     * Flat row list shared with the adapter; each rebuild puts searchBoxItem at index 0, then the
     * sections in a fixed order that onItemClick relies on.
     */
    private List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();


    /**
     * Replaced from each answer by populateResults; the row-to-index mapping in onItemClick reads
     * their list sizes and totals, so they have to describe what is currently in items.
     */
    private SearchAlbumsData albumsData = new SearchAlbumsData();
    private SearchArtistsData artistsData = new SearchArtistsData();
    private SearchTracksData tracksData = new SearchTracksData();
    private SearchArticlesData articlesData = new SearchArticlesData();
    private SearchPlaylistsData playlistsData = new SearchPlaylistsData();

    /**
     * One instance reused across searches; search writes the current keyword into its searchText.
     */
    private QobuzBaseItem searchBoxItem = new SearchBoxItem();

    public FragQobuzSearchMain() {

    }

    /**
     * Builds one SourceItemBase for the whole track search and either starts playback at the
     * tapped track or hands the source to addToAlarm when useSelectedDevice is set. position is
     * the 0-based index inside tracksData.mTracksItemList computed by onItemClick.
     */
    private void playTrack(int position, String name) {
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = "Qobuz";
        sourceItem.Name = searchKeyword;
        sourceItem.Quality = "" + QobuzSession.getInstance().getQuality();
        sourceItem.requestQuality = com.galsaza.action.playlist.qobuz.QobuzQualityHelper.getRequestQuality();

        // The source points at a track search URL for the keyword, built with a count of 100
        // rather than the preview limit.
        sourceItem.SearchUrl = (getSearchUrl());
        // The cover is taken only when position falls inside the preview track list; otherwise
        // PicUrl is left unset.
        if (tracksData != null) {
            if (tracksData.mTracksItemList != null) {
                if (tracksData.mTracksItemList.size() > 0) {
                    if (tracksData.mTracksItemList.size() > position) {
                        sourceItem.PicUrl = tracksData.mTracksItemList.get(position).album_image_large;
                    }
                }
            }
        }
        // Used only in the alarm branch; keyword "love" and track "Song" give "love-Song".
        String sourceItemName = searchKeyword + "-" + name;

        // isLogin is 1 only when login info exists and its msg equals "Auto_Define"; no login info
        // or a null msg both give 0.
        if (QobuzSession.getInstance().getLoginInfo() != null) {
            sourceItem.userID = QobuzSession.getInstance().getLoginInfo().username;

            if (QobuzSession.getInstance().getLoginInfo().msg != null) {
                if (QobuzSession.getInstance().getLoginInfo().msg.equals("Auto_Define")) {
                    sourceItem.isLogin = 1;
                } else {
                    sourceItem.isLogin = 0;
                }
            } else {
                sourceItem.isLogin = 0;
            }
        } else {
            sourceItem.isLogin = 0;
        }

        sourceItem.sourceVersion = "1.0";
        // Stored 1-based: position 0 becomes "1".
        sourceItem.LastPlayIndex = String.valueOf(position + 1);

        if (useSelectedDevice) {
            sourceItem.Name = sourceItemName;
            addToAlarm(sourceItem);
        } else {
            // The queue holds one empty AlbumInfo per preview track, so its length matches the
            // track list while the entries carry no track data.
            List<AlbumInfo> playQueue = new ArrayList<AlbumInfo>();
            for(int i=0;i<tracksData.mTracksItemList.size();i++){
                playQueue.add(new AlbumInfo());
            }
            PlaybackService.playSourceItem(sourceItem, playQueue, position);
            // Redraws the page after playback starts, for example so the list can reflect the
            // newly playing item.
            refreshView();
        }
    }

    /**
     * Rebuilds items from data.get(0), which is cast to SearchMainItem. Order: search box, then
     * for each section present a header row (local_type 1), its items, and a "see all" row
     * (local_type 2) when total exceeds maxPreviewCount. Example: 3 albums with total 10 and 2
     * tracks with total 2 give box, Albums header, 3 albums, See all albums, Tracks header, 2
     * tracks, 9 rows in all.
     */
    private void populateResults(List<QobuzBaseItem> data) {
        int count = 0;

        items.clear();
        items.add(searchBoxItem);
        SearchMainItem item = (SearchMainItem) data.get(count++);
        // The row mapping counts these sections, so an answer without one leaves it empty.
        albumsData = item.albumsData;
        tracksData = item.tracksData;
        artistsData = item.artistsData;
        // With no data only the search box stays in items, which refreshList then reports as no
        // results for the keyword.
        if (item.bExistData == false)
            return;
        if (item.bExistAlbums) {
            SearchAlbumsItem albumTitleItem = new SearchAlbumsItem();
            // Header row; onItemClick ignores taps on local_type 1.
            albumTitleItem.local_type = 1;
            albumTitleItem.title = SkinResources2.getString("qobuz_Albums");
            items.add(albumTitleItem);
            if (albumsData == null)
                albumsData = new SearchAlbumsData();

            albumsData = item.albumsData;
            items.addAll(albumsData.mAlbumItemsList);

            if (albumsData.total > maxPreviewCount) {
                albumTitleItem = new SearchAlbumsItem();
                // "See all" row; onItemClick opens the full album list for searchKeyword when it
                // is tapped.
                albumTitleItem.local_type = 2;
                albumTitleItem.title = SkinResources2.getString("qobuz_See_all_albums");
                items.add(albumTitleItem);
            }
        }
        // add search tracks

        if (item.bExistTracks) {
            SearchTracksItem tracksTitleItem = new SearchTracksItem();
            tracksTitleItem.local_type = 1;
            tracksTitleItem.title = SkinResources2.getString("qobuz_Tracks");
            items.add(tracksTitleItem);

            if (tracksData == null)
                tracksData = new SearchTracksData();

            tracksData = item.tracksData;
            // The preview tracks are also kept in searchTracks alongside tracksData.
            searchTracks = tracksData.mTracksItemList;
            items.addAll(tracksData.mTracksItemList);
            if (tracksData.total > maxPreviewCount) {
                tracksTitleItem = new SearchTracksItem();
                tracksTitleItem.local_type = 2;
                tracksTitleItem.title = SkinResources2.getString("qobuz_See_all_tracks");
                items.add(tracksTitleItem);
            }

        }

        // add search artists
        if (item.bExistArtists) {
            SearchArtistsItem artistsTitleItem = new SearchArtistsItem();
            artistsTitleItem.local_type = 1;
            artistsTitleItem.title = SkinResources2.getString("qobuz_Artists");
            items.add(artistsTitleItem);

            if (artistsData == null)
                artistsData = new SearchArtistsData();

            artistsData = item.artistsData;
            // Artist rows follow the album and track sections, so their position in items depends
            // on both sections' row counts.
            items.addAll(artistsData.mArtistsItemList);
            if (artistsData.total > maxPreviewCount) {
                artistsTitleItem = new SearchArtistsItem();
                artistsTitleItem.local_type = 2;
                artistsTitleItem.title = SkinResources2.getString("qobuz_See_all_artists");
                items.add(artistsTitleItem);
            }

        }

        // add search playLists

        if (item.bExistPlaylists) {

            SearchPlaylistsItem playlistsTitleItem = new SearchPlaylistsItem();
            playlistsTitleItem.local_type = 1;
            playlistsTitleItem.title = SkinResources2.getString("qobuz_Playlists");
            items.add(playlistsTitleItem);

            if (playlistsData == null)
                playlistsData = new SearchPlaylistsData();

            playlistsData = item.playlistsData;
            // Playlist rows come last; the playlist branch of onItemClick counts every section
            // above them.
            items.addAll(playlistsData.mPlaylistsItemsList);
            if (playlistsData.total > maxPreviewCount) {
                playlistsTitleItem = new SearchPlaylistsItem();
                playlistsTitleItem.local_type = 2;
                playlistsTitleItem.title = SkinResources2.getString("qobuz_See_all_playlists");
                items.add(playlistsTitleItem);
            }
        }

    }

    /**
     * Dispatches a tap by row class and local_type: 1 is a header with no action, 2 is "see all"
     * and opens the full list fragment for searchKeyword, -1 is a result row. New pages are pushed
     * onto the parent fragment's stack when one exists, otherwise shown in R.id.vfrag of the
     * activity.
     */
    private void onItemClick(int position) {
        QobuzBaseItem curItem = items.get(position);
        if (curItem instanceof SearchAlbumsItem) {

            SearchAlbumsItem item = (SearchAlbumsItem) curItem;

            if (item.local_type == 1) {


            } else if (item.local_type == 2) { // 来自专辑的更多，显示全部专辑
                FragSeeAllAlbums frag = new FragSeeAllAlbums();
                frag.setKeyword(searchKeyword);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }

            } else if (item.local_type == -1) { // 跳转到专辑详情页面
                FragNewReleaseDetail frag = new FragNewReleaseDetail();
                // The album row is converted into a release item and marked itemType 2 before the
                // detail page receives it.
                QobuzNewReleasesItem fitem = item.coverReleaseItem(item);
                fitem.itemType = 2;
                frag.setReleaseItem(fitem);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }
            }


        } else if (curItem instanceof SearchTracksItem) {
            SearchTracksItem item = (SearchTracksItem) curItem;
            if (item.local_type == 1) {
            } else if (item.local_type == 2) {
                FragSeeAllTracks frag = new FragSeeAllTracks();
                frag.setKeyword(searchKeyword);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (item.local_type == -1) {

                // The first track row comes after the search box, the whole album section and the
                // Tracks header. Example: 3 albums with total 10 give 1 + (1 + 3 + 1) = 6, so the
                // header is row 6 and row 7 maps to readPosition 0; with no albums, row 2 maps to
                // 0.
                int listSectionOneStartIndex = 0 + 1;

                if (albumsData.mAlbumItemsList != null) {
                    if (albumsData.mAlbumItemsList.size() > 0) {
                        int more = 0;
                        if (albumsData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + albumsData.mAlbumItemsList.size() + more;

                    }
                }

                int readPosition = position - (listSectionOneStartIndex + 1);
                // selectedIndex keeps the track index for later use, matching the index handed to
                // playTrack.
                selectedIndex = readPosition;

                playTrack(readPosition, item.title);

            }


        } else if (curItem instanceof SearchArtistsItem) {
            SearchArtistsItem item = (SearchArtistsItem) curItem;
            if (item.local_type == 1) {


            } else if (item.local_type == 2) {
                FragSeeAllArtists frag = new FragSeeAllArtists();
                frag.setKeyword(searchKeyword);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (item.local_type == -1) {
                // Same counting as for tracks, extended over the track section, then one more row
                // for the Artists header.
                int listSectionOneStartIndex = 0 + 1;

                if (albumsData.mAlbumItemsList != null) {
                    if (albumsData.mAlbumItemsList.size() > 0) {
                        int more = 0;
                        if (albumsData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + albumsData.mAlbumItemsList.size() + more;

                    }
                }

                if (tracksData.mTracksItemList != null) {
                    if (tracksData.mTracksItemList.size() > 0) {
                        int more = 0;
                        if (tracksData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + tracksData.mTracksItemList.size() + more;

                    }
                }

                int readPosition = position - (listSectionOneStartIndex + 1);
                // A negative result is clamped to 0, and an index beyond the artist list ends the
                // tap without navigating.
                if (readPosition < 0)
                    readPosition = 0;
                selectedIndex = readPosition;
                if (artistsData.mArtistsItemList.size() <= readPosition)
                    return;

                FragQobuzSeeArtist frag = new FragQobuzSeeArtist();

                SearchArtistsItem fitem = artistsData.mArtistsItemList.get(readPosition);
                QobuzNewReleasesItem oitem = fitem.coverReleaseItem(fitem);
                // The artist page reads artist_name, so the artist's name is copied over after
                // conversion.
                oitem.artist_name = fitem.name;

                frag.setArtistItem(oitem);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }
            }


        } else if (curItem instanceof SearchPlaylistsItem) {

            SearchPlaylistsItem item = (SearchPlaylistsItem) curItem;
            if (item.local_type == 1) {

            } else if (item.local_type == 2) {

                FragSeeAllPlaylists frag = new FragSeeAllPlaylists();
                frag.setKeyword(searchKeyword);
                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }

            } else if (item.local_type == -1) {

                // Playlists come after albums, tracks and artists, so all of them are counted;
                // articles add rows only when articlesData holds entries. Example: 3 albums (total
                // 10), 2 tracks (total 2), 1 artist (total 1) give 1 + 5 + 3 + 2 = 11, the
                // Playlists header is row 11 and row 12 maps to 0.
                int listSectionOneStartIndex = 0 + 1; // search box row


                if (albumsData.mAlbumItemsList != null) {
                    if (albumsData.mAlbumItemsList.size() > 0) {
                        int more = 0;
                        if (albumsData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + albumsData.mAlbumItemsList.size() + more;

                    }
                }


                if (tracksData.mTracksItemList != null) {
                    if (tracksData.mTracksItemList.size() > 0) {
                        int more = 0;
                        if (tracksData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + tracksData.mTracksItemList.size() + more;

                    }
                }


                if (artistsData.mArtistsItemList != null) {
                    if (artistsData.mArtistsItemList.size() > 0) {
                        int more = 0;
                        if (artistsData.total > maxPreviewCount)
                            more = 1;
                        listSectionOneStartIndex += 1 + artistsData.mArtistsItemList.size() + more;

                    }
                }

                if (articlesData != null) {
                    if (articlesData.mArticlesItemList != null) {
                        if (articlesData.mArticlesItemList.size() > 0) {
                            int more = 0;
                            if (articlesData.total > maxPreviewCount)
                                more = 1;
                            listSectionOneStartIndex += 1 + articlesData.mArticlesItemList.size() + more;

                        }
                    }
                }


                int readPosition = position - (listSectionOneStartIndex + 1);
                if (readPosition < 0)
                    readPosition = 0;
                selectedIndex = readPosition;
                // Stops when the computed index is past the playlist list, so a stale count cannot
                // open a wrong entry.
                if (playlistsData.mPlaylistsItemsList.size() <= readPosition)
                    return;

                FragPlaylistDetail frag = new FragPlaylistDetail();
                SearchPlaylistsItem fitem = playlistsData.mPlaylistsItemsList.get(readPosition);

                // The playlist row is converted into a release item for the detail page.
                QobuzNewReleasesItem cover_item = fitem.covert(fitem);
                frag.setPlaylistItem(cover_item, true);

                if (getParentFragment() != null) {
                    FragmentNavigator.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.showFragment(getActivity(), R.id.vfrag, frag, true);
                }
            }


        } else if (curItem instanceof SearchBoxItem) {
            // The search box row opens the dialog over rootView and tells the navigator a search
            // is open; onSearchDismissed closes it again.
            searchDialog.show(rootView);
            FragmentNavigator.openSearch(getActivity(), this);
        }
    }

    /**
     * Called from a track row's more button; it maps the row to a track index the same way as
     * onItemClick (search box, album section, Tracks header), keeps it in selectedIndex and then
     * calls the no-argument playTrack, not the overload above.
     */
    private void onItemMoreClick(int position) {
        int listSectionOneStartIndex = 0 + 1; // search box row
        if (albumsData.mAlbumItemsList != null) {
            if (albumsData.mAlbumItemsList.size() > 0) {
                int more = 0;
                if (albumsData.total > maxPreviewCount)
                    more = 1;
                listSectionOneStartIndex += 1 + albumsData.mAlbumItemsList.size() + more;
            }
        }
        int readPosition = position - (listSectionOneStartIndex + 1);
        selectedIndex = readPosition;
        playTrack();
    }

    /**
     * Swaps the initial catalogue message for infoLayout once the user has entered text.
     */
    private void showInfoLayout() {
        emptyHintView.setVisibility(View.GONE);
        searchMsgView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    private void onSearchTextEntered(SearchTextEvent event) {
        // The layout switch is posted before search runs, so search's own posted work queues
        // behind it.
        handler4.post(() -> showInfoLayout());
        search(event.text);
    }


    private void onSearchDismissed() {
        FragmentNavigator.closeSearch(getActivity());
    }

    /**
     * Shows the no-results hint when items is empty or holds only the search box, formatted with
     * searchKeyword, then gives items to the adapter and redraws it.
     */
    private void refreshList() {
        if (items != null && items.size() > 0) {
            if (items.size() == 1) {
                QobuzBaseItem item = items.get(0);
                if (item instanceof SearchBoxItem) {
                    emptyHintView.setText(String.format(noResultFormat, searchKeyword));
                    emptyHintView.setVisibility(View.VISIBLE);
                } else {
                    emptyHintView.setVisibility(View.GONE);
                }
            } else {
                emptyHintView.setVisibility(View.GONE);
            }
        } else {
            emptyHintView.setText(String.format(noResultFormat, searchKeyword));
            emptyHintView.setVisibility(View.VISIBLE);
        }

        adapter4.setData(items);
        adapter4.notifyDataSetChanged();
    }

    /**
     * Used for an empty keyword: the hint is shown only when items is empty, which after initViews
     * it is not, because the search box row stays in it.
     */
    private void updateEmptyHint(String keyword) {
        if (items != null && items.size() > 0) {
            emptyHintView.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.VISIBLE);
            emptyHintView.setText(String.format(noResultFormat, keyword));
        }
    }

    /**
     * Both result paths undo the loading indicator chosen in search: initProgressDialog with the
     * new API, toggleLoadingDialog(false) otherwise.
     */
    QobuzDataActions.QobuzListCallback searchCallback = new QobuzDataActions.QobuzListCallback() {

        @Override
        public void onSuccess(List<QobuzBaseItem> arrayList) {
            if (AppConfig.useNewQobuzApi) {
                initProgressDialog();
            } else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
            // searching stays true until handleResults runs on handler4, so any search attempted
            // in between is dropped.
            handler4.post(() -> handleResults(arrayList));
        }

        @Override
        public void onFailure(Throwable e, int errorCode) {
            // The flags are set at once so the same keyword can be retried; the list reset follows
            // on handler4.
            searching = false;
            lastSearchFailed = true;
            handler4.post(() -> resetResults());
        }

        // Leaves only the search box, which refreshList reports as no results for the keyword.
        private void resetResults() {
            if (items != null) {
                items.clear();
                items.add(searchBoxItem);
            }

            postRefreshList();
            if (AppConfig.useNewQobuzApi) {
                initProgressDialog();
            } else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }

        private void handleResults(List<QobuzBaseItem> data) {
            searching = false;
            // With null or empty data, items is left as it was before the refresh.
            if (data != null && data.size() > 0) {
                populateResults(data);
            }

            // postRefreshList posts refreshList again, so the adapter update runs one handler turn
            // after this.
            postRefreshList();
        }
    };

    /**
     * Empties the adapter while a request is running; items itself is not touched.
     */
    private void clearAdapterData() {
        if (adapter4 == null)
            return;
        adapter4.setData(null);
        adapter4.notifyDataSetChanged();
    }

    private void onBackClick(View v) {
        // Only the back button triggers navigation.
        if (backButton == v) {
            // hide the progress dialog before going back
            if (AppConfig.useNewQobuzApi) {
                initProgressDialog();
            }
            // Pops the parent's stack when nested, otherwise goes back at activity level.
            if (getParentFragment() != null) {
                FragmentNavigator.popBack(getParentFragment());
            } else {
                FragmentNavigator.goBack(getActivity());
            }
        }
    }

    /**
     * Redraws the adapter without rebuilding items; posted from update.
     */
    private void notifyAdapterChanged() {

        adapter4.notifyDataSetChanged();
    }

    /**
     * Skipped until initViews has built the adapter and the handler exists.
     */
    private void postRefreshList() {
        if (handler4 == null)
            return;

        if (adapter4 == null)
            return;

        handler4.post(() -> refreshList());
    }

    /**
     * Starts a request only when no search is running and the keyword is non-empty and either new
     * or the last search failed. After the checks it clears the visible list, marks the search as
     * running, records the keyword, shows a loading indicator and sends the request;
     * searchCallback undoes the running state and the indicator.
     */
    private void search(String keyword) {
        // 防止重复请求
        if (searching)
            return;

        if (handler4 == null)
            return;

        // An empty keyword sends no request and changes nothing but the hint.
        if (StringUtils.isEmpty(keyword)) {
            handler4.post(() -> updateEmptyHint(keyword));
            return;
        }

        // Re-entering the same text does not query again unless the last search failed.
        // searchKeyword changes only when a new search actually starts.
        if (keyword.equals(searchKeyword) && !lastSearchFailed) {
            return;
        }

        handler4.post(() -> clearAdapterData());

        // Set before the request goes out, so repeated taps while it runs are dropped by the first
        // check.
        searching = true;
        lastSearchFailed = false;
        searchKeyword = keyword;
        ((SearchBoxItem) searchBoxItem).searchText = keyword;

        // Text only used by the legacy loading dialog.
        String searchingKeyword = SkinResources2.getString("qobuz_Please_wait");

        if (AppConfig.useNewQobuzApi) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = SkinResources2.getString("");
            progressDialogItem.visible = true;
            // The progress dialog is set up to react to navigation back and to use the custom
            // dialog style.
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, searchingKeyword);
        }

        DeviceItem curDevice = null;

        if (useSelectedDevice) {
            curDevice = WAApplication.instance.selectedDevice;
        } else {
            curDevice = WAApplication.instance.currentDevice;
        }
        // Asks for offset 0 and at most maxPreviewCount entries per section; the answer arrives in
        // searchCallback.
        QobuzDataActions.search(0, maxPreviewCount, searchKeyword, searchCallback);

    }

    /**
     * Builds a search URL from 100, 0 and searchKeyword and restricts it to tracks; playTrack
     * stores it as the source's SearchUrl.
     */
    @Override
    @SuppressLint("DefaultLocale")
    protected String getSearchUrl() {
        return QobuzUrls.buildSearchUrl(100, 0, searchKeyword) + "&type=" + "tracks";

    }

    View.OnClickListener backClickListener = (View v) -> {
        onBackClick(v);
    };

    /**
     * Needs initViews first for backButton and adapter4, and onCreate first for searchDialog.
     */
    @Override
    public void initListeners() {
        backButton.setOnClickListener(backClickListener);
        adapter4.setOnItemClickListener(position -> onItemClick(position));
        adapter4.setOnItemMoreClickListener(position -> onItemMoreClick(position));
        searchDialog.setOnSearchTextEnteredListener((SearchTextEvent event) -> {
            onSearchTextEntered(event);
        });
        searchDialog.setOnDismissListener(() -> {
            onSearchDismissed();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, so initListeners can attach to it.
        searchDialog = new SearchDialog(getActivity(), "qobuz_search");

    }

    /**
     * rootView is kept, so views, listeners and theme are set up once and later calls return the
     * same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_search_main, container, false);
            initViews();
            initListeners();
            applyTheme();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // Dismisses an open search dialog so it is not left showing over a paused page.
        super.onPause();
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ViewUtils.setTheme(rootView, true);
        if (searchMsgView != null)
            searchMsgView.setTextColor(ThemeColors.tabTextColor);
        if (emptyHintView != null)
            emptyHintView.setTextColor(ThemeColors.tabTextColor);

    }

    @Override
    public void initViews() {
        listView4 = (PTRListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        searchMsgView = (TextView) rootView.findViewById(R.id.vsearch_msg);
        emptyHintView = (TextView) rootView.findViewById(R.id.vemptyHint);

        infoLayout = (RelativeLayout) rootView.findViewById(R.id.vinfolayout);

        titleView.setText(SkinResources2.getString("qobuz_Qobuz") + " " + SkinResources2.getString("qobuz_Search"));

        WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        // The catalogue message and icon depend only on whether Wi-Fi is enabled.
        if (wifiManager.isWifiEnabled()) {
            searchMsgView.setText(SkinResources2.getString("qobuz_Search_the_entire_Qobuz_catalogue_for_albums__tracks__artists_and_playlists_"));
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_available_search);
            d = SkinResources2.tintDrawable(d,ThemeColors.tabIdleColor);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, d, null, null);
        } else {
            searchMsgView.setText(SkinResources2.getString("qobuz_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Drawable d = ResourceUtils.getDrawable(R.drawable.icon_not_available_search);
            d = SkinResources2.tintDrawable(d,ThemeColors.tabIdleColor);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, d, null, null);
        }

        noResultFormat = SkinResources2.getString("qobuz_No_matching_results_for_______");
        emptyHintView.setVisibility(View.GONE);

        // The search box becomes the first row with local_type 0 before the adapter is created.
        items.add(searchBoxItem);
        ((SearchBoxItem) searchBoxItem).local_type = 0;


        initPageView(rootView);
        moreButton.setVisibility(View.INVISIBLE);


        // The adapter receives the same items list that populateResults and resetResults rebuild.
        adapter4 = new SearchMainAdapter(getActivity(), this);
        adapter4.setData(items);
        listView4.setAdapter(adapter4);

    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject menuObj = (MessageMenuObject) arg;
            // When the fragment is hidden, a redraw of the adapter is posted, skipped if views are
            // not built yet.
            if (menuObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler4 == null)
                    return;

                if (adapter4 == null)
                    return;

                handler4.post(() -> notifyAdapterChanged());
            }
        }
    }

}
