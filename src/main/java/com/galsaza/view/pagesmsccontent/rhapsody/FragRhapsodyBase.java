/*
 * Base fragment for the streaming-music content pages: it holds the shared list, grid and scroll
 * views, a handler, and the handlers for every action offered on the entry selected in albumPopup,
 * such as play now, queue, play next, favorite, library, playlist and station. Each action reads
 * the popup's selected entry, requires a RhapsodyAlbumInfo, starts an asynchronous API or
 * PlaybackService call, and then dismisses the popup. Success callbacks refresh the cached lists
 * and call the empty onAlbumSelected, onTrackSelected and onStationSelected hooks for subclasses.
 * A static source flag set by setRhapsody picks the source name used in API calls and queue
 * entries, and decides which login message closes the popups. Lifecycle callbacks save and restore
 * the scroll position, pause and resume image loading, and drop pending handler work when paused.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.NapsterApi;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.model.tidal.obervable.LoginStatus;
import com.galsaza.model.tidal.obervable.MessageItem;
import com.galsaza.model.tidal.obervable.MessageType;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.dlg.AlbumListPopup;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.banner.BannerBitmapUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinResources2;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragRhapsodyBase extends FragTabBackBase {
    /**
     * Uses the runtime class, so log lines carry the concrete subclass's simple name rather than
     * this base class's name.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * The three refreshable views are assigned by subclasses; setRefreshModes configures whichever
     * of them is non-null on each resume.
     */
    protected PTRListView listView;
    protected Resources resources;
    protected PTRScrollView scrollView;
    protected PTRGridView gridView;
    /**
     * Set to true in onResume; nothing in this class sets it back to false.
     */
    boolean isResumed = false;
    /**
     * Created with the constructing thread's looper. Callbacks post their UI work here, and
     * onPause removes every pending runnable, including the delayed dialog hides and the delayed
     * track refresh.
     */
    protected Handler handler = new Handler();
    /** The device queue as last read by play next. */
    protected List<AlbumInfo> queueItems = new ArrayList<>();
    /**
     * Scroll offset of the scroll view, saved in onPause and posted back in onActivityCreated; it
     * starts at 0.
     */
    int scrollPosition = 0;
    /**
     * Static, so every instance shares the same source choice; it starts as true until setRhapsody
     * changes it.
     */
    private static boolean isRhapsody=true;

    /**
     * Replaces the fragment in a container with the slide animations, optionally on the back
     * stack. It quietly does nothing when the activity or its fragment manager is null.
     */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, boolean hasBackStack) {

        // When the override flag is set and an override id other than -1 is stored, that id wins
        // over the containerId the caller passed in.
        if (overrideContainerId!=-1&&useOverrideContainer)
        {
            containerId= overrideContainerId;
        }
        if (activity == null) {
            return;
        }
        FragmentManager xfragmentManager = activity.getSupportFragmentManager();
        if (xfragmentManager == null) {
            return;
        }

        FragmentTransaction xtransaction = xfragmentManager.beginTransaction();
        // The four-argument form also sets the pop animations, which play when this entry is later
        // popped off the back stack; the two-argument form sets only enter and exit.
        if (AppConfig.useFourWayFragmentAnimations) {
            xtransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        } else {
            xtransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        }

        if (xtransaction == null) {
            return;
        }
        // replace removes whatever fragment currently sits in the container before adding the new
        // one.
        xtransaction.replace(containerId, fragment);

        if (hasBackStack) {
            // A null name is used, so a Back press simply pops to the previous fragment.
            xtransaction.addToBackStack(null);
        }
        // commit() is asynchronous, and it throws IllegalStateException if it is called after the
        // activity has saved its state.
        xtransaction.commit();
    }



    /**
     * Changes the static flag and the API's static sourceName together, so that getSourceName and
     * the API agree. Every live instance sees the new value.
     */
    public static void setRhapsody(boolean rhapsody) {
        isRhapsody = rhapsody;
        NapsterApi.sourceName = rhapsody ? "Rhapsody" : "AldiLife";
    }
    /**
     * Kept so that a later showUpgradeDialog, dismissPopupsAndDialog or hideAllPopups can close
     * this dialog; it is set back to null when dismissed there.
     */
    private ConfirmDialog2 napsterDialog=null;

    /**
     * A dialog that is still showing is dismissed first, so at most one upgrade dialog is open at
     * a time.
     */
    private void showUpgradeDialog() {
        Dialog dlg = napsterDialog;
        if (dlg != null && dlg.isShowing()) {
            napsterDialog.dismiss();
            napsterDialog = null;
        }

        napsterDialog = new ConfirmDialog2(getActivity(), R.style.CustomDialog);
        napsterDialog.show();
        // The message joins three localized sentences, so line wrapping is turned on and both side
        // margins are set to the width_10 dimension.
        napsterDialog.messageView.setSingleLine(false);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) napsterDialog.messageView.getLayoutParams();
        layoutParam.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
        layoutParam.rightMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
        napsterDialog.messageView.setLayoutParams(layoutParam);
        napsterDialog.setTitle(SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Upgrade_today_for_unlimited_access_to_endless_music_"));
        String msg = SkinResources2.getString("napster_Unlimited_access_to_millions_of_songs")
                + " " + SkinResources2.getString("napster_Download_any_song__album_or_playlist") + " " + SkinResources2.getString("napster_Play_on_mobile__web_and_home_audio_devices");
        napsterDialog.setMessage(msg);
        napsterDialog.setNegativeText(SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Not_right_now"));
        napsterDialog.setPositiveText(SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Upgrade"));
        napsterDialog.setButtonsEnabled(true);
        // Touches outside the dialog do not close it; only the two buttons do.
        napsterDialog.setCanceledOnTouchOutside(false);
        napsterDialog.setDialogListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                // Opens the account page for the active source in whatever app handles
                // ACTION_VIEW. startActivity throws ActivityNotFoundException if no app can handle
                // it.
                napsterDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(isRhapsody()?"http://account.rhapsody.com":"https://www.aldilife.com/de/aktion");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                napsterDialog.dismiss();
            }
        });
    }

    /**
     * Called on every resume. Mode.BOTH allows pulling from both ends, and the list's footer
     * loading layout gets 40%-white text at size 14.
     */
    private void setRefreshModes() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
            listView.getLoadingLayoutProxy(false, true).setLoadingTextColor(WAApplication.instance.getResources().getColorStateList(R.color.percent_40_white));
            listView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (scrollView != null) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.setJustScrolling(true);
            // Runs on every resume, so the scroll view is moved to y=20 each time the page comes
            // back.
            scrollView.getRefreshableView().smoothScrollTo(0, 20);
        }
    }

    @Override
    protected int getTabType() {
        return 1;
    }

    public static boolean isRhapsody() {
        return isRhapsody;
    }

    /**
     * Reads the cached station favorites without waiting. An empty cache shows item 11 and hides
     * 12; otherwise it searches by id. For example, with favorites ids [a, b] and station b, item
     * 11 is hidden and 12 is shown.
     */
    protected void refreshStationFavorite(Station station) {

        List<Station> stations = NapsterApi.getStationFavorites(deviceId);
        boolean isExist = false;

        // A null list is handled the same way as an empty one, so the station is treated as not
        // yet a favorite.
        if (stations == null || stations.size() == 0) {
            setItemVisible(11, true);
            setItemVisible(12, false);
        } else {
            for (int i = 0; i < stations.size(); i++) {
                if (stations.get(i).id.equals(station.id)) {
                    isExist = true;
                    break;
                }
            }
            setItemVisible(11, !isExist);
            setItemVisible(12, isExist);
        }

    }

    /**
     * Refetches the stations and then recomputes items 11 and 12 against the fresh cache.
     */
    protected void checkStationFavorite(Station station) {
        NapsterApi.fetchStations(deviceId, new ListCallback() {
            @Override
            public void onSuccess(List items) {
                // An empty result returns without touching items 11 and 12, so they keep whatever
                // visibility they already had.
                if (items == null || items.size() == 0) {
                    return;
                }
                // When a popup exists but is no longer showing, the new state is not pushed into
                // it; onShowPage(pageView) re-displays the page only while the popup is up or
                // absent.
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }
                refreshStationFavorite(station);
                onShowPage(pageView);
            }

            @Override
            public void onFailure(Throwable cause) {

            }
        }, true);

    }

    /**
     * Same membership check as for stations, but over the first 999 track favorites from offset 0,
     * driving items 7 and 8; a track beyond that range counts as not found.
     */
    protected void refreshTrackFavorite(Tracks track) {

        List<Tracks> tracks = NapsterApi.getTrackFavorites(deviceId, 999, 0);
        boolean isExist = false;
        if (tracks == null || tracks.size() == 0) {
            setItemVisible(7, true);
            setItemVisible(8, false);
        } else {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).id.equals(track.id)) {
                    isExist = true;
                    break;
                }
            }
            setItemVisible(7, !isExist);
            setItemVisible(8, isExist);
        }

    }

    /**
     * Asks the server whether this one track is a favorite, instead of scanning the cached list.
     */
    protected void fetchTrackFavorite(Tracks track) {
        NapsterApi.checkTrackFavorite(deviceId, track.id, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                // An error is handled as "not a favorite": item 7 is shown and item 8 hidden
                // before the page is re-displayed.
                setItemVisible(7, true);
                setItemVisible(8, false);
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }
                onShowPage(pageView);
            }

            @Override
            public void onSuccess(Object o) {

                // A null response returns without changing the items or re-displaying the page.
                if (o == null) {
                    return;
                }
                ResponseData ddata = (ResponseData) o;
                String result = ddata.body;
                // The raw body is matched case-insensitively: any body containing "id" or "tra"
                // (for example one containing "tracks") counts as a favorite and shows item 8.
                if (result.toLowerCase().contains("id") || result.toLowerCase().contains("tra")) {
                    setItemVisible(7, false);
                    setItemVisible(8, true);
                } else {
                    setItemVisible(7, true);
                    setItemVisible(8, false);
                }
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }
                onShowPage(pageView);

            }
        });
    }

    /**
     * Library membership over the first 999 cached library tracks, driving items 4 and 5 the same
     * way the favorite check drives 7 and 8.
     */
    protected void refreshTrackInLibrary(Tracks track) {
        List<Tracks> tracks = NapsterApi.getTrackLibrary(deviceId, 999, 0);
        boolean isExist = false;
        if (tracks == null || tracks.size() == 0) {
            setItemVisible(4, true);
            setItemVisible(5, false);
        } else {
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).id.equals(track.id)) {
                    isExist = true;
                    break;
                }
            }
            setItemVisible(4, !isExist);
            setItemVisible(5, isExist);
        }
    }

    /**
     * Unlike checkStationFavorite, there is no empty-list early return here, so an empty library
     * still runs refreshTrackInLibrary, which shows item 4 and hides item 5.
     */
    protected void loadTrackLibrary(Tracks track) {

        NapsterApi.fetchTrackLibrary(deviceId, 999, 0, new ListCallback<Tracks>() {
            @Override
            public void onSuccess(List<Tracks> items) {
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }
                refreshTrackInLibrary(track);
                onShowPage(pageView);
            }

            @Override
            public void onFailure(Throwable cause) {

            }
        }, false);
    }

    /**
     * Moves the popup's selected track to the next position in the device queue. It reads the
     * current queue; if the track is absent it inserts it at position 1, and if present it deletes
     * it at its position and then inserts it at 1. The popup is dismissed right after the browse
     * is started, before any result comes back.
     */
    @Override
    public void playNextTrack() {
        if (!isReady()) {
            return;
        }
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        // The device must report a play medium containing SONGLIST-NETWORK or SONGLIST-LOCAL.
        // Otherwise a toast is shown and the popup closes; updateSongListButton disables item 6
        // under the same condition.
        if (currentDevice == null || !(currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Unable_to_complete_this_operation"));
            if (albumPopup != null && albumPopup.isShowing()) {
                albumPopup.dismiss();
            }
            return;
        }
        // Assumes albumPopup is set and that selectedIndex is a valid index into albumList.
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (!(item instanceof RhapsodyAlbumInfo)) {
            if (albumPopup != null && albumPopup.isShowing()) {
                albumPopup.dismiss();
            }
            return;
        }
        AlbumInfo currentItem = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
        RhapsodyAlbumInfo playitem = (RhapsodyAlbumInfo) item;
        // A track is treated as already playing when its title, album and artist all equal the
        // device's current album info; then only a toast is shown.
        if (currentItem.title.equals(playitem.title) && currentItem.album.equals(playitem.album) && currentItem.artist.equals(playitem.artist)) {
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_The_music_is_playing"));
            if (albumPopup != null && albumPopup.isShowing()) {
                albumPopup.dismiss();
            }
            return;
        }

        // The loading dialog stays up until one of the callbacks below hides it.
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Please_wait"));
        PlaybackService.browseCurrentQueue(new PlayerService.PlayerQueueCallback() {
            @Override
            public void onFailure(Throwable cause) {
                // Posted to the handler so the dialog and the toast run on the handler's thread
                // rather than on the callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
                    }
                });
            }

            @Override
            public void onSuccess(SourceCurrentQueueItem message) {
                // Cleared and refilled so that queueItems mirrors this browse only.
                if (queueItems != null) {
                    queueItems.clear();
                }
                for (int i = 0; i < message.tracksList.size(); i++) {
                    AlbumInfo albumInfo = message.tracksList.get(i);
                    queueItems.add(albumInfo);
                }
                // An empty queue is reported as a failure, and nothing is inserted.
                if (queueItems == null || queueItems.size() <= 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
                        }
                    });
                    return;
                }
                boolean isExist = false;
                // The index is 1-based and counts up past every entry that does not match, so a
                // match at the third entry gives 3. A match needs equal title and album, plus
                // either an equal artist or an equal creator.
                int index = 1;
                for (AlbumInfo albumInfo : queueItems) {
                    if (albumInfo.title.equals(item.title) && albumInfo.album.equals(item.album) && (albumInfo.artist.equals(item.artist) || albumInfo.creator.equals(item.creator))) {
                        isExist = true;
                        break;
                    }
                    index++;
                }
                if (!isExist) {
                    // The queue source entry is built the same way here and in the delete branch;
                    // only Source depends on the current source flag.
                    SourceItemBase sourceItem = new SourceItemBase();
                    sourceItem.Name = "CurrentQueue";
                    sourceItem.Source = getSourceName();
                    sourceItem.SearchUrl = "";
                    sourceItem.isRadio = false;
                    sourceItem.Quality = "2";
                    // Inserts the selected item at position 1, and the success toast names the
                    // track.
                    PlaybackService.insertToQueue(sourceItem, item, 1, new QueueCallback() {
                        @Override
                        public void onSuccess(Map resultData) {
                            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                            String msg = SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Next_To_Play") + " " + playitem.RhapsodyTracks.name;
                            WAApplication.instance.showToast(getActivity(), true, msg);
                        }

                        @Override
                        public void onFailure(Throwable cause) {
                            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
                        }
                    });
                    return;
                }
                // The track is already queued: remove it first, then insert it again as the next one
                int finalIndex = index;
                // The copy is needed because index changes inside the loop, and Java lets the
                // anonymous class capture only effectively final locals. The range
                // finalIndex..finalIndex removes exactly one entry.
                PlaybackService.deleteQueueRange(finalIndex, finalIndex, new QueueCallback() {
                    @Override
                    public void onSuccess(Map resultData) {

                        SourceItemBase sourceItem = new SourceItemBase();
                        sourceItem.Name = "CurrentQueue";
                        sourceItem.Source = getSourceName();
                        sourceItem.SearchUrl = "";
                        sourceItem.isRadio = false;
                        sourceItem.Quality = "2";
                        PlaybackService.insertToQueue(sourceItem, item, 1, new QueueCallback() {
                            @Override
                            public void onSuccess(Map resultData) {
                                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                                String msg = SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Next_To_Play") + " " + playitem.RhapsodyTracks.name;
                                WAApplication.instance.showToast(getActivity(), true, msg);
                            }


                            @Override
                            public void onFailure(Throwable cause) {
                                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        // When the delete fails, no insert is tried; the dialog is hidden and a
                        // failure toast is posted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
                            }
                        });

                    }
                });
            }
        });
        // The popup closes immediately, and the results arrive later as toasts.
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    @Override
    public void playStation() {
        if (!isReady()) {
            return;
        }
        if (isSubscriptionExpired()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        Tracks currentTrack = rAlbum.RhapsodyTracks;

        NapsterSourceItem station = new NapsterSourceItem();
        // The station is named after the track with " Station" appended, and its owner is taken
        // from the user info for this device and source.
        station.Name = currentTrack.name + " Station";
        station.Source = getSourceName();
        RhapsodyGetUserInfoItem userinfo = RhapsodyActionManager.getInstance().getUserInfo(deviceId, getSourceName());
        station.loginUserName = userinfo.username;
        station.SearchUrl = String.format(RhapsodyUrls.getStationSearchUrl(), currentTrack.id);
        station.isRadio = false;

        RhapsodyGetUserInfoItem loginuser = RhapsodyActionManager.getInstance().getDefaultUserInfo(getSourceName());
        // Login mode 1, with the default user's name as userID, is used only when that user's msg
        // equals "Auto_Define"; in every other case isLogin is 0 and no userID is set.
        if (loginuser != null && loginuser.msg != null && loginuser.msg.equals("Auto_Define")) {
            station.isLogin = 1;
            station.userID = loginuser.username;
        } else {
            station.isLogin = 0;
        }

        // The queue is passed a single empty AlbumInfo with start index 0; no track entries are
        // supplied from here.
        PlaybackService.playSourceQueue(station, Arrays.asList(new AlbumInfo()), 0);

        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
        // Shows a loading dialog that hides itself after 4 s, unless onPause removes that pending
        // hide first.
        showLoading(true);
    }

    /**
     * Adds the selected entry's album to the favorites. On success it refetches the album
     * favorites cache and calls the onAlbumSelected hook; on error it shows a toast.
     */
    @Override
    public void favoriteAlbum() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo album = (RhapsodyAlbumInfo) item;
        NapsterApi.addAlbumToFavorites(deviceId, album.RhapsodyAlbum.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshAlbumList();
                onAlbumSelected(album.RhapsodyAlbum);
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Loads the image as a Bitmap, caching it on disk, and on success scales it into the view with
     * FIT_XY. It returns early once the fragment is detached, because the loader needs the
     * activity; the error callback does nothing.
     */
    protected void loadAlbumArt(ImageView view, String url) {
        if (getActivity() == null) {
            return;
        }
        ImageLoadConfig _config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_002)
                .build();
        GlideMgtUtil.loadBitmap(getActivity(), url, _config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap resource) {
                BannerBitmapUtils.setBannerImageScaled(view, resource, ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Plays the selected track on the device. On success it schedules the delayed track-cache
     * refresh (2 s) and calls onTrackSelected with mode 0.
     */
    @Override
    public void playTrackNow() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.playTrack(deviceId, rAlbum.RhapsodyTracks.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshTrackListDelayed();
                onTrackSelected(rAlbum.RhapsodyTracks, 0);
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Unable_to_complete_this_operation"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Queues the selected track. On success it refetches the track library at once (not delayed)
     * and calls onTrackSelected with mode 2.
     */
    @Override
    public void addTrackToQueue() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.queueTrack(deviceId, rAlbum.RhapsodyTracks.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshTrackList();
                onTrackSelected(rAlbum.RhapsodyTracks, 2);
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Both lookups are made inside the given view, and nothing happens if it has no empty layout.
     * A null or empty showString leaves the previous text in place.
     */
    protected void showEmptyView(View view, boolean visible, String showString) {
        RelativeLayout empty_layout = view.findViewById(R.id.emtpy_layout);
        if (empty_layout == null) {
            return;
        }
        empty_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView empty_text = view.findViewById(R.id.emtpy_textview);
        if (empty_text != null && !StringUtils.isEmpty(showString)) {
            empty_text.setText(showString);
        }
    }

    /**
     * Toggles the selected station's favorite state; on success it refetches the stations and
     * calls onStationSelected.
     */
    @Override
    public void toggleStation() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.toggleStationFavorite(deviceId, rAlbum.RhapsodyStation.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshStationList();
                onStationSelected(rAlbum.RhapsodyStation);
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Unable_to_complete_this_operation"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * When shown, the dialog is hidden again after delay milliseconds; when not shown, it is
     * hidden immediately. The pending hide is lost if onPause runs first.
     */
    protected void showLoadingDialog(String message, boolean show, long delay) {
        if (show) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, message);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }
            }, delay);
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }

    /**
     * Every call asks the activity to refresh its center page, which requires the host to be a
     * MusicContentPagersActivity. Passing false does not hide a dialog that is already showing.
     */
    protected void showLoading(boolean show) {
        ((MusicContentPagersActivity) getActivity()).refreshCenterPage(true);
        if (show) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Loading____"));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }
            }, 4000);
        }
    }

    /**
     * Used when the account reports being in use elsewhere. It closes the popup and also drops the
     * upgrade dialog reference.
     */
    protected void dismissPopupsAndDialog() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
        if (napsterDialog != null && napsterDialog.isShowing()) {
            napsterDialog.dismiss();
            napsterDialog = null;
        }
    }
    /**
     * Used on logout of the active source. It performs the same dismissals as
     * dismissPopupsAndDialog.
     */
    protected void hideAllPopups() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
        if (napsterDialog != null && napsterDialog.isShowing()) {
            napsterDialog.dismiss();
            napsterDialog = null;
        }
    }

    /**
     * Opens the album page for the selected track's album. Inside a parent fragment it is pushed
     * through FragmentNavigator; otherwise it replaces R.id.vfrag and is added to the back stack.
     */
    @Override
    public void openAlbumDetail() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
        detail.setAlbum(rAlbum.RhapsodyTracks.album);
        if (getParentFragment() != null) {
            FragmentNavigator.pushFragment(getParentFragment(), detail, true);
        } else {
            replaceFragment(getActivity(), R.id.vfrag, detail, true);
        }

        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * The localized cancel label is applied before the superclass shows the page, so every
     * re-display in this class refreshes it.
     */
    @Override
    protected void onShowPage(View pageView) {
        if (albumPopup != null) {
            albumPopup.setCancelText(SkinResources2.getString("napster_Cancel"));
        }
        super.onShowPage(pageView);
    }

    /**
     * With alignBackButtonLeft set, new layout params replace the XML ones. The back button is
     * vertically centered at the left with a width_5 margin, and the title sits right of it with a
     * width_10 margin; any other XML rules are dropped.
     */
    @Override
    public void initPageView(View pageView) {
        super.initPageView(pageView);
        if (AppConfig.alignBackButtonLeft) {
            View back = pageView.findViewById(R.id.rl_back);
            if (back != null) {
                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                backParams.addRule(RelativeLayout.CENTER_VERTICAL);
                backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                back.setLayoutParams(backParams);
            }
            View title = pageView.findViewById(R.id.vtitle);
            if (title != null) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                title.setLayoutParams(titleParams);
            }
        }
    }

    /**
     * Restores the scroll offset saved by onPause; on first creation scrollPosition is 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onActivityCreated");
        if (scrollView != null) {
            // Posted rather than run at once, so the scroll happens after the current lifecycle
            // step has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.getRefreshableView().smoothScrollTo(0, scrollPosition);
                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Resources are taken from the application instance once and kept for the fragment's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (resources == null) {
            resources = WAApplication.instance.getResources();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            // without an animation (as the pages open here) the page has entered at once
            if (enter) {
                onFragmentEntered();
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation ani = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        // With an animation, onFragmentEntered fires when an entering frag_left_in or
        // fragment_enter ends; with any other one, it is never called.
        if (enter && ani != null && (nextAnim == R.anim.frag_left_in || nextAnim == R.anim.fragment_enter)) {
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger2.e("MUZO-UI", "RHAPSODY " + FragRhapsodyBase.this.getClass().getSimpleName() + "  onFragAnimationEnd");
                    onFragmentEntered();
                }
            });
        }

        // The returned animation, with its listener attached when one applies, is the one the
        // fragment manager plays.
        return ani;


    }

    /**
     * Empty hook that subclasses override to start work once the page has fully entered;
     * onCreateAnimation decides when it fires.
     */
    protected void onFragmentEntered() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Closes the popup on destroy so its window is not left open after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onDestroy");
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onDetach");
    }

    /**
     * Removing the handler's callbacks with a null token drops every pending runnable, and image
     * loads for the activity are cancelled. The scroll Y is recorded for onActivityCreated.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onPause");
        handler.removeCallbacksAndMessages(null);
        GlideMgtUtil.cancelAllTasks(getActivity());
        if (scrollView != null) {
            ScrollView view = scrollView.getRefreshableView();
            scrollPosition = view.getScrollY();
        }

    }

    /**
     * Refresh modes are reapplied each time, and the image tasks paused in onPause are resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onResume");
        setRefreshModes();
        isResumed = true;
        GlideMgtUtil.resumeAllTasks(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.e("MUZO-UI", "RHAPSODY " + this.getClass().getSimpleName() + "  onViewCreated");
    }

    /**
     * Unlike loadAlbumArt, this hands the view to the loader directly, with no bitmap conversion
     * and no listener.
     */
    protected void loadStringArtwork(ImageView view, String url) {
        if (getActivity() == null) {
            return;
        }
        ImageLoadConfig _config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_002)
                .build();
        GlideMgtUtil.loadStringRes(getActivity(), view, url, _config, null);
    }

    /**
     * Fire-and-forget refetch with a null callback; it only updates the cache that
     * refreshAlbumLibrary reads.
     */
    protected void refreshAlbumList() {
        NapsterApi.fetchAlbumFavorites(deviceId, null, false);
    }

    /**
     * Refetches the first 999 library tracks with no callback, updating the cache used by
     * refreshTrackInLibrary.
     */
    protected void refreshTrackList() {
        NapsterApi.fetchTrackLibrary(deviceId, 999, 0, null, false);
    }

    /**
     * Refreshes the track cache 2000 ms later through the handler; a pause before then drops the
     * refresh.
     */
    protected void refreshTrackListDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NapsterApi.refreshTrackCache(deviceId, 999, 0, null, false);
            }
        }, 2000);
    }

    /**
     * Refetches the stations with no callback, updating the cache read by refreshStationFavorite.
     */
    protected void refreshStationList() {
        NapsterApi.fetchStations(deviceId, null, true);
    }

    /**
     * Returns the same strings that setRhapsody writes to the API's sourceName, so the two stay in
     * step.
     */
    protected String getSourceName() {
        return isRhapsody() ? "Rhapsody" : "AldiLife";
    }

    /**
     * Observer callback. A logged-out status for the active source hides the popups, while a
     * logout status for the other source falls through to the in-use check and is ignored. An
     * account-in-use message closes the popups whatever source is active.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (isRhapsody && item.getType() == MessageType.Type_Napster_Login_Status) {
                LoginStatus status = item.getMessage();
                Logger2.e("MUZO-UI", "RHAPSODY logout update：" + status.loggedIn);
                if (!status.loggedIn) {
                    // Posted so that the dismissals run on the handler's thread instead of the
                    // notifier's.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideAllPopups();
                        }
                    });
                }
            } else if (!isRhapsody && item.getType() == MessageType.Type_AldiLife_Login_Status) {
                LoginStatus status = item.getMessage();
                Logger2.e("MUZO-UI", "RHAPSODY Aldi logout update：" + status.loggedIn);
                if (!status.loggedIn) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideAllPopups();
                        }
                    });
                }
            } else if (item.getType() == MessageType.Type_Napster_Account_Is_In_Use_In_Another_Location) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopupsAndDialog();
                    }
                });
            }
        }
    }

    /**
     * Removes the selected album by id. On success it refetches the album favorites, but it calls
     * no selection hook.
     */
    @Override
    public void removeAlbumFromLibrary() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo album = (RhapsodyAlbumInfo) item;
        NapsterApi.removeAlbumFromLibrary(deviceId, album.RhapsodyAlbum.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshAlbumList();
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Unable_to_complete_this_operation"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Album membership in the cached favorites drives items 13 and 14. An empty or null cache
     * shows item 13; a matching id shows item 14 instead.
     */
    protected void refreshAlbumLibrary(Album album) {

        List<Album> albumFavorites = NapsterApi.getAlbumFavorites(deviceId);
        boolean isExist = false;
        if (albumFavorites == null || albumFavorites.size() == 0) {
            setItemVisible(13, true);
            setItemVisible(14, false);
        } else {
            for (int i = 0; i < albumFavorites.size(); i++) {
                if (albumFavorites.get(i).id.equals(album.id)) {
                    isExist = true;
                    break;
                }
            }
            setItemVisible(13, !isExist);
            setItemVisible(14, isExist);
        }
    }

    /**
     * Adds the selected track to the favorites. The callbacks keep the base ResponseCallback
     * behavior through super, and on success they add a toast and the delayed track-cache refresh.
     */
    public void addTrackToFavorites() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.addTrackToFavorites(deviceId, getActivity(), rAlbum.RhapsodyTracks.id, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The toast reads as the track name, then the localized "added to", then the
                // localized favorites word in lower case.
                String msg = rAlbum.RhapsodyTracks.name + " " + SkinResources2.getSkinString(WAApplication.instance, 0, "napster_added_to")
                        + " " + SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Favorites").toLowerCase();
                WAApplication.instance.showToast(getActivity(), true, msg);
                refreshTrackListDelayed();
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Refetches the album favorites and then recomputes items 13 and 14. As with the other
     * loaders, the page is not re-displayed when an existing popup has already closed.
     */
    protected void loadAlbumFavorite(Album album) {

        NapsterApi.fetchAlbumFavorites(deviceId, new ListCallback() {
            @Override
            public void onSuccess(List items) {
                if (albumPopup != null && !albumPopup.isShowing()) {
                    return;
                }
                refreshAlbumLibrary(album);
                onShowPage(pageView);
            }

            @Override
            public void onFailure(Throwable cause) {

            }
        }, false);
    }

    /**
     * Adds the selected track to the library. On success it toasts the track name and refetches
     * the library at once.
     */
    @Override
    public void addTrackToLibrary() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.addTrackToLibrary(deviceId, rAlbum.RhapsodyTracks.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                String msg = rAlbum.RhapsodyTracks.name + " " + SkinResources2.getString("napster_added_to_library");
                WAApplication.instance.showToast(getActivity(), true, msg);
                refreshTrackList();
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * True only when a device is selected, its track source contains the current source name, its
     * album info is a RhapsodyAlbumInfo, and that TrackId is not "0" and equals trackId. A device
     * TrackId of "0" therefore never matches.
     */
    protected boolean isPlayingTrack(String trackId) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return false;
        }
        DeviceInfoExt infoExt = currentDevice.devInfoExt;
        if (infoExt.getDlnaTrackSource().contains(getSourceName())) {
            AlbumInfo currentAlbum = infoExt.albumInfo;
            if (currentAlbum instanceof RhapsodyAlbumInfo) {
                RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) currentAlbum;
                if (rAlbum != null && !rAlbum.TrackId.equals("0") && rAlbum.TrackId.equals(trackId)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Adds the selected station to the user's stations. On success it refetches the station list
     * and toasts the station name with the localized label.
     */
    @Override
    public void addStationToStations() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        NapsterApi.addStationToStations(deviceId, rAlbum.RhapsodyStation.id, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                refreshStationList();
                String msg = rAlbum.RhapsodyStation.name + " " + SkinResources2.getString("napster_Add_to_My_Stations");
                WAApplication.instance.showToast(getActivity(), true, msg);
            }

            @Override
            public void onError(Exception e) {
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getSkinString(WAApplication.instance, 0, "napster_Added_failed"));
            }
        });
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Has a side effect: a suspended account, or a state containing EXPIRED in any case (for
     * example "Trial_Expired"), opens the upgrade dialog before true is returned.
     */
    protected boolean isSubscriptionExpired() {
        RhapsodyGetUserInfoItem userinfo = RhapsodyActionManager.getInstance().getUserInfo(deviceId, getSourceName());
        if (userinfo.isSuspended || userinfo.state.toUpperCase().contains("EXPIRED")) {
            showUpgradeDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the playlist picker preloaded with the selected track, using the same
     * parent-or-activity navigation as openAlbumDetail.
     */
    @Override
    public void addToPlaylist() {
        if (!isReady()) {
            return;
        }
        AlbumInfo item = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (item == null || !(item instanceof RhapsodyAlbumInfo)) {
            return;
        }
        RhapsodyAlbumInfo rAlbum = (RhapsodyAlbumInfo) item;
        FragRhapsodyMyPlaylists playlist = new FragRhapsodyMyPlaylists();
        playlist.setContent(1, rAlbum.RhapsodyTracks, null);
        if (getParentFragment() != null) {
            FragmentNavigator.pushFragment(getParentFragment(), playlist, true);
        } else {
            replaceFragment(getActivity(), R.id.vfrag, playlist, true);
        }
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Item 6 is always made visible, but it is enabled only under the same play-medium condition
     * that playNextTrack requires.
     */
    protected void updateSongListButton() {
        setItemVisible(6, true);
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice != null && (currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            setItemEnabled(6, true);
        } else {
            setItemEnabled(6, false);
        }
    }

    /**
     * Empty hook, called after an album was added to the favorites.
     */
    protected void onAlbumSelected(Album album) {

    }

    /**
     * Empty hook, called after a station's favorite state was toggled.
     */
    protected void onStationSelected(Station station) {
    }

    /**
     * Empty hook. This class passes mode 0 after a play and mode 2 after a queue.
     */
    protected void onTrackSelected(Tracks Track, int mode) {

    }
}
