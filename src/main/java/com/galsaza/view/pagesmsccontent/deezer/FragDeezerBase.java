/*
 * Base fragment for Deezer browsing screens: it drives an option popup whose menu items follow the
 * action list of the selected Deezer entry, and it provides shared helpers for images, loading
 * dialogs, empty views, login checks and fragment navigation. Selecting an item goes through
 * queryFavoriteStatus, which fetches the entry again, merges its current favorite actions and
 * hands it to displayEntry to rebuild and show the popup. onOptionItemClick then maps the chosen
 * menu index to a favorite or playlist request, to queue insertion or to artist/album navigation.
 * playingIndex and pendingCallback are shared so that only the newest favorite query can update
 * the popup, and every runnable posted on handler is dropped in onDestroyView.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.ActivityHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.zentalia.wiimlight.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources2;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.deezer.DeezerActionApi;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoApi;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.tidal.obervable.LoginStatus;
import com.galsaza.model.tidal.obervable.MessageItem;
import com.galsaza.model.tidal.obervable.MessageType;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Subclasses assign listView, gridView or scrollView and set isSonglist; the base class then
 * styles those views and adjusts the popup menu to match.
 */
public class FragDeezerBase extends FragTabBackBase {
    protected final String tag = getClass().getSimpleName();
    /**
     * Every delayed or cross-thread UI step in this class is posted here, so onDestroyView can
     * cancel all of them with one call.
     */
    protected Handler handler = new Handler();
    /** The device queue as last read by play next. */
    protected List<AlbumInfo> queueTracks = new ArrayList<>();
    protected Resources resources = WAApplication.instance.getResources();
    /**
     * Index of the entry whose favorite status was last requested; -1 until queryFavoriteStatus
     * has run. A FavoriteStatusCallback applies its result only while its position still equals
     * this value.
     */
    protected int playingIndex = -1;
    /**
     * Holds only the most recent favorite-status request; queryFavoriteStatus marks the previous
     * one cancelled before replacing it.
     */
    private FavoriteStatusCallback pendingCallback;

    /**
     * When true, displayEntry sets header type 4 on the converted album and shows menu index 8
     * after updateMenuVisibility has hidden it.
     */
    protected boolean isSonglist;

    protected PTRListView listView;

    protected PTRGridView gridView;

    protected PTRScrollView scrollView;

    /**
     * Edits oldEntry's action list in place and returns that same object, so the entry already
     * stored in the list is the one that changes. Example: old actions [favorite.insert,
     * playlist.insert] and new actions [favorite.remove] give [playlist.insert, favorite.remove].
     * If either list is null or empty, oldEntry is returned untouched, stale favorite actions
     * included.
     */
    private static DeezerEntry mergeFavoriteActions(DeezerEntry oldEntry, DeezerEntry newEntry) {
        List<DeezerEntry> oldActions = oldEntry.actions;
        if (oldActions == null || oldActions.size() == 0) {
            return oldEntry;
        }
        List<DeezerEntry> newActions = newEntry.actions;
        if (newActions == null || newActions.size() == 0) {
            return oldEntry;
        }
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited; ids are matched case-insensitively by substring.
        for (int i = oldEntry.actions.size() - 1; i >= 0; i--) {
            DeezerEntry old = oldEntry.actions.get(i);
            if (old.id.toLowerCase().contains("favorite.insert") ||
                    old.id.toLowerCase().contains("favorite.remove")) {
                oldEntry.actions.remove(i);
            }
        }
        // Only favorite insert/remove actions are copied from the fresh entry; every other action
        // in oldEntry keeps its old value.
        for (int i = 0; i < newEntry.actions.size(); i++) {
            DeezerEntry news = newEntry.actions.get(i);
            if (news.id.toLowerCase().contains("favorite.insert") ||
                    news.id.toLowerCase().contains("favorite.remove")) {
                oldEntry.actions.add(news);
            }
        }
        return oldEntry;
    }

    @Override
    protected int getOptionMenuType() {
        return 2;
    }

    @Override
    public void refreshPage() {

    }

