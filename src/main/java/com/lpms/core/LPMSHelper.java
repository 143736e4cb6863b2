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

    /** Whether the host keeps favourites of its own, which an item's menu can add it to. */
    boolean isDeezerWrapperEnabled();

    /** Whether the current device takes tracks to play next. */
    boolean isQueueEnabled();

    boolean isProjectFavorite(LPPlayMusicList list);

    void addProjectFavorite(LPPlayMusicList list);

    void removeProjectFavorite(LPPlayMusicList list);

    /** Puts the list's tracks into the current device's queue to play next. */
    void addToQueue(Activity activity, LPPlayMusicList list);

    /** Adds the list to the host's own playlists. */
    void openPlayMusicList(Activity activity, LPPlayMusicList list);

    /** Opens the tracks of a Deezer list (its header's search URL) under title (empty: the header's). */
    void openDeezerTracks(Activity activity, LPPlayMusicList list, String title);
}
