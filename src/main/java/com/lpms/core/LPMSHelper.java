package com.lpms.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.j.e.TokenCallback;
import com.lpms.callback.LoginResultCallback;
import com.lpms.callback.QualityCallback;
import com.lpms.login.LoginCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * What the music-service pages ask of the host app: playing their lists on the device, signing the
 * device in to their service, the stream quality, followed lists and leaving their pages. The host
 * hands its implementation to AppContextHolder.init.
 */
public interface LPMSHelper {

    void playList(Object host, LPPlayMusicList list);

    void playMusicList(Object host, LPPlayMusicList list, String trackId);

    /** Plays the list on the current device from the track with this id. */
    void play(Activity activity, LPPlayMusicList list, String trackId);

    /** Leaves the module whose page this is. */
    void exitModule(Fragment page);

    /** Back pressed on a module page that the host handles. */
    void handleBack(Fragment page);

    /** Back pressed on a module's sign-in page. */
    void onLoginBack(Fragment page);

    /** The host's own page in place of a module's top-level page. */
    void openPage(Fragment page);

    /** The account may not play the chosen item without a better subscription. */
    void onUpsell();

    void onLoginPageOpened();

    /** Signs the current device in to the account's service. */
    void login(LPAccount account, String params, LoginCallback callback);

    /** Signs the current device in to Tidal with the code of the web sign-in. */
    void loginTidal(LPAccount account, String code, LoginResultCallback callback);

    /** Signs the current device in to SoundCloud with the token and replies with the account. */
    void requestUserInfo(Context context, String token, TokenCallback callback);

    void getQuality(String source, QualityCallback callback);

    void setQuality(String source, String quality);

    boolean isFollowed(LPPlayMusicList list);

    void follow(LPPlayMusicList list);

    void unfollow(LPPlayMusicList list);

    /** Whether there is a device to act on (play, queue, favour). */
    boolean isAvailable();

    /** Whether the device's queue takes added tracks: a player is chosen. */
    default boolean supportsQueue() {
        return isPlayerActive();
    }

    // ---- the music services' item menus (More popups, track menus, action sheets)

    /** Whether the app offers its own favourites ("project favourites") in the item menus. */
    boolean isProjectFavoriteEnabled();

    /** Whether the item is among the app's own favourites. */
    boolean isProjectFavorite(LPPlayMusicList list);

    void addProjectFavorite(LPPlayMusicList list);

    void removeProjectFavorite(LPPlayMusicList list);

    /** Whether the menus may put an item next in the device's queue. */
    boolean isNextToPlayEnabled();

    /** Puts the list's first item next in the current device's queue. */
    void addToQueue(Activity activity, LPPlayMusicList list);

    /** Whether the list's first item is in the current device's queue (may block: call off the main thread). */
    boolean isInQueue(LPPlayMusicList list);

    /** Takes the list's first item out of the current device's queue. */
    void removeFromQueue(LPPlayMusicList list);

    /** Whether a device is chosen that the menus' queue actions act on. */
    boolean isPlayerActive();

    /** Whether the host can keep items for playing offline. */
    boolean canDownload();

    /** Keeps the list's items for playing offline (only when canDownload). */
    void download(Activity activity, LPPlayMusicList list);

    /** Plays all items, from the list's index, under the list's header and account. */
    void playAll(Activity activity, LPPlayMusicList list, java.util.List<? extends com.zentalia.lpmdpkit.bean.LPPlayItem> items);

    /** Opens the list as a whole: it plays on the current device from its index. */
    void openMusicList(Activity activity, LPPlayMusicList list);

    /** In select mode (an alarm's music), the page hands the chosen list to the host. */
    void onSelect(Fragment page, LPPlayMusicList list);

    default boolean wrapperEnabled() {
        return isProjectFavoriteEnabled();
    }

    default boolean checkProjectFavorite(LPPlayMusicList list) {
        return isProjectFavorite(list);
    }

    default boolean splitDeviceEnabled() {
        return isNextToPlayEnabled();
    }

    default void addToQueue(LPPlayMusicList list) {
        addToQueue(null, list);
    }

    default void playFromTrack(Activity activity, LPPlayMusicList list, String trackId) {
        play(activity, list, trackId);
    }

    default void onPlay(Activity activity, LPPlayMusicList list, String trackId) {
        play(activity, list, trackId);
    }

    default void playFromFragment(Fragment page, LPPlayMusicList list) {
        playList(page, list);
    }

    // the names the radio services' More menus (vTuner) call
    default boolean isFeatureEnabled() {
        return isProjectFavoriteEnabled();
    }

    default boolean isInProjectFavorite(LPPlayMusicList list) {
        return isProjectFavorite(list);
    }

    default void addToFavorites(LPPlayMusicList list) {
        addProjectFavorite(list);
    }

    default void removeFromFavorites(LPPlayMusicList list) {
        removeProjectFavorite(list);
    }

    /** Adds the list to the host's own playlists. */
    void openPlayMusicList(Activity activity, LPPlayMusicList list);

    /** Opens the tracks of a Deezer list (its header's search URL) under title (empty: the header's). */
    void openDeezerTracks(Activity activity, LPPlayMusicList list, String title);

    /** The Deezer menus' name for isProjectFavoriteEnabled. */
    default boolean isDeezerWrapperEnabled() {
        return isProjectFavoriteEnabled();
    }

    /** The Deezer menus' name for isNextToPlayEnabled. */
    default boolean isQueueEnabled() {
        return isNextToPlayEnabled();
    }
}
