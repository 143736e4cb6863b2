/*
 * Connects the music-service pages to the current device. Play requests turn an LPPlayMusicList
 * into a SourceItemBase through sourceOf, then pass it with a track list and a start index to
 * PlaybackService. Sign-ins run the device's login call and, for Tidal and SoundCloud, a follow-up
 * user-info call. Queue menu actions browse the device's current queue to find an item's place.
 * The one shared instance holds two pieces of mutable state, the root fragment and the alarm
 * queue, while qualities and followed lists live in the private "lpms_host" preferences file.
 */
package com.galsaza.action.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerTracks;
import com.j.e.TokenCallback;
import com.lpms.callback.LoginResultCallback;
import com.lpms.callback.QualityCallback;
import com.lpms.core.LPMSHelper;
import com.lpms.login.LoginCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;

import config.AppConfig;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays music lists of the music-service pages on the current device, and keeps the root fragment
 * those pages open their sub-pages in and the queue picked for an alarm. It is the host helper of
 * those pages (LPMSHelper): sign-ins go to the current device's UserLogin action, followed lists
 * and stream qualities are kept in the app's preferences.
 */
public class PlaybackController implements LPMSHelper {

    /**
     * Name of the preferences file that holds qualities and the followed set; renaming it leaves
     * values already written under the old name unread.
     */
    private static final String PREFS = "lpms_host";

    /**
     * Created eagerly; every caller of getInstance shares the two fields below, so the last setter
     * wins for all pages.
     */
    private static final PlaybackController INSTANCE = new PlaybackController();

    /**
     * Null until setRootFragment runs, and openDeezerTracks opens nothing while it is null.
     */
    private RootFragment rootFragment;
    /**
     * Null until setSourceItem or onSelect stores a queue.
     */
    private SourceItemBase sourceItem;

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /** The root fragment of the browse tab, which music-service pages are pushed onto. */
    public RootFragment getFragmentHost() {
        return rootFragment;
    }

    public void setRootFragment(RootFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    /** The queue chosen to play for an alarm. */
    public SourceItemBase getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceItemBase sourceItem) {
        this.sourceItem = sourceItem;
    }

    /** The queue a music list becomes: named after its header, with its account's source. */
    static SourceItemBase sourceOf(LPPlayMusicList list) {
        // Fields stay at their defaults when the header or the account is null.
        SourceItemBase source = new SourceItemBase();
        if (list.getHeader() != null) {
            source.Name = list.getHeader().getHeadTitle();
            source.SearchUrl = list.getHeader().getSearchUrl();
            source.PicUrl = list.getHeader().getImageUrl();
        }
        if (list.getAccount() != null) {
            source.Source = list.getAccount().getSource();
            source.userID = list.getAccount().getUserId();
        }
        // Falls back to the first track's name when the header gave no title. For example, an
        // empty header title and a first track named "Intro" yield Name "Intro". A null or empty
        // track list leaves Name as the header set it.
        if (TextUtils.isEmpty(source.Name) && list.getList() != null && !list.getList().isEmpty()) {
            source.Name = list.getList().get(0).getTrackName();
        }
        return source;
    }

    /** Plays the list from its own index. */
    @Override
    public void playList(Object host, LPPlayMusicList list) {
        if (list != null) {
            // The list's own index goes to PlaybackService as stored, with no search by track id.
            PlaybackService.playSourceTracks(sourceOf(list), list.getList(), list.getIndex());
        }
    }

