/*
 * Shows the user's Qobuz favorite tracks in a list, narrowed by the genres checked on the
 * favorites page and by text typed into a filter box, and lets the user play a track or open an
 * options popup for it. loadFavorites shows the cached favorites first and then requests fresh
 * ones through the shared callback. Every data or filter change calls refreshList, which queues
 * refreshFilteredList on a single-thread executor. That pass builds filteredTracks with
 * filterByGenre, applies the title filter, and posts the result to the adapter through the
 * main-thread handler. favoriteTracks, filteredTracks and filterText are therefore read on the
 * executor thread and written on others, and popup options act on the item stored by the last More
 * click.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResourcesUtils;
import com.galsaza.action.playback.quality.settings.RequestQualityHelper;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.action.qobuz.UserInfoManager;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.action.recent.model.PlayActionType;
import com.galsaza.adapter.qobuz.QobuzTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import config.AppConfig;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragFavoriteTracks extends FragQobuzBase {
    private Resources resources;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; the executor and request callbacks post all view updates through
     * it.
     */
    private Handler handler = new Handler();
    private RelativeLayout container = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHint = null;
    private EditText filterEditText = null;
    /**
     * Full favorites list from the cache or server; filteredTracks is its genre-filtered subset
     * and is the very same list object when no genre items exist.
     */
    private List<QobuzBaseItem> favoriteTracks = new ArrayList<>();
    private List<QobuzBaseItem> filteredTracks = new ArrayList<>();
    private QobuzTracksAdapter adapter = null;
    /**
     * Set from the item chosen by a More click and used as the queue source's SearchUrl for option
     * type 5.
     */
    private String searchUrl = "";
    private int count = 0;
    /**
     * Created lazily in refreshList and shut down and nulled in onDestroy; having one thread makes
     * filter passes run one at a time, in the order they were queued.
     */
    private ExecutorService executor;
    /**
     * Item of the last More click; handleOption and the favorite add and remove calls act on it,
     * not on the list position.
     */
    private QobuzBaseItem selectedItem;
    /**
     * Last text from the filter box; written on the main thread and read by filter passes on the
     * executor.
     */
    private String filterText;
    /**
     * Shared callback for requestFavorites. Both outcomes hide the loading indicator on the main
     * thread and then queue a filter pass.
     */
    QobuzDataActions.QobuzListCallback callback = new QobuzDataActions.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (AppConfig.customLoadingDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            });
            // Even after a failure a filter pass is queued, so any cached tracks already loaded
            // are still shown, or the empty hint if none are.
            refreshList();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> list) {
            if (handler==null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (AppConfig.customLoadingDialog) {
                        initProgressDialog();
                    } else {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }
            });
            if (list != null) {
                // A non-empty list is replaced by a copy of the result, so a filter pass still
                // running on the executor keeps iterating the old list. An empty list is
                // replaced by the callback's own list instead. A null result leaves the current
                // tracks as they are.
                if (favoriteTracks != null && favoriteTracks.size() > 0) {
                    favoriteTracks = new ArrayList<>(list);
                } else {
                    favoriteTracks = list;
                }
            }
            refreshList();
        }
    };


    /**
     * Builds a SourceItemBase that describes the favorites source. It then either hands that item
     * to the alarm or starts playback at the track's realPosition and records the play as recent.
     */
    private void playFavoriteTrack(SearchTracksItem tracksItem){
        // Localized label made of three skin strings joined by spaces, with the last two
        // lowercased; it later prefixes the track title when the source is used for an alarm.
        String qobuz_favoriteTrack = SkinResourcesUtils.getString("qobuz_Qobuz")+" "+ SkinResourcesUtils.getString("qobuz_Favorites").toLowerCase()+" "+ SkinResourcesUtils.getString("qobuz_Tracks").toLowerCase();
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.PicUrl=tracksItem.album_image_large;
        String tracksName = qobuz_favoriteTrack + "-" + tracksItem.title;
        // A track that is not displayable shows a toast with its title and returns, so nothing is
        // played and no alarm is set.
        if (!tracksItem.displayable){
            String strErrorOnAlarm = String.format( SkinResourcesUtils.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"), tracksItem.title);
            WAApplication.instance.showToast(getActivity(),true , strErrorOnAlarm);
            return;
        }
        sourceItem.Source = "Qobuz";
        sourceItem.Name = SkinResourcesUtils.getString("qobuz_Qobuz")+" "+SkinResourcesUtils.getString("qobuz_Favorites").toLowerCase()+" "+SkinResourcesUtils.getString("qobuz_Tracks").toLowerCase();
        sourceItem.Quality = ""+ UserInfoManager.getInstance().getStreamQuality();
        sourceItem.requestQuality = RequestQualityHelper.getRequestQuality();
        sourceItem.SearchUrl=tracksItem.searchUrl;
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            sourceItem.userID = UserInfoManager.getInstance().getUserInfo().username;
            // isLogin is 1 only when user info exists and its msg equals "Auto_Define"; missing
            // user info or any other msg gives 0.
            if(UserInfoManager.getInstance().getUserInfo().msg != null && UserInfoManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                sourceItem.isLogin = 1;
            } else {
                sourceItem.isLogin = 0;
            }
        } else {
            sourceItem.isLogin = 0;
        }
        sourceItem.sourceVersion = "1.0";
        // LastPlayIndex is one-based, so a track at realPosition 0 is sent as "1".
        sourceItem.LastPlayIndex=String.valueOf(tracksItem.realPosition+1);
        // In alarm mode the source Name becomes the label plus "-" plus the title, and the method
        // returns before any playback or recent-played entry.
        if(alarmMode) {
            sourceItem.Name = tracksName;
            addToAlarm(sourceItem);
            return;
        }
        // One empty AlbumInfo per genre-filtered track, so 12 tracks left after the genre filter
        // give 12 placeholders. This happens even when the text filter shows fewer rows, and
        // realPosition is passed as the start index into this list.
        List<AlbumInfo> mTrackInfosTemp = new ArrayList<>();
        for (int k = 0; k < filteredTracks.size(); k++)
            mTrackInfosTemp.add(new AlbumInfo());
        MusicLibraryManager.getInstance().addMusicToDirectory("Recently played", "favorite", PlayActionType.Companion.fromName(sourceItem.Name));
        PlaybackService.playSourceList(sourceItem, mTrackInfosTemp, tracksItem.realPosition);
        onPlayStarted();
    }


    /**
     * Dispatches a popup choice by option_Type: 3 toggles the favorite state according to
     * isFavorite, 4 opens TabQobuzMgtActivity, 5 queues the track as next, 6 opens the artist page
     * and 7 opens the album detail. Any other type does nothing.
     */
    private void handleOption(int itemID) {
        SongOptionItem item = optionItems.get(itemID);
        if (item.option_Type == 3) {
            if (isFavorite){
                removeTrackFromFavorites();
            }else{
                addTrackToFavorites();
            }
        } else if (item.option_Type == 4) {
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);

            // The Intent is built before this check, but it is only started when the selected item
            // is a track.
            if ( !(selectedItem instanceof SearchTracksItem)){
                return;
            }
            SearchTracksItem tracksItem = (SearchTracksItem) selectedItem;
            // The release item carries the track's own title and id, together with the album
            // artist name.
            QobuzNewReleasesItem relesesItem = new QobuzNewReleasesItem();
            relesesItem.artist_name = tracksItem.album_artist_name;
            relesesItem.title = tracksItem.title;
            relesesItem.id = tracksItem.id;
            NewReleaseDetailTracks releaseTrack = new NewReleaseDetailTracks();
            releaseTrack.id = tracksItem.id;
            releaseTrack.title = tracksItem.title;
            intent.putExtra("TabQobuzMgtActivity_data_item", relesesItem);
            // The one-element list from Arrays.asList is cast to Serializable so that putExtra
            // accepts it.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(new NewReleaseDetailTracks[]{releaseTrack}));
            startActivity(intent);
        } else if (item.option_Type == 5) {
            // The inherited sourceItem is reset and refilled as "CurrentQueue", using the
            // searchUrl captured on the More click, before playNextTrack reads it.
            sourceItem.clear(sourceItem);
            sourceItem.Name = "CurrentQueue";
            sourceItem.Source = "Qobuz";
            sourceItem.SearchUrl=searchUrl;
            sourceItem.isRadio = false;
            sourceItem.Quality = ""+ UserInfoManager.getInstance().getStreamQuality();
            playNextTrack(item);
        } else if (item.option_Type == 6) {
            if ( !(selectedItem instanceof SearchTracksItem)){
                return;
            }
            SearchTracksItem tracksItem = (SearchTracksItem)selectedItem;
            FragQobuzSeeArtist fragArtist = new FragQobuzSeeArtist();
            QobuzNewReleasesItem relesesItem = new QobuzNewReleasesItem();
            relesesItem.artist_name = tracksItem.album_artist_name;
            relesesItem.artist_id = tracksItem.album_artist_id;
            fragArtist.setArtistItem(relesesItem);
            // The artist page is pushed into the enclosing container fragment when one is found;
            // otherwise it is shown in the activity's R.id.vfrag view.
            Fragment parentF = FragmentNavigator.findContainerFragment(this);
            if(parentF != null) {
                FragmentNavigator.addFragment(parentF, fragArtist, true);
            } else {
                FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragArtist, true);
            }
        } else if (item.option_Type == 7) {
            if ( !(selectedItem instanceof SearchTracksItem)){
                return;
            }
            FragNewReleaseDetail fragReleaseDetail = new FragNewReleaseDetail();
            SearchTracksItem tracksItem = (SearchTracksItem)selectedItem;
            // coverReleaseItem turns the track into the release item that the detail page expects.
            fragReleaseDetail.setReleaseItem(tracksItem.coverReleaseItem(tracksItem));
            Fragment parentF = FragmentNavigator.findContainerFragment(this);
            if (parentF != null) {
                FragmentNavigator.addFragment(parentF, fragReleaseDetail, true);
            } else {
                FragTabBackBase.showFragment(getActivity(), R.id.vfrag, fragReleaseDetail, true);
            }
        }
    }

    /**
     * Runs on the executor thread inside refreshFilteredList, and reads the static genre list
     * shared with the favorites page. Example: a track with genre path [112, 80] and a checked
     * genre whose id is "80" is kept once. If genre items exist but none is checked, the result is
     * empty. Items that are not tracks, or that have no genre path, are dropped whenever genre
     * items exist.
     */
    private void filterByGenre() {
        if (favoriteTracks != null && favoriteTracks.size() > 0) {
            if (filteredTracks == null) {
                filteredTracks = new ArrayList<>();
            }
            List<QobuzBaseItem> genres = FragQobuzFavorites.genreFilterItems;
            if (genres != null && genres.size() > 0) {
                List<QobuzBaseItem> filteredTracksList = new ArrayList<>();
                int len = favoriteTracks.size();
                for (int i = 0; i < len; ++i) {
                    QobuzBaseItem q = favoriteTracks.get(i);
                    if (q instanceof SearchTracksItem) {
                        SearchTracksItem t = (SearchTracksItem) q;
                        if (t.album_genre_path != null && t.album_genre_path.size() != 0) {
                            genrePath:
                            for (int k = 0; k < t.album_genre_path.size(); ++k) {
                                int genreId = t.album_genre_path.get(k);
                                int len1 = genres.size();
                                for (int l = 0; l < len1; ++l) {
                                    QobuzBaseItem o = genres.get(l);
                                    if (o instanceof GenresItem) {
                                        GenresItem genresItem = (GenresItem) o;
                                        // genresItem.id must be a numeric string, since parseInt
                                        // throws otherwise. A track is appended once, at the
                                        // first checked genre in its genre path that matches.
                                        if (genresItem.bChecked && genreId == Integer.parseInt(genresItem.id)) {
                                            filteredTracksList.add(q);
                                            break genrePath;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                // A new list is assigned instead of clearing the old one, so any list already
                // passed to the adapter is not changed.
                filteredTracks = filteredTracksList;
            } else {
                // With no genre items there is no genre narrowing, and both fields then refer to
                // the same list.
                filteredTracks = favoriteTracks;
            }
        } else {
            // On empty favorites, filteredTracks is emptied and the hint is shown.
            filteredTracks = new ArrayList<>();
            setEmptyHintVisible(true);
        }
    }

    private void refreshFilteredList() {
        filterByGenre();
        // A fresh list is built on every pass and is the only one handed to the adapter on the
        // main thread.
        final List<QobuzBaseItem> result = new ArrayList<>();
        // A null or empty filter keeps every genre-filtered track.
        if (TextUtils.isEmpty(filterText)) {
            result.addAll(filteredTracks);
        } else {
            for (QobuzBaseItem tracks : filteredTracks) {
                if (tracks != null && !TextUtils.isEmpty(tracks.title)) {
                    // Case-insensitive substring match through Locale.ROOT uppercasing, so "love"
                    // matches "Lovely Day". Items with null or empty titles never match a
                    // non-empty filter.
                    if (tracks.title.toUpperCase(Locale.ROOT).contains(filterText.toUpperCase(Locale.ROOT))) {
                        result.add(tracks);
                    }
                }
            }
        }
        if (handler==null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The hint depends only on the result size, so a text filter with no matches shows
                // the same no-favorites hint.
                if (result.size() == 0) {
                    setEmptyHintVisible(true);
                } else {
                    setEmptyHintVisible(false);
                }

                if (adapter == null)
                    return;

                adapter.setData(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the showing flag and closes the popup without acting on any option.
     */
    private void hideOptionMenu() {
        isOptionsShowing = false;
        albumPopup.dismiss();
    }

    private void onMenuItemSelected(int itemID, List<?> data) {
        isOptionsShowing = false;
        // The option is handled before the popup is dismissed.
        handleOption(itemID);
        albumPopup.dismiss();
    }

    /**
     * Sends an add request for the selected track's id. Both outcomes only show a toast;
     * favoriteTracks is not changed here.
     */
    private void addTrackToFavorites() {
        if (!(selectedItem instanceof SearchTracksItem)) {
            return;
        }

        AlbumInfo albumInfo = selectedItem;
        final String id = albumInfo.id;
        // The title is captured now for the toast, because the callback may run after selectedItem
        // has changed.
        final String title = albumInfo.title;
        QobuzDataActions.addFavorite("track_ids", id, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int code) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinResourcesUtils.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinResourcesUtils.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });
            }
        });
    }

    /**
     * Sends a remove request for the selected track. On success it shifts positions and removes
     * the item locally; a failure changes nothing. An empty id sends no request.
     */
    private void removeTrackFromFavorites() {
        if (!(selectedItem instanceof SearchTracksItem)) {
            return;
        }
        AlbumInfo albumInfo = selectedItem;
        final String id = albumInfo.id;
        // The item is captured now so that the response acts on the item chosen when the request
        // was sent.
        final QobuzBaseItem removedItem = selectedItem;
        if (TextUtils.isEmpty(id)) {
            return;
        }

        QobuzDataActions.removeFavorite("track_ids", id, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int code) {

            }

            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                String songUrl = removedItem.searchUrl;
                // A missing searchUrl is turned into "" so that equals can be called on it safely.
                if (TextUtils.isEmpty(songUrl)) {
                    songUrl = "";
                }
                // tracks after the removed one move up by one position
                boolean removeFlag = false;
                if (favoriteTracks != null && !favoriteTracks.isEmpty()) {
                    for (QobuzBaseItem favoriteSong : favoriteTracks) {
                        if (favoriteSong == null) {
                            continue;
                        }
                        if (songUrl.equals(favoriteSong.searchUrl)) {
                            // Example: if the removed track is at realPosition 3, later tracks
                            // with the same searchUrl at 4 and 5 become 3 and 4. Tracks with
                            // another searchUrl, and positions already at 0, are left unchanged.
                            if (removeFlag) {
                                if (favoriteSong.realPosition > 0) {
                                    favoriteSong.realPosition--;
                                }
                            }
                        }
                        if (id.equals(favoriteSong.id)) {
                            removeFlag = true;
                        }
                    }
                    // The list is scanned before this removal so later items are still in place.
                    // Removal matches the item selected when the request was sent by equals, and
                    // the re-filter runs on the executor.
                    favoriteTracks.remove(removedItem);
                    refreshList();
                }
            }
        });
    }

    /**
     * Creates the executor if there is none, then queues a filter pass. After onDestroy has nulled
     * it, a later call such as a late network callback creates a new executor.
     */
    private void refreshList() {
        if (executor == null) {
            executor =Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            refreshFilteredList();
        });


    }

    /**
     * Shows up to 500 cached favorites at once when there are any, and otherwise shows a loading
     * indicator. In both cases it then requests up to 500 favorites from the server, and the
     * callback replaces the list.
     */
    public void loadFavorites() {
        setEmptyHintVisible(false);
        List<QobuzBaseItem> localFavoritesTracks = QobuzDataActions.getCachedFavorites("tracks", 500);
        if (localFavoritesTracks == null || localFavoritesTracks.isEmpty()) {
            if (AppConfig.customLoadingDialog) {
                // The custom dialog is configured through the shared progressDialogItem fields
                // before it is shown.
                progressDialogItem.cxt = getActivity();
                progressDialogItem.message = SkinResourcesUtils.getString("");
                progressDialogItem.visible = true;
                progressDialogItem.bNavigationBackClick = true;
                progressDialogItem.bAutoDefineDialog = true;
                showProgressDialog(progressDialogItem);
            } else {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResourcesUtils.getString("qobuz_Loading____"));
            }

        } else {
            // Uses the same rule as the callback: a non-empty current list is replaced by a copy,
            // an empty one by the cached list itself.
            if (favoriteTracks != null && favoriteTracks.size() > 0) {
                favoriteTracks = new ArrayList<>(localFavoritesTracks);
            } else {
                favoriteTracks = localFavoritesTracks;
            }
            refreshList();
        }

        // Sent even when the cache filled the list, so server changes replace the cached view.
        QobuzDataActions.requestFavorites("tracks", 500, callback);
    }

    /**
     * Posts to the main thread so that filter passes on the executor can call it; making the hint
     * visible also resets its text from the skin strings.
     */
    private void setEmptyHintVisible(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    infoLayout.setVisibility(View.VISIBLE);
                    String text_hint = SkinResourcesUtils.getString("qobuz_No_tracks_added_to_favorites");
                    emptyHint.setText(text_hint);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts the tracks the adapter currently shows, which are text-filtered, into AlbumInfo
     * entries for the popup. Items that are not tracks, or that convert to null, are skipped, and
     * selectedIndex is the adapter position from the last More click.
     */
    @Override
    protected void showOptionsPopup(View view) {
        List<AlbumInfo> infoList = new ArrayList<>();
        List<QobuzBaseItem> adapterData = adapter.getData();
        if (adapterData != null) {
            for (QobuzBaseItem i : adapterData) {
                if (i instanceof SearchTracksItem) {
                    SearchTracksItem track = (SearchTracksItem)i;
                    AlbumInfo albumInfo = track.convertAlbums(track);
                    if (albumInfo != null) {
                        infoList.add(albumInfo);
                    }
                }
            }
        }

        setOptionAlbums(infoList, selectedIndex);
        setShowOptions(true);
        // The option list is refreshed before it is handed to the popup, so the popup gets the
        // current items.
        refreshOptionList();
        albumPopup.setOptionItems(optionItems);
        albumPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        albumPopup.setOnCancelListener(() -> hideOptionMenu());
        albumPopup.setOnOptionClickListener((itemID, list) -> onMenuItemSelected(itemID, list));
    }

    /**
     * Depends on initViews having set listView, adapter and filterEditText; onCreateView calls
     * them in that order.
     */
    @Override
    public void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh mode is disabled in initViews; this listener only ends a refresh
                // without reloading anything.
                listView.onRefreshComplete();
            }
        });

        adapter.setOnItemClickListener(new QobuzTracksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current filtered data, not favoriteTracks.
                QobuzBaseItem item = adapter.getTrack(position);
                if(item instanceof SearchTracksItem){
                    playFavoriteTrack((SearchTracksItem)item);
                }
            }
        });

        adapter.setOnMoreClickListener(new QobuzTracksAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Stores the position, item and searchUrl that showOptionsPopup and handleOption
                // read later, then passes the item's id to the inherited playTrackById.
                selectedIndex = position;
                selectedItem = adapter.getTrack(position);
                if (selectedItem != null) {
                    searchUrl = selectedItem.searchUrl;
                    playTrackById(selectedItem.id);
                }
            }
        });

        filterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since filtering already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityHelper.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queues a new filter pass; because the executor has one thread, the
                // last pass queued uses the latest text.
                filterText = s.toString();
                refreshList();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // resources is read before super.onCreate, and read again in initViews.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that this value is the one that remains.
        canRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so views, listeners and page data are set
        // up only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_favorite_tracks, null);
            initViews();
            bindListeners();
            initPageData();
            ViewUtils.updateSkin(rootView, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Existing data is only re-filtered, which picks up genre changes; an empty list triggers
        // a full load.
        if (favoriteTracks != null && favoriteTracks.size() > 0) {
            refreshList();
        } else {
            loadFavorites();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets passes already queued finish, and nulling the field makes refreshList
        // create a new executor if it is called later.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        container = (RelativeLayout) rootView.findViewById(R.id.container);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.vinfolayout);
        emptyHint = (TextView) rootView.findViewById(R.id.vemptyHint);

        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        // Pull-to-refresh is turned off, which matches the refresh listener doing no reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.linkColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        filterEditText = rootView.findViewById(R.id.qobuz_favorite_filter_et);
        filterEditText.setHint("Filter my tracks");
        rootView.findViewById(R.id.qobuz_favorite_sort).setVisibility(View.GONE);
        initPageView(rootView);

        // Created here because bindListeners and every filter pass use it; until then, filter
        // passes skip the update.
        adapter = new QobuzTracksAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    /**
     * Observer hook: a genre-filter change message, or a menu message that a fragment was hidden,
     * queues a fresh filter pass.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) arg;
            if (messageItem.getType() == MessageType.Type_Favorites_Filter_Genres) {
                refreshList();
            }
        } else if (arg instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) arg;
            if (messageMenuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshList();
            }
        }
    }
}