    /**
     * Menu indices: 0 add to favorites, 1 remove from favorites, 2 add to playlist, 3 remove from
     * playlist, 4 delete playlist, 5 append to queue, 6 open artist, 7 open album. Index 8 gets no
     * action here, although its visibility is managed elsewhere.
     */
    @Override
    protected void onOptionItemClick(int i) {
        super.onOptionItemClick(i);
        if (i == 0) {
            addToFavorites();
        } else if (i == 1) {
            removeFromFavorites();
        } else if (i == 2) {
            addToPlaylist();
        } else if (i == 3) {
            removeFromPlaylist();
        } else if (i == 4) {
            deletePlaylist();
        } else if (i == 5) {
            appendToQueue();
        } else if (i == 6) {
            openArtistDetail();
        } else if (i == 7) {
            openAlbumDetail();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            MessageType type = item.getType();
            // Only Deezer login-status messages are handled; the outcome is posted through handler
            // so the onLoginFailed/onLoginSuccess hooks run on the handler's looper and not on the
            // notifying thread.
            if (type == MessageType.Type_Deezer_Login_Status) {
                LoginStatus loginStatus = item.getMessage();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!loginStatus.loggedIn) {
                            onLoginFailed();
                        } else {
                            onLoginSuccess(loginStatus.message);
                        }
                    }
                });
            }
        }
    }

    protected void onEnterAnimationEnd() {

    }

    /**
     * Both login hooks close an open option popup, because the actions it lists may no longer
     * apply once the login state changes.
     */
    protected void onLoginFailed() {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    protected void onLoginSuccess(String displayName) {
        if (albumPopup != null && albumPopup.isShowing()) {
            albumPopup.dismiss();
        }
    }

    /**
     * Always makes option 5 (append to queue) visible, but enables it only when a current device
     * exists and its DLNA play-medium string contains SONGLIST-NETWORK or SONGLIST-LOCAL;
     * appendToQueue checks the same condition again.
     */
    protected void refreshSonglistOption() {
        setMenuVisible(true, 5);
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null && (item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") ||
                item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            setMenuEnabled(5, true);
        } else {
            setMenuEnabled(5, false);
        }
    }


    /**
     * Does nothing until the option menu is ready. Indices with no option item are skipped
     * silently.
     */
    protected void setMenuVisible(boolean bVisible, int... ints) {
        if (!isOptionMenuReady()) return;
        if (ints == null) {
            return;
        }
        for (int i = 0; i < ints.length; i++) {
            int index = ints[i];
            if (optionItems.get(index) != null) {
                if (index != 5) {
                    // Index 8 is forced hidden in simple mode or when the song-list option is
                    // disabled in AppConfig, whatever the caller asked for.
                    if (index == 8) {
                        if (AppConfig.isSimpleMode || !AppConfig.enableSongListOption) {
                            bVisible = false;
                        }
                    }
                }
                // bVisible is the parameter itself, so once it is forced false for index 8, any
                // indices listed after 8 in the same call are also set hidden.
                optionItems.get(index).bVisible = bVisible;
            }
        }
    }

    /**
     * Like setMenuVisible, this is a no-op before the option menu is ready or when no item exists
     * at the index.
     */
    protected void setMenuEnabled(int index, boolean bEnable) {
        if (!isOptionMenuReady()) return;
        if (optionItems.get(index) != null) {
            optionItems.get(index).bEnable = bEnable;
        }
    }

    /**
     * Precondition: index must be within entries, since get(index) runs before any range check.
     * Entries with an empty url are ignored and leave playingIndex unchanged.
     */
    protected void queryFavoriteStatus(List<DeezerEntry> entries, int index) {
        if (entries == null || entries.get(index) == null || StringUtils.isEmpty(entries.get(index).url))
            return;
        playingIndex = index;
        // Cancelling the older callback keeps a slow earlier response from overwriting the popup
        // after the user has selected another item.
        if (pendingCallback != null) {
            pendingCallback.setCancelled(true);
        }
        pendingCallback = new FavoriteStatusCallback(entries.get(index).url, index, entries);
        DeezerActionApi.requestEntry(entries.get(index).url, pendingCallback);
    }

    /**
     * Receives the fresh copy of one entry and merges its favorite actions into the caller's list
     * at position, then redisplays that entry. The list reference is kept, so the update goes to
     * the caller's own list.
     */
    class FavoriteStatusCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private String url;
        private int position;
        private boolean cancelled;
        private List<DeezerEntry> entries;

        /**
         * Counts consecutive failures; reset to zero on any non-null success.
         */
        private int retryCount = 0;

        public FavoriteStatusCallback(String url, int position, List<DeezerEntry> entries) {
            this.url = url;
            this.position = position;
            this.entries = entries;
        }

        /**
         * Retries the same url up to three times, so at most four requests are made: failures 1 to
         * 3 resend, and the fourth logs an error and triggers a login check with no follow-up
         * callback. Retries do not look at the cancelled flag.
         */
        @Override
        public void onFailure(Throwable error) {
            retryCount += 1;
            if (retryCount <= 3) {
                if (!StringUtils.isEmpty(url)) {
                    DeezerActionApi.requestEntry(url, this);
                }
            } else {
                LogManager.Logger2.e("MUZO-UI", "Deezer FragDeezerBase中获取Favorite状态失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry ret) {
            if (ret == null)
                return;
            retryCount = 0;
            // A popup that exists but has been closed means the user moved on, so the result is
            // dropped; a null popup does not block the update.
            if (albumPopup != null && !albumPopup.isShowing()) {
                return;
            }
            // Drops results for an entry that is no longer the one most recently queried.
            if (playingIndex != position)
                return;
            if (cancelled) {
                return;
            }
            // The merged entry is written back so later option actions see the current favorite
            // actions.
            DeezerEntry oldEntry = entries.get(position);
            DeezerEntry freshEntry = mergeFavoriteActions(oldEntry, ret);
            entries.set(position, freshEntry);
            // update ui
            displayEntry(entries, position);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    /**
     * Favorite options 0/1 and playlist options 2/3/4 become visible only when a matching action
     * id is present (case-insensitive substring; the first match in the else-if chain wins for
     * each action). Index 8 is always hidden here, and an empty or null list hides all six.
     */
    protected void updateMenuVisibility(List<DeezerEntry> actions) {
        if (actions == null || actions.size() == 0) {
            setMenuVisible(false, 0, 1, 2, 3, 4, 8);
            return;
        }
        boolean favInsert = false, favRemove = false, playInsert = false, playRemove = false, playDelete = false;
        for (int i = 0; i < actions.size(); i++) {
            DeezerEntry action = actions.get(i);
            if (action.id.toLowerCase().contains("favorite.insert")) {
                favInsert = true;
            } else if (action.id.toLowerCase().contains("favorite.remove")) {
                favRemove = true;
            } else if (action.id.toLowerCase().contains("playlist.insert")) {
                playInsert = true;
            } else if (action.id.toLowerCase().contains("playlist.remove")) {
                playRemove = true;
            } else if (action.id.toLowerCase().contains("playlist.delete")) {
                playDelete = true;
            }
        }
        setMenuVisible(favInsert, 0);
        setMenuVisible(favRemove, 1);
        setMenuVisible(playInsert, 2);
        setMenuVisible(playRemove, 3);
        setMenuVisible(playDelete, 4);
        // displayEntry turns 8 back on afterwards for song lists, so this call must come before
        // that step.
        setMenuVisible(false, 8);
    }

    /**
     * Skipped when the fragment is not attached. The Deezer placeholder is used both while loading
     * and on error, and Glide caches every variant on disk.
     */
    protected void loadImage(ImageView imageView, String url) {
        if (getActivity() != null) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setAsBitmap(true)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                    .setPlaceHolderResId(getPlaceholderResId())
                    .setErrorResId(getPlaceholderResId())
                    .build();
            GlideMgtUtil.loadStringRes(getActivity(), imageView, url, config, null);
        }
    }

    protected int getPlaceholderResId() {
        return R.drawable.defaultrahpsodyartwork_deezer_002;
    }

    /**
     * Sends only the first action whose id contains favorite.remove (case-sensitive here, unlike
     * updateMenuVisibility). The result is shown as a toast by FavoriteOptionCallback.
     */
    protected void removeFromFavorites() {
        if (!isOptionMenuReady()) return;
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info != null && info instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
            if (deezerAlbumInfo.deezerEntry != null) {
                if (deezerAlbumInfo.deezerEntry.actions != null && deezerAlbumInfo.deezerEntry.actions.size() != 0) {
                    for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
                        DeezerEntry deezerEntry = deezerAlbumInfo.deezerEntry.actions.get(i);
                        if (deezerEntry.id.contains("favorite.remove")) {
                            DeezerActionApi.requestEntry(deezerEntry.url, new FavoriteOptionCallback(deezerEntry.url));
                            break;
                        }
                    }
                    // The popup is closed whenever the action list is non-empty, even when no
                    // matching action was found.
                    if (albumPopup != null && albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Same flow as removeFromFavorites, but for the first action whose id contains
     * favorite.insert.
     */
    protected void addToFavorites() {
        if (!isOptionMenuReady()) return;
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info != null && info instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
            if (deezerAlbumInfo.deezerEntry != null) {
                if (deezerAlbumInfo.deezerEntry.actions != null && deezerAlbumInfo.deezerEntry.actions.size() != 0) {
                    for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
                        DeezerEntry deezerEntry = deezerAlbumInfo.deezerEntry.actions.get(i);
                        if (deezerEntry.id.contains("favorite.insert")) {
                            DeezerActionApi.requestEntry(deezerEntry.url, new FavoriteOptionCallback(deezerEntry.url));
                            break;
                        }
                    }
                    if (albumPopup != null && albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    }
                }
            }
        }
    }

    protected void removeFromPlaylist() {

    }

    /**
     * Opens the add-to-playlist screen for the first playlist.insert action instead of calling it
     * directly, so the user can pick the target playlist there.
     */
    protected void addToPlaylist() {
        if (!isOptionMenuReady()) return;
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info != null && info instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
            if (deezerAlbumInfo.deezerEntry != null) {
                if (deezerAlbumInfo.deezerEntry.actions != null && deezerAlbumInfo.deezerEntry.actions.size() != 0) {
                    for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
                        DeezerEntry deezerEntry = deezerAlbumInfo.deezerEntry.actions.get(i);
                        if (deezerEntry.id.contains("playlist.insert")) {
                            FragDeezerAddToPlaylist fragment = new FragDeezerAddToPlaylist();
                            fragment.setPlaylistEntry(deezerEntry);
                            LogManager.Logger2.e("MUZO-UI", "Deezer add to playlist:" + deezerEntry.url);
                            // A nested fragment is pushed onto its parent's navigator; otherwise
                            // R.id.vfrag in the activity is replaced, passing true.
                            if (getParentFragment() != null) {
                                FragmentNavigator.pushFragment(getParentFragment(), fragment, true);
                            } else {
                                replaceFragment(getActivity(), R.id.vfrag, fragment, true);
                            }
                            break;
                        }
                    }
                    if (albumPopup != null && albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    }
                }
            }
        }
    }

    protected void deletePlaylist() {

    }

    /**
     * Puts the selected track at queue position 1 on the current device. The flow is: check that
     * the device supports song lists, check that the selection is a playable Deezer track that is
     * not already playing, read the device queue, remove an existing copy if one is found, and
     * then insert.
     */
    protected void appendToQueue() {
        if (!isOptionMenuReady()) return;
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null && (item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") ||
                item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {

            AlbumInfo selectAlbum = albumPopup.albumList.get(albumPopup.selectedIndex);
            if (!(selectAlbum instanceof DeezerAlbumInfo)) {
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
                return;
            }

            AlbumInfo currentAlbumInfo = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) selectAlbum;
            // A track counts as playable only when its entry has a streams value; otherwise a
            // not-available toast is shown.
            if (deezerAlbumInfo.deezerEntry != null && deezerAlbumInfo.deezerEntry.streams != null) {
                // Compared with the device's now-playing album info by title, album and artist; a
                // match only shows a toast, because the track is already playing.
                if (currentAlbumInfo.title.equals(deezerAlbumInfo.title)
                        && currentAlbumInfo.album.equals(deezerAlbumInfo.album)
                        && currentAlbumInfo.artist.equals(deezerAlbumInfo.artist)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_The_music_is_playing"));
                    if (albumPopup != null && albumPopup.isShowing()) {
                        albumPopup.dismiss();
                    }
                    return;
                }

                // The progress dialog is given a 10000 ms limit, so it still closes if none of the
                // callbacks below dismiss it.
                ActivityHelper.showProgressDialog(getActivity(), true, 10000L, SkinResources2.getString("deezer_Please_wait"));

                PlayerService.PlayerQueueCallback callback = new PlayerService.PlayerQueueCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ActivityHelper.dismissProgressDialog(getActivity());
                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                            }
                        });
                    }

                    @Override
                    public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                        // queueTracks is refilled with the device's current queue before searching
                        // it, so it always mirrors the last queue read here.
                        if (queueTracks != null)
                            queueTracks.clear();
                        for (int i = 0; i < sourceCurrentQueueItem.tracksList.size(); i++) {
                            AlbumInfo album = sourceCurrentQueueItem.tracksList.get(i);
                            queueTracks.add(album);
                        }
                        if (queueTracks != null) {
                            // Queue positions are counted from 1. Example: queue [A, B, C] with
                            // the selection matching C ends the loop with index 3 and bExist true;
                            // with no match, index ends at size + 1 and is not used.
                            int index = 1;
                            boolean bExist = false;
                            for (AlbumInfo albumInfo : queueTracks) {
                                // A queue entry matches on equal title and album plus either equal
                                // artist or equal creator.
                                if (albumInfo.title.equals(deezerAlbumInfo.title)
                                        && albumInfo.album.equals(deezerAlbumInfo.album)
                                        && (albumInfo.artist.equals(deezerAlbumInfo.artist) || albumInfo.creator.equals(deezerAlbumInfo.creator))) {
                                    bExist = true;
                                    break;
                                }
                                index += 1;
                            }
                            // The source descriptor passed with the insertion: named CurrentQueue,
                            // with empty Source and SearchUrl, and not a radio.
                            SourceItemBase repoCard = new SourceItemBase();
                            repoCard.Name = "CurrentQueue";
                            repoCard.Source = "";
                            repoCard.SearchUrl = "";
                            repoCard.isRadio = false;
                            // When the track is not already queued, it is inserted directly with
                            // the position argument 1.
                            if (bExist == false) {
                                PlaybackService.insertToQueue(repoCard, selectAlbum, 1, new QueueCallback() {
                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        ActivityHelper.dismissProgressDialog(getActivity());
                                        WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                                    }

                                    @Override
                                    public void onSuccess(Map map) {
                                        ActivityHelper.dismissProgressDialog(getActivity());
                                        String message = SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Next_To_Play") + " " + deezerAlbumInfo.deezerEntry.title;
                                        WAApplication.instance.showToast(getActivity(), true, message);
                                    }
                                });
                            } else {
                                // When the track is already queued, its single position (index to
                                // index) is removed first, and the insertion runs only after the
                                // removal succeeds; the queue therefore never holds two copies.
                                PlaybackService.removeFromQueue(index, index, new QueueCallback() {
                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ActivityHelper.dismissProgressDialog(getActivity());
                                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(Map map) {
                                        PlaybackService.insertToQueue(repoCard, selectAlbum, 1, new QueueCallback() {
                                            @Override
                                            public void onFailure(Throwable throwable) {
                                                ActivityHelper.dismissProgressDialog(getActivity());
                                                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                                            }

                                            @Override
                                            public void onSuccess(Map map) {
                                                ActivityHelper.dismissProgressDialog(getActivity());
                                                String message = SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Next_To_Play") + " " + deezerAlbumInfo.deezerEntry.title;
                                                WAApplication.instance.showToast(getActivity(), true, message);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                };
                // The request is asynchronous; everything after this line runs before the queue
                // callbacks do.
                PlaybackService.getCurrentQueue(callback);

                // The popup is closed right after the request is sent, without waiting for the
                // queue result; progress is shown by the dialog and toasts.
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
            } else {
                // The selection has no streams, so it is treated as unavailable and nothing is
                // sent to the device.
                WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
            }
        } else {
            // Reached when there is no current device or it does not report song-list support,
            // which matches the disabled state set by refreshSonglistOption.
            WAApplication.instance.showToast(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Unable_to_complete_this_operation"));
            if (albumPopup != null && albumPopup.isShowing()) {
                albumPopup.dismiss();
            }
        }
    }


    /**
     * Rebuilds the option popup for a single entry: convert it, set it as the only option album
     * (index 0), set the menu visibility from its actions and show the popup at optionAnchor.
     * position must be within entries.
     */
    protected void displayEntry(List<DeezerEntry> entries, int position) {
        if (entries == null || entries.get(position) == null)
            return;

        DeezerEntry entry = entries.get(position);
        AlbumInfo albumInfo = DeezerAlbumInfo.convert(entry);
        // Header type 4 is applied only for song lists and only when the converted album has a
        // music list with a header.
        if (isSonglist && albumInfo != null && albumInfo.mMusicList != null && albumInfo.mMusicList.getHeader() != null) {
            albumInfo.mMusicList.getHeader().setHeadType(4);
        }

        setOptionAlbums(Collections.singletonList(albumInfo), 0);

        updateMenuVisibility(entry.actions);

        // Must follow updateMenuVisibility, which always hides 8; setMenuVisible can still force
        // it hidden through the AppConfig flags.
        if (isSonglist) {
            setMenuVisible(true, 8);
        }

        showOptionPopup(optionAnchor);
    }

    /**
     * Whenever the host is MusicContentPagersActivity, its center page is refreshed, even when
     * bShow is false. Showing adds a loading dialog that hides itself after 3000 ms; passing false
     * never hides an open dialog.
     */
    protected void showLoadingDialog(boolean bShow) {
        if (getActivity() != null) {
            if (getActivity() instanceof MusicContentPagersActivity) {
                MusicContentPagersActivity parentActivity = (MusicContentPagersActivity) getActivity();
                parentActivity.refreshCenterPage(true);
            }
            if (bShow) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getLocalString(WAApplication.instance, 0, "deezer_Loading____"));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    }
                }, 3000);
            }
        }
    }

    /**
     * The dialog shown here closes itself after delayDuration milliseconds through handler, and
     * false hides it right away. A pending auto-hide is not cancelled when the dialog is shown
     * again, so an earlier timer can close a later dialog.
     */
    protected void showLoadingWithDelay(String message, boolean bShow, long delayDuration) {
        if (bShow) {
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, message);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                }
            }, delayDuration);
        } else {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }

    /**
     * The view must contain emtpy_layout, which is used without a null check. The text is replaced
     * only when a message is given; an empty message keeps the current text.
     */
    protected void showEmptyView(View view, boolean bShow, String message) {
        RelativeLayout view_emtpy_layout = view.findViewById(R.id.emtpy_layout);
        view_emtpy_layout.setBackgroundColor(ThemeColors.backgroundColor);
        view_emtpy_layout.setVisibility(bShow ? View.VISIBLE : View.GONE);
        TextView empty = view.findViewById(R.id.emtpy_textview);
        if (empty != null && !StringUtils.isEmpty(message)) {
            empty.setTextColor(ThemeColors.tabIdleColor);
            empty.setText(message);
        }
    }

    /**
     * Asks the device for the Deezer user info. Only msg "Auto_Define" counts as logged in: the
     * user info is stored in DeezerLoginManager and the callback, if any, runs. Timeout,
     * not-logged-in and failure cases are only logged, and the callback is never called for them.
     */
    protected void checkDeezerLogin(LoginCallback callback) {
        DeezerUserInfoApi.getInstance().getUserInfo("Deezer", new DeezerUserInfoApi.UserInfoCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                LogManager.Logger2.e("MUZO-UI", "Deezer 从盒子获取用户信息失败！！！");
            }

            @Override
            public void onSuccess(DeezerUserInfoItem deezerUserInfoItem) {
                LogManager.Logger2.e("MUZO-UI", "Deezer 从盒子获取用户信息成功！！！");
                if (deezerUserInfoItem.msg.equals("Auto_Define")) {
                    LogManager.Logger2.e("MUZO-UI", "Deezer 盒子已经有Deezer用户登录！！！      msg: " + deezerUserInfoItem.toString());
                    DeezerLoginManager.getInstance().setUserInfo(deezerUserInfoItem);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (deezerUserInfoItem.msg.equals("action timeout")) {
                    LogManager.Logger2.e("MUZO-UI", "Deezer 用户登录超时！！！");
                } else if (deezerUserInfoItem.msg.equals("not login")) {
                    LogManager.Logger2.e("MUZO-UI", "Deezer 盒子没有Deezer用户登录！！！");
                }
            }
        });
    }

    /**
     * Invoked only after checkDeezerLogin confirms that a user is logged in on the device.
     */
    interface LoginCallback {
        void onSuccess();
    }

    /**
     * Result handler for favorite insert/remove requests: it retries like FavoriteStatusCallback
     * (up to three resends, then a login check) and shows the returned entry's description as a
     * toast on success.
     */
    class FavoriteOptionCallback implements DeezerActionApi.EntryCallback<DeezerEntry> {
        private String url;

        public FavoriteOptionCallback(String url) {
            this.url = url;
        }

        private int retryCount = 0;

        @Override
        public void onFailure(Throwable throwable) {
            retryCount += 1;
            if (retryCount <= 3) {
                if (!StringUtils.isEmpty(url)) {
                    DeezerActionApi.requestEntry(url, this);
                }
            } else {
                LogManager.Logger2.e("MUZO-UI", "Deezer FragDeezerBase中favoriteOption失败超过3次");
                checkDeezerLogin(null);
            }
        }

        @Override
        public void onSuccess(DeezerEntry deezerEntry) {
            if (deezerEntry == null)
                return;
            retryCount = 0;
            WAApplication.instance.showToast(getActivity(), true, deezerEntry.description);
        }
    }

    /**
     * Needs the selected entry's artist; when it is null, nothing happens and the popup stays
     * open. Otherwise the popup is closed before navigating to the artist screen.
     */
    protected void openArtistDetail() {
        if (!isOptionMenuReady()) return;
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info != null && info instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
            if (deezerAlbumInfo.deezerEntry != null && deezerAlbumInfo.deezerEntry.artist != null) {
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
                FragDeezerArtistDetail fragmentArtistDetail = new FragDeezerArtistDetail();
                fragmentArtistDetail.setArtistEntry(deezerAlbumInfo.deezerEntry.artist);
                // Uses the same nested-versus-activity navigation rule as addToPlaylist.
                if (getParentFragment() != null) {
                    FragmentNavigator.pushFragment(getParentFragment(), fragmentArtistDetail, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, fragmentArtistDetail, true);
                }
            }
        }
    }

    /**
     * Same flow as openArtistDetail, but it needs the entry's album and opens the album screen.
     */
    protected void openAlbumDetail() {
        if (!isOptionMenuReady()) return;
        AlbumInfo info = albumPopup.albumList.get(albumPopup.selectedIndex);
        if (info != null && info instanceof DeezerAlbumInfo) {
            DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
            if (deezerAlbumInfo.deezerEntry != null && deezerAlbumInfo.deezerEntry.album != null) {
                if (albumPopup != null && albumPopup.isShowing()) {
                    albumPopup.dismiss();
                }
                FragDeezerAlbumDetail fragmentAlbumDetail = new FragDeezerAlbumDetail();
                fragmentAlbumDetail.setAlbumEntry(deezerAlbumInfo.deezerEntry.album);
                if (getParentFragment() != null) {
                    FragmentNavigator.pushFragment(getParentFragment(), fragmentAlbumDetail, true);
                } else {
                    replaceFragment(getActivity(), R.id.vfrag, fragmentAlbumDetail, true);
                }
            }
        }
    }

    @Override
    public void initPageView(View view) {
        super.initPageView(view);
    }

    /**
     * Subclasses must assign their pull-to-refresh views before this point; views set later are
     * not styled. Each view gets pull in both directions and theme text color and 14 size on the
     * loading layout chosen by (false, true).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listView != null) {
            listView.setJustScrolling(true);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabIdleColor));
            listView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (gridView != null) {
            gridView.setJustScrolling(true);
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabIdleColor));
            gridView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (scrollView != null) {
            scrollView.setJustScrolling(true);
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.tabIdleColor));
            scrollView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
    }

    /**
     * A zero nextAnim means no custom animation, so the decision goes to the base class.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation ret = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        // Only the frag_left_in enter animation reports its end through onEnterAnimationEnd; other
        // animations are returned without a listener, so that hook does not fire for them.
        if (enter && ret != null && nextAnim == R.anim.frag_left_in) {
            ret.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending login runnables, loading-dialog auto-hides and queue-failure posts so they
        // cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }
}