    /** Plays the list from the track with this id, or from its own index when none matches. */
    @Override
    public void playMusicList(Object host, LPPlayMusicList list, String trackId) {
        if (list == null) {
            return;
        }
        // The start is the list's own index unless the loop below finds the requested track id.
        int index = list.getIndex();
        List<LPPlayItem> items = list.getList();
        // When fast-play items exist, they replace the items and the start resets to 0 before the
        // id search, so trackId is matched against the header's items.
        if (list.getHeader() instanceof TidalHeader && ((TidalHeader) list.getHeader()).getFastPlayItems() != null
                && !((TidalHeader) list.getHeader()).getFastPlayItems().isEmpty()) {
            // a fast-play list (TIDAL) holds only the page's item; the tracks it starts with are in its header
            items = new ArrayList<>(((TidalHeader) list.getHeader()).getFastPlayItems());
            index = 0;
        }
        // The first match wins, and an empty trackId or no match keeps the index. For example, ids
        // a, b, c with trackId "b" start at index 1. A null item list skips the loop.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (!TextUtils.isEmpty(trackId) && trackId.equals(items.get(i).getTrackId())) {
                index = i;
                break;
            }
        }
        // The source is still built from the original list, so its header title and account apply
        // even when fast-play items were substituted.
        PlaybackService.playSourceTracks(sourceOf(list), items, index);
    }

    @Override
    public void play(Activity activity, LPPlayMusicList list, String trackId) {
        // The activity serves as the host argument, which playMusicList does not use.
        playMusicList(activity, list, trackId);
    }

    @Override
    public void exitModule(Fragment page) {
        // exitModule, handleBack, onLoginBack and openPage all just pop the given page through
        // FragmentNavigator.
        FragmentNavigator.popBack(page);
    }

    @Override
    public void handleBack(Fragment page) {
        FragmentNavigator.popBack(page);
    }

    @Override
    public void onLoginBack(Fragment page) {
        FragmentNavigator.popBack(page);
    }

    /** The host has no page of its own above a module: the module's top page is left. */
    @Override
    public void openPage(Fragment page) {
        FragmentNavigator.popBack(page);
    }

    /** The host offers no subscription page. */
    @Override
    public void onUpsell() {
    }

    @Override
    public void onLoginPageOpened() {
    }

    @Override
    public void login(LPAccount account, String params, final LoginCallback callback) {
        // With no connected server or no account, this fails at once on the caller's thread
        // through callback.onError, not through onResult on the main handler.
        PlayerService player = WAApplication.instance.getCurrentServer();
        if (player == null || account == null) {
            callback.onError(new Exception("no current device"));
            return;
        }
        // Explicit params win; with none, the account's stored token is sent as the sign-in
        // parameter.
        String userParams = TextUtils.isEmpty(params) ? account.getToken() : params;
        // the sign-in pages act on their views with the result: it reaches them on the main thread
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        player.login(account.getSource(), account.getUserName(), userParams, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                // Both outcomes end in onResult, with status "OK" or "FAIL". A null error message
                // turns into the text "null" through String.valueOf.
                main.post(() -> callback.onResult("OK", ""));
            }

            @Override
            public void onError(Throwable error) {
                main.post(() -> callback.onResult("FAIL", String.valueOf(error.getMessage())));
            }
        });
    }

    @Override
    public void loginTidal(LPAccount account, String code, final LoginResultCallback callback) {
        // A null account signs in with an empty user name, and the code is sent as the login
        // parameter.
        signIn("Tidal", account == null ? "" : account.getUserName(), code, new UserInfoReply() {
            @Override
            public void onUserInfo(String info, String uuid) {
                callback.onResult(info, uuid);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void requestUserInfo(Context context, String token, final TokenCallback callback) {
        // SoundCloud is signed in with an empty user name and the token as the login parameter.
        signIn("SoundCloud", "", token, new UserInfoReply() {
            @Override
            public void onUserInfo(String info, String uuid) {
                callback.onAuthInfo(info, uuid);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The common reply of signIn, which loginTidal and requestUserInfo each adapt to their own
     * callback type.
     */
    private interface UserInfoReply {
        void onUserInfo(String info, String uuid);

        void onError(Exception e);
    }

    /** UserLogin on the current device, then its GetUserInfo of that service. */
    private void signIn(final String service, String userName, String params, final UserInfoReply reply) {
        // Both are required: the server makes the two calls and the device item supplies the uuid
        // returned with the user info.
        final PlayerService player = WAApplication.instance.getCurrentServer();
        final DeviceItem device = WAApplication.instance.currentDevice;
        if (player == null || device == null) {
            reply.onError(new Exception("no current device"));
            return;
        }
        // GetUserInfo is asked only after login succeeds, and a failure at either step reaches
        // reply.onError wrapped in an Exception. Unlike login, these replies are not posted to the
        // main thread.
        player.login(service, userName, params, new QueueCallback() {
            @Override
            public void onSuccess(Map result) {
                player.getUserInfo(service, true, new QueueCallback() {
                    @Override
                    public void onSuccess(Map info) {
                        // The info text is the map's "Result" value, and a missing key gives the
                        // text "null".
                        reply.onUserInfo(String.valueOf(info.get("Result")), device.uuid);
                    }

                    @Override
                    public void onError(Throwable error) {
                        reply.onError(new Exception(error));
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                reply.onError(new Exception(error));
            }
        });
    }

    private static SharedPreferences prefs() {
        // Fetched on every call, so later reads see what setQuality and setFollowed applied.
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored level of the source; negative when none was set. */
    @Override
    public void getQuality(String source, QualityCallback callback) {
        // The key is "quality_" plus the source, so the source "Tidal" reads "quality_Tidal"; -1
        // comes back when nothing was stored.
        callback.onQuality(prefs().getInt("quality_" + source, -1));
    }

    @Override
    public void setQuality(String source, String quality) {
        // A quality that is not integer text is dropped silently, and the stored value stays as it
        // was.
        try {
            prefs().edit().putInt("quality_" + source, Integer.parseInt(quality)).apply();
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * The key prefers the header id and falls back to the title. Without a header it is null,
     * which makes isFollowed false and follow and unfollow do nothing.
     */
    private static String followKey(LPPlayMusicList list) {
        if (list == null || list.getHeader() == null) {
            return null;
        }
        String key = list.getHeader().getHeadId();
        return TextUtils.isEmpty(key) ? list.getHeader().getHeadTitle() : key;
    }

    private static Set<String> followed() {
        // Copied into a new HashSet because the set from getStringSet must not be modified;
        // setFollowed edits this copy and writes it back.
        return new HashSet<>(prefs().getStringSet("followed", new HashSet<String>()));
    }

    @Override
    public boolean isFollowed(LPPlayMusicList list) {
        String key = followKey(list);
        return key != null && followed().contains(key);
    }

    @Override
    public void follow(LPPlayMusicList list) {
        setFollowed(list, true);
    }

    @Override
    public void unfollow(LPPlayMusicList list) {
        setFollowed(list, false);
    }

    private static void setFollowed(LPPlayMusicList list, boolean follow) {
        String key = followKey(list);
        if (key == null) {
            return;
        }
        Set<String> set = followed();
        if (follow) {
            set.add(key);
        } else {
            set.remove(key);
        }
        // The whole set is rewritten, so adding a present key or removing an absent one leaves the
        // contents unchanged.
        prefs().edit().putStringSet("followed", set).apply();
    }

    /** A current device is picked. */
    @Override
    public boolean isAvailable() {
        // Checks only that a device is selected, not the server connection that isPlayerActive
        // looks at.
        return WAApplication.instance.currentDevice != null;
    }

    // ---- the music services' item menus

    /** The app's favourites folder for the list: stations, single tracks, else playlists. */
    private static String favoriteFolder(LPPlayMusicList list) {
        // For example, a header of type 4 goes to "Station". Otherwise a one-item list goes to
        // "Liked songs", and any other size, including an empty or null list, goes to "Playlists".
        if (list.getHeader() != null && list.getHeader().getHeadType() == 4) {
            return "Station";
        }
        return list.getList() != null && list.getList().size() == 1 ? "Liked songs" : "Playlists";
    }

    @Override
    public boolean isProjectFavoriteEnabled() {
        return !AppConfig.hideFavorites;
    }

    @Override
    public boolean isProjectFavorite(LPPlayMusicList list) {
        // Check, add and remove all go through favoriteFolder under the "favorite" tag, so they
        // agree only while the list's header type and size stay the same between calls.
        return list != null && MusicLibraryManager.getInstance().isMusicInDirectory(list, favoriteFolder(list), "favorite");
    }

    @Override
    public void addProjectFavorite(LPPlayMusicList list) {
        if (list != null) {
            MusicLibraryManager.getInstance().addMusicToDirectory(favoriteFolder(list), "favorite", list);
        }
    }

    @Override
    public void removeProjectFavorite(LPPlayMusicList list) {
        if (list != null) {
            MusicLibraryManager.getInstance().removeMusicFromDirectory(list, favoriteFolder(list), "favorite");
        }
    }

    @Override
    public boolean isNextToPlayEnabled() {
        return isPlayerActive();
    }

    private static LPPlayItem firstItem(LPPlayMusicList list) {
        // Queue menu actions act on the first item only; the result is null for a null list or a
        // null or empty item list.
        return list == null || list.getList() == null || list.getList().isEmpty() ? null : list.getList().get(0);
    }

    /** The item as a queue entry. */
    private static AlbumInfo toAlbumInfo(LPPlayItem item) {
        AlbumInfo info = new AlbumInfo();
        // Null fields become empty text so the queue entry holds no null strings; the duration is
        // copied as is.
        info.id = item.getTrackId() == null ? "" : item.getTrackId();
        info.title = item.getTrackName() == null ? "" : item.getTrackName();
        info.artist = item.getTrackArtist() == null ? "" : item.getTrackArtist();
        info.album = item.getAlbumName() == null ? "" : item.getAlbumName();
        info.albumArtURI = item.getTrackImage() == null ? "" : item.getTrackImage();
        info.playUri = item.getTrackUrl() == null ? "" : item.getTrackUrl();
        info.duration = item.getTrackDuration();
        return info;
    }

    @Override
    public void addToQueue(Activity activity, LPPlayMusicList list) {
        LPPlayItem item = firstItem(list);
        if (item != null && isPlayerActive()) {
            // Inserted with argument 1 and an empty result handler, so the outcome is not reported
            // back to the page.
            PlaybackService.insertToQueue(sourceOf(list), toAlbumInfo(item), 1, result -> {
            });
        }
    }

    /** The entries of the current queue (blocks until the device answers, at most 5 s). */
    private static List<AlbumInfo> currentQueue() {
        final List<AlbumInfo> tracks = new ArrayList<>();
        // The latch turns the asynchronous browse into a blocking call that either callback
        // releases. After a timeout or an interrupt, the list holds only what had arrived by then,
        // and the interrupt flag is set again.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        PlaybackService.browseCurrentQueue(new PlayerService.PlayerQueueCallback() {
            @Override
            public void onSuccess(org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem queue) {
                if (queue != null && queue.tracksList != null) {
                    tracks.addAll(queue.tracksList);
                }
                done.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                done.countDown();
            }
        });
        try {
            done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        return tracks;
    }

    /** The 1-based place of the item in the current queue; 0 when it isn't there. */
    private static int queuePlace(LPPlayItem item) {
        List<AlbumInfo> queue = currentQueue();
        for (int i = 0; i < queue.size(); i++) {
            AlbumInfo info = queue.get(i);
            // An entry matches by track id or by play URL, and empty ids or URLs never match. For
            // example, an item second in the queue returns 2, the place deleteQueueRange receives.
            if ((!TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(info.id))
                    || (!TextUtils.isEmpty(item.getTrackUrl()) && item.getTrackUrl().equals(info.playUri))) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public boolean isInQueue(LPPlayMusicList list) {
        LPPlayItem item = firstItem(list);
        // currentQueue runs on the calling thread here, so this check can wait up to 5 s.
        return item != null && isPlayerActive() && queuePlace(item) > 0;
    }

    @Override
    public void removeFromQueue(LPPlayMusicList list) {
        final LPPlayItem item = firstItem(list);
        if (item == null || !isPlayerActive()) {
            return;
        }
        // The queue lookup blocks, so it runs on a new thread. Passing the same place as start and
        // end deletes just that one entry.
        new Thread(() -> {
            int place = queuePlace(item);
            if (place > 0) {
                PlaybackService.deleteQueueRange(place, place, result -> {
                });
            }
        }).start();
    }

    @Override
    public boolean isPlayerActive() {
        // True when a server is connected, as opposed to isAvailable's check for a selected
        // device.
        return WAApplication.instance.getCurrentServer() != null;
    }

    /** The app keeps nothing for playing offline. */
    @Override
    public boolean canDownload() {
        return false;
    }

    @Override
    public void download(Activity activity, LPPlayMusicList list) {
    }

    @Override
    public void playAll(Activity activity, LPPlayMusicList list, List<? extends LPPlayItem> items) {
        if (list != null) {
            // The given items replace the list's own items before playing, so the list object
            // passed in is changed.
            list.setList(items);
            playList(activity, list);
        }
    }

    @Override
    public void openMusicList(Activity activity, LPPlayMusicList list) {
        // Plays the list rather than opening a page for it.
        playList(activity, list);
    }

    /** The chosen list becomes the queue that the alarm screen picks up. */
    @Override
    public void onSelect(Fragment page, LPPlayMusicList list) {
        if (list != null) {
            // Overwrites any earlier alarm pick, and a null list keeps the old one.
            setSourceItem(sourceOf(list));
        }
    }

    @Override
    public void openPlayMusicList(Activity activity, LPPlayMusicList list) {
        if (list != null) {
            // Always saves into "Playlists", whatever favoriteFolder would choose for this list.
            MusicLibraryManager.getInstance().addMusicToDirectory("Playlists", "favorite", list);
        }
    }

    @Override
    public void openDeezerTracks(Activity activity, LPPlayMusicList list, String title) {
        // Needs a header for the URL and title, and a root fragment set earlier through
        // setRootFragment; otherwise nothing opens.
        if (list == null || list.getHeader() == null || rootFragment == null) {
            return;
        }
        DeezerEntry entry = new DeezerEntry();
        entry.url = list.getHeader().getSearchUrl();
        // A given title overrides the header's title for both the entry and the page.
        entry.title = TextUtils.isEmpty(title) ? list.getHeader().getHeadTitle() : title;
        FragDeezerTracks page = new FragDeezerTracks();
        page.setHasHeader(true);
        page.setTitle(entry.title);
        page.setCurrentEntry(entry);
        FragmentNavigator.addFragment(rootFragment, page, true);
    }
}
