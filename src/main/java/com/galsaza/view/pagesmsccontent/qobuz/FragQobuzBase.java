/*
 * Base fragment for Qobuz pages that shows a per-track options popup and carries out the chosen
 * action. requestTrackPlayback first checks whether the chosen track is a favorite.
 * showOptionsPopup then builds the album list from searchTracks or playItems, and buildOptionList
 * fills the rows. handleOptionClick dispatches on option_Type to favorites, add to playlist, play
 * next, see artist or see album. Play next reads the device queue through QueueCallback and its
 * chained callbacks, which share sourceItem, playQueue and the popup with this fragment. The
 * handler carries callback results back to the UI, isActive drops favorite-check results once the
 * popup was cancelled or used, and login-status messages open account dialogs.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.common.adapter.ContentAdapter;
import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.playlist.qobuz.config.QobuzFeatureConfig;
import com.galsaza.action.qobuz.QobuzConfig;
import com.galsaza.action.qobuz.QobuzDataActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.DataItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.ProgressDialogHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.AlbumListPopup;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQobuzBase extends FragTabBackBase {

    /**
     * Built with the no-argument constructor, so its posts run on the looper of the thread that
     * created the fragment. Network and queue callbacks go through it before touching views or the
     * popup.
     */
    private Handler handler = new Handler();
    /**
     * When false, onResume leaves the list view's pull-to-refresh mode alone; the grid view does
     * not check it.
     */
    public boolean canRefresh = true;
    public CusDialogProgItem progressDialogItem = new CusDialogProgItem();
    /**
     * Only its nullness is read here: update shows the account-changed dialog on a login only
     * while it is still null.
     */
    protected ContentAdapter adapter;
    /**
     * Reused by every play next: handleOptionClick clears and refills it, and QueueCallback and
     * AddTrackCallback insert tracks under it.
     */
    public SourceItemBase sourceItem = new SourceItemBase();

    @Override
    public void initProgressDialog() {
        super.initProgressDialog();
        if (progressDialogItem == null) {
            progressDialogItem = new CusDialogProgItem();
        }
        progressDialogItem.cxt = getActivity();
        progressDialogItem.message = "";
        progressDialogItem.visible = false;
        progressDialogItem.bNavigationBackClick = true;
        progressDialogItem.bAutoDefineDialog = true;
        showProgressDialog(progressDialogItem);
    }

    @Override
    public void showProgressDialog(CusDialogProgItem item) {
        super.showProgressDialog(item);
        ProgressDialogHelper.getInstance().update(item);
    }

    /**
     * Static, so one flag is shared by every instance; the first instance whose update sees a
     * login-status message while it is set clears it and skips that message.
     */
    public static boolean suppressLoginNotice;
    private Resources resources;
    protected PTRGridView gridView;
    protected PTRListView listView;
    /**
     * Set by the favorite check before the popup opens; it picks the icon and title of option 3
     * and whether clicking that row adds or removes the favorite.
     */
    protected boolean isFavorite = false;
    /**
     * Index of the chosen track: requestTrackPlayback, the favorite actions and handleOptionClick
     * read searchTracks at it, and showOptionsPopup passes it to the popup as the selected album.
     */
    protected int selectedIndex = 0;
    /**
     * When non-null, the popup is built from these and the selected entry's id drives the favorite
     * check; when null, playItems is used instead.
     */
    protected List<SearchTracksItem> searchTracks = null;
    protected List<QobuzPlayItem> playItems = null;
    /** The device queue as last read by play next. */
    protected List<AlbumInfo> playQueue = new ArrayList<>();
    /**
     * Attached to each popup that is shown, only when it is set.
     */
    private PopupWindow.OnDismissListener dismissListener;

    @Override
    public void initPageView(View page) {
        super.initPageView(page);

    }

    /**
     * Switches the current device between a play mode and its shuffled partner. Nothing changes
     * when the device or its info is missing, or when the mode is unknown or already in the
     * requested state. Example: mode 4 with shuffle true becomes 3, while mode 3 with shuffle true
     * leaves newMode at -1 and returns.
     */
    protected void setShuffleMode(boolean shuffle) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        DeviceInfoExt devInfoExt = device.devInfoExt;
        if (devInfoExt == null) {
            return;
        }

        // Each play mode has a shuffled counterpart: 0 <-> 2, 1 <-> 5, 4 <-> 3
        int playMode = devInfoExt.getDlnaPlayMode();
        int newMode = -1;
        switch (playMode) {
            case 0:
                if (shuffle) {
                    newMode = 2;
                }
                break;
            case 1:
                if (shuffle) {
                    newMode = 5;
                }
                break;
            case 2:
                if (!shuffle) {
                    newMode = 0;
                }
                break;
            case 3:
                if (!shuffle) {
                    newMode = 4;
                }
                break;
            case 4:
                if (shuffle) {
                    newMode = 3;
                }
                break;
            case 5:
                if (!shuffle) {
                    newMode = 1;
                }
                break;
            default:
                break;
        }
        // -1 means no change is needed, so no command is sent.
        if (newMode < 0) {
            return;
        }

        PlayerService playerService = WAApplication.instance.getPlayerService();
        if (playerService == null) {
            return;
        }
        playerService.setPlayMode(newMode);
        // Reached only after a player service was found, so the local mode never changes without
        // the command also being sent.
        devInfoExt.setDlnaPlayModeByLocal(newMode);
    }

    /**
     * Marks the popup flow active and starts it with an empty id, so the track comes from
     * searchTracks at selectedIndex. If there is none, the popup opens without a favorite check.
     */
    protected void playTrack() {
        isActive = true;
        requestTrackPlayback("track", "");
    }

    @Override
    protected void showOptionsPopup(View v) {
        // Converts each non-null item of whichever list is in use to an AlbumInfo and drops
        // conversions that return null. The popup shows this list, and playNextTrack reads the
        // selected album back from it.
        List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
        if (searchTracks == null) {
            for (int i = 0; i < playItems.size(); i++) {
                QobuzPlayItem item = playItems.get(i);
                if (item == null) {
                    continue;
                }
                AlbumInfo albumInfo = item.convertToAlbum();
                if (albumInfo != null) {
                    albumInfos.add(albumInfo);
                }
            }
        } else {
            for (int i = 0; i < searchTracks.size(); i++) {
                SearchTracksItem item = searchTracks.get(i);
                if (item == null) {
                    continue;
                }
                AlbumInfo albumInfo = item.convertAlbums(item);
                if (albumInfo != null) {
                    albumInfos.add(albumInfo);
                }
            }
        }
        setPopupAlbums(albumInfos, selectedIndex);

        setPopupEnabled(true);
        // Rebuilds optionItems from the current isFavorite before the popup gets them, so the
        // favorite row reflects the latest check.
        refreshOptionList();
        albumPopup.setOptionItems(optionItems);
        albumPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Cancelling or picking an option clears isActive, so a favorite check still in flight
        // will not reopen the popup.
        albumPopup.setOnCancelListener(() -> {
            isActive = false;
            albumPopup.dismiss();
        });
        // handleOptionClick looks the clicked row up by position in optionItems, the same list
        // just given to the popup.
        albumPopup.setOnOptionClickListener((i, list) -> { // OnItemClick
            isActive = false;
            handleOptionClick(searchTracks, i);
        });
        if (dismissListener != null)
            albumPopup.setOnDismissListener(dismissListener);
    }

    /**
     * Adds searchTracks at selectedIndex under the "track_ids" kind. Both outcomes close the
     * options popup and post a toast naming the track, with the failure text lowercased. A null
     * entry returns with the popup still open.
     */
    private void addTrackToFavorites() {
        SearchTracksItem item = searchTracks.get(selectedIndex);
        if (item == null) {
            return;
        }

        String id = item.id;
        String title = item.title;
        QobuzDataActions.addFavorite("track_ids", id, new QobuzDataActions.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                dismissLoadingDialog();
                if (handler == null) {
                    return;
                }

                handler.post(() -> {
                    WAApplication.instance.showToast(getActivity(),
                        true, title + " " + SkinResources2.getString("qobuz_added_to_favorites"));
                });
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                dismissLoadingDialog();
                if (handler == null) {
                    return;
                }

                handler.post(() -> {
                    WAApplication.instance.showToast(getActivity(),
                        true, title + " " + SkinResources2.getString("qobuz_Added_failed").toLowerCase());
                });
            }
        });
    }

    /**
     * Same lookup as addTrackToFavorites, but it removes the favorite; both outcomes only close
     * the popup and show no toast.
     */
    private void removeTrackFromFavorites() {
        SearchTracksItem item = searchTracks.get(selectedIndex);
        if (item == null) {
            return;
        }

        QobuzDataActions.removeFavorite("track_ids", item.id,
            new QobuzDataActions.QobuzListCallback() {
                @Override
                public void onSuccess(List<QobuzBaseItem> items) {
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(Throwable e, int errorCode) {
                    dismissLoadingDialog();
                }
            });
    }

    /**
     * Despite its name, it only closes the options popup, and always by posting to handler, so the
     * dismiss runs on the handler's thread whichever thread calls it.
     */
    final void dismissLoadingDialog() {
        handler.post(this::dismissOptionsPopup);
    }

    /**
     * Like playTrack, but the given id is used only when searchTracks has no non-null entry at
     * selectedIndex.
     */
    protected void playTrackById(String id) {
        isActive = true;
        requestTrackPlayback("track", id);
    }

    /**
     * Opens the options popup after finding out whether the chosen track is a favorite. A non-null
     * searchTracks entry at selectedIndex overrides trackId, and with no id at all the popup opens
     * at once as not a favorite. Otherwise checkFavorite runs behind a progress indicator, and a
     * failed check counts as not a favorite.
     */
    private void requestTrackPlayback(String type, String trackId) {
        String targetTrackId = trackId;
        if (searchTracks != null && searchTracks.size() > selectedIndex) {
            SearchTracksItem item = searchTracks.get(selectedIndex);
            if (item != null) {
                targetTrackId = item.id;
            }
        }

        if (TextUtils.isEmpty(targetTrackId)) {
            // A false isActive means the flow was already cancelled or used, so nothing opens.
            if (!isActive) {
                return;
            }
            isFavorite = false;
            showOptionsPopup(rootView);
            return;
        }

        // Both callbacks below hide this progress before checking isActive, so it is cleared even
        // when their result is dropped.
        ActivityHelper.showProgress(getActivity(), 10000);
        QobuzDataActions.checkFavorite(type, targetTrackId,
            new QobuzDataActions.FavoriteStatusCallback() {
                @Override
                public void onFailure(Exception e) {
                    ActivityHelper.hideProgress(getActivity());
                    if (!isActive) {
                        return;
                    }

                    // isFavorite is set inside the posted task, right before showOptionsPopup
                    // reads it through refreshOptionList.
                    handler.post(() -> {
                        isFavorite = false;
                        showOptionsPopup(rootView);
                    });
                }

                @Override
                public void onResult(boolean isFavorites) {
                    ActivityHelper.hideProgress(getActivity());
                    if (!isActive) {
                        return;
                    }

                    handler.post(() -> {
                        isFavorite = isFavorites;
                        showOptionsPopup(rootView);
                    });
                }
            });
    }

    private void dismissOptionsPopup() {
        albumPopup.dismiss();
    }

    /**
     * Dispatches on the clicked row's option_Type, not its position, because the play-next row is
     * left out in some configurations and that shifts the rows after it. Types 5 and 3 return
     * early and leave closing the popup to their own paths. Types 4, 6, 7 and any other type close
     * it at the end, unless the selected track is null.
     */
    protected void handleOptionClick(List<SearchTracksItem> items, int position) {
        SongOptionItem songOptionItem = optionItems.get(position);
        byte optionType = songOptionItem.option_Type;
        if (optionType == 5) {
            // Resets the shared sourceItem and describes the current queue for the insert
            // QueueCallback may make; Quality is the configured quality turned into a string.
            sourceItem.clear(sourceItem);
            sourceItem.Name = "CurrentQueue";
            sourceItem.Source = "Qobuz";
            sourceItem.SearchUrl = getSearchUrl();
            sourceItem.isRadio = false;
            sourceItem.Quality = "" + QobuzConfig.getInstance().getQuality();
            playNextTrack(songOptionItem);
            return;
        }

        if (optionType == 3) {
            if (isFavorite) {
                removeTrackFromFavorites();
            } else {
                addTrackToFavorites();
            }
            return;
        }

        if (optionType == 4) {
            // Sends a one-track release built from the selected search track to
            // TabQobuzMgtActivity; the track's id and title fill both extras.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            SearchTracksItem selectedTrack = items.get(selectedIndex);
            if (selectedTrack == null) {
                return;
            }

            QobuzNewReleasesItem albumInfo = new QobuzNewReleasesItem();
            albumInfo.artist_name = selectedTrack.album_artist_name;
            albumInfo.title = selectedTrack.title;
            albumInfo.id = selectedTrack.id;

            NewReleaseDetailTracks detailTracks = new NewReleaseDetailTracks();
            detailTracks.id = selectedTrack.id;
            detailTracks.title = selectedTrack.title;

            intent.putExtra("TabQobuzMgtActivity_data_item", albumInfo);
            // The cast holds because the list returned by Arrays.asList implements Serializable.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(detailTracks));
            startActivity(intent);
        } else if (optionType == 6) {
            SearchTracksItem selectedTrack = items.get(selectedIndex);
            if (selectedTrack == null) {
                return;
            }

            // Shows the artist page in the parent's navigation stack when this fragment is nested,
            // otherwise in the activity's vfrag container.
            FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
            QobuzNewReleasesItem releasesItem = new QobuzNewReleasesItem();
            releasesItem.artist_name = selectedTrack.album_artist_name;
            releasesItem.artist_id = selectedTrack.album_artist_id;
            fragment.setArtistItem(releasesItem);
            if (getParentFragment() != null) {
                FragmentNavigator.pushFragment(getParentFragment(), fragment, true);
            } else {
                switchFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        } else if (optionType == 7) {
            SearchTracksItem selectedTrack = items.get(selectedIndex);
            if (selectedTrack == null) {
                return;
            }

            FragNewReleaseDetail fragment = new FragNewReleaseDetail();
            // The release item comes from the track's own conversion, with itemType set to 2
            // before the detail page receives it.
            QobuzNewReleasesItem releasesItem = selectedTrack
                .coverReleaseItem(selectedTrack);
            releasesItem.itemType = 2;
            fragment.setReleaseItem(releasesItem);

            if (getParentFragment() != null) {
                FragmentNavigator.pushFragment(getParentFragment(), fragment, true);
            } else {
                switchFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }

        // Closes the popup for types 4, 6, 7 and any unknown type.
        dismissLoadingDialog();
    }

    /**
     * Returns an empty string here; subclasses can override it to give the play-next sourceItem
     * its SearchUrl.
     */
    protected String getSearchUrl() {
        return "";
    }

    private void showAccountChangedDialog() {
        QobuzTipDialog.show(getActivity(), "",
            SkinResources2.getString("qobuz_Qobuz_account_has_been_changed"),
            SkinResources2.getString("qobuz_I_got_it"), this::onAccountChangedConfirmed);
    }

    /**
     * Sets the static needsRefresh flag on RUDY_BaseFragment, rebuilds the side menu and, inside
     * MusicContentPagersActivity, pops every fragment.
     */
    private void onAccountChangedConfirmed(View v) {
        QobuzTipDialog.dismiss();

        RUDY_BaseFragment.needsRefresh = true;
        MenuSlideManager.getInstance().refreshMenu();
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).popAllFragments();
        }
    }

    private void showLogoutDialog() {
        QobuzTipDialog.show(getActivity(), "",
            SkinResources2.getString("qobuz_Qobuz_account_has_logout"),
            SkinResources2.getString("qobuz_I_got_it"), this::openQobuzLoginPage);
    }

    /**
     * Chooses the web or the native login page. When nested, it replaces the parent's current
     * page; otherwise it clears the activity's fragment stack before switching vfrag to the login
     * page.
     */
    private void openQobuzLoginPage(View v) {
        QobuzTipDialog.dismiss();

        if (QobuzFeatureConfig.useWebLogin()) {
            if (getParentFragment() != null) {
                FragmentNavigator.replaceFragment(getParentFragment(), new FragQobuzLoginWeb(), true);
            } else {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).popAllFragments();
                }
                switchFragment(getActivity(), R.id.vfrag, new FragQobuzLoginWeb(),
                    true);
            }
        } else {
            FragQobuzLogin fragment = new FragQobuzLogin();
            if (getParentFragment() != null) {
                FragmentNavigator.replaceFragment(getParentFragment(), fragment, true);
            } else {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).popAllFragments();
                }
                switchFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // resources is assigned before super.onCreate, so it is already set while the inherited
        // onCreate runs.
        resources = WAApplication.instance.getResources();

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter && anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
        }

        return anim;
    }

    /**
     * Empty hook for subclasses that runs once an entering transition animation ends; it is not
     * called when there is no animation.
     */
    protected void onAnimationFinished() {

    }

    @Override
    public void onResume() {
        super.onResume();
        enableRefreshMode();
        // pages that load (or show again) their list each time they show
        loadDataDelayed();
    }

    /**
     * Turns on pulling from both ends for the grid whenever it exists, and for the list only when
     * canRefresh is true; views that are still null are skipped.
     */
    private void enableRefreshMode() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }

        if (listView != null && canRefresh) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
        }
    }

    @Override
    public void refreshOptionList() {
        if (!isOptionsAvailable()) {
            return;
        }

        if (optionItems != null) {
            optionItems.clear();
        }

        buildOptionList();
    }

    /**
     * Appends rows in the order favorite (3), add to playlist (4), optional play next (5), see
     * artist (6) and see album (7); handleOptionClick reads the type back from the row.
     */
    protected void buildOptionList() {
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;

        if (isFavorite) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinResources2.getString("qobuz_Delete_from_Favorites");
        } else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinResources2.getString("qobuz_Add_to_Favorites");
        }

        optionItems.add(item);

        SongOptionItem addToPlaylist = new SongOptionItem();
        addToPlaylist.bVisible = true;
        addToPlaylist.bEnable = true;
        addToPlaylist.option_Type = 4;
        addToPlaylist.icon_ID = R.drawable.icon_option2;
        addToPlaylist.strTitle = SkinResources2.getString("qobuz_Add_to_Playlists");
        optionItems.add(addToPlaylist);

        // The play-next row appears only when the selected device is not in use and the feature is
        // supported. It is shown but disabled unless the current device's play medium contains
        // SONGLIST-NETWORK or SONGLIST-LOCAL.
        if (!useSelectedDevice && QobuzFeatureConfig.isPlayNextSupported()) {
            SongOptionItem playNext = new SongOptionItem();
            playNext.bVisible = true;
            playNext.bEnable = true;
            playNext.option_Type = 5;
            playNext.icon_ID = R.drawable.icon_option3;
            playNext.strTitle = SkinResources2.getString("qobuz_Play_next");

            DeviceItem device = WAApplication.instance.currentDevice;
            if (device != null) {
                if (device.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                    || device.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL")) {
                    playNext.bEnable = true;
                } else {
                    playNext.bEnable = false;
                }
            } else {
                playNext.bEnable = false;
            }
            optionItems.add(playNext);
        }

        SongOptionItem goToArtist = new SongOptionItem();
        goToArtist.bVisible = true;
        goToArtist.bEnable = true;
        goToArtist.option_Type = 6;
        goToArtist.icon_ID = R.drawable.icon_option4_an;
        goToArtist.strTitle = SkinResources2.getString("qobuz_See_Artist");
        optionItems.add(goToArtist);

        SongOptionItem goToAlbum = new SongOptionItem();
        goToAlbum.bVisible = true;
        goToAlbum.bEnable = true;
        goToAlbum.option_Type = 7;
        goToAlbum.icon_ID = R.drawable.icon_option5_an;
        goToAlbum.strTitle = SkinResources2.getString("qobuz_See_Album");
        optionItems.add(goToAlbum);
    }

    @Override
    public void update(Observable observable, Object object) {
        super.update(observable, object);

        if (object instanceof MessageItem) {
            MessageItem e = (MessageItem) object;
            if (e.getType() == MessageType.Type_Login_Status) {
                DataItem item = e.getMessage();
                // Instances notified after the flag was cleared show their dialogs as usual.
                if (suppressLoginNotice) {
                    suppressLoginNotice = false;
                    return;
                }

                if ((item.bLogin) && adapter == null) {
                    handler.post(this::showAccountChangedDialog);
                } else {
                    handler.post(this::showLogoutDialog);
                }
            }
        }
    }

    /**
     * Queues the selected album to play next on the current device, and a disabled row only closes
     * the popup. The album comes from the popup's own list at its selected index, the list that
     * showOptionsPopup filled. The device must be playing a song list, and a match with the
     * current track gives a "playing" toast instead.
     */
    public void playNextTrack(final SongOptionItem optionItem) {
        if (!optionItem.bEnable) {
            dismissLoadingDialog();
            return;
        }

        AlbumListPopup albumPopup = this.albumPopup;
        final AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);

        DeviceItem item = null;
        item = WAApplication.instance.currentDevice;
        DeviceInfoExt devInfoExt = null;
        if (item != null) {
            devInfoExt = item.devInfoExt;
        }

        if (devInfoExt != null
            && (devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
            || devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            // The match uses equals on title, album and artist, so all three must be the same as
            // the chosen album's.
            AlbumInfo currentPlayingInfo = devInfoExt.getAlbumInfo();
            if (currentPlayingInfo.title.equals(info.title) &&
                currentPlayingInfo.album.equals(info.album) &&
                currentPlayingInfo.artist.equals(info.artist)) {
                WAApplication.instance.showToast(getActivity(), true,
                    SkinResources2.getString("qobuz_The_music_is_playing"));
                dismissLoadingDialog();
                return;
            }

            WAApplication.instance.toggleLoadingDialog(getActivity(), true,
                SkinResources2.getString("qobuz_Please_wait"));
            // The loading dialog opened above is closed by whichever callback in the QueueCallback
            // chain finishes the operation, on success or failure.
            PlaybackService.browseQueue(new QueueCallback(this, info));
        } else {
            WAApplication.instance.showToast(getActivity(), true,
                SkinResources2.getString("qobuz_Unable_to_complete_this_operation"));
            dismissLoadingDialog();
        }
    }

    /**
     * Hands a track source to the alarm picker. SearchUrl is rewritten in place for the selected
     * or the current device, depending on useSelectedDevice, and the source is wrapped with a
     * single empty AlbumInfo. Outside AlarmMusicSelectActivity the item's SearchUrl is still
     * changed, but nothing else happens.
     */
    protected void addToAlarm(SourceItemBase item) {
        DeviceItem deviceItem = useSelectedDevice ? WAApplication.instance.selectedDevice : WAApplication.instance.currentDevice;
        item.SearchUrl = QobuzFeatureConfig.buildSearchUrl(deviceItem, item.SearchUrl);
        SourceAlbumInfo info = new SourceAlbumInfo(item, Collections.singletonList(new AlbumInfo()));
        AlarmContextItem alarmContextItem = new AlarmContextItem("Qobuz", info);
        alarmContextItem.setName(item.Name);
        FragmentActivity activity = getActivity();
        if (activity instanceof AlarmMusicSelectActivity) {
            ((AlarmMusicSelectActivity) activity).onMusicSelected(alarmContextItem);
        }
    }
}
