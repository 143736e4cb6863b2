package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.action.FavoriteHelper;
import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

/**
 * The actions of the player's "more" menu for the track a device plays. The playing track can be
 * kept among the app's liked songs, and the playing queue saved to a preset; the alarm and sleep
 * timer entries are offered as well. Artist, album, playlist and track-radio pages are not
 * offered here.
 */
public class PlayMoreAction {
    /** The app library directory that holds liked songs, and its type. */
    private static final String LIKED = "Liked songs";
    private static final String FAVORITE = "favorite";

    private final String source;
    private DeviceItem device;

    public PlayMoreAction(String source) {
        this.source = source == null ? "" : source;
    }

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    /** True when the device plays from a known source, so its queue can be acted on. */
    public boolean isSupported() {
        return !TextUtils.isEmpty(source);
    }

    /**
     * Indices 0 to 5: favorite, playlist, my music, artist, album, track radio; 6 to 8: preset,
     * alarm, sleep timer.
     */
    public boolean[] getMenuFlags() {
        boolean hasTrack = getAlbum() != null && !TextUtils.isEmpty(getAlbum().title);
        return new boolean[]{hasTrack, false, false, false, false, false, isSupported(), isSupported(), true};
    }

    public void loadData(MenuResultCallback callback) {
        callback.onResult(true);
    }

    public void checkFavorite(MenuResultCallback callback) {
        LPPlayMusicList music = toMusic();
        if (music == null) {
            callback.onFailure();
            return;
        }
        callback.onResult(MusicLibraryManager.getInstance().isMusicInDirectory(music, LIKED, FAVORITE));
    }

    public void addFavorite(MenuResultCallback callback) {
        LPPlayMusicList music = toMusic();
        if (music == null) {
            callback.onFailure();
            return;
        }
        MusicLibraryManager.getInstance().addMusicToDirectory(LIKED, FAVORITE, music);
        callback.onResult(true);
    }

    public void removeFavorite(MenuResultCallback callback) {
        LPPlayMusicList music = toMusic();
        if (music == null) {
            callback.onFailure();
            return;
        }
        MusicLibraryManager.getInstance().removeMusicFromDirectory(music, LIKED, FAVORITE);
        callback.onResult(true);
    }

    public void checkMyMusic(MenuResultCallback callback) {
        callback.onResult(false);
    }

    public void addToMyMusic(MenuResultCallback callback) {
        callback.onFailure();
    }

    public void removeFromMyMusic(MenuResultCallback callback) {
        callback.onFailure();
    }

    public void playRadio(MenuResultCallback callback) {
        callback.onFailure();
    }

    public void openPlaylist(Activity activity) {
    }

    public void openArtist(Activity activity) {
    }

    public void openAlbum(Activity activity) {
    }

    /** Opens the preset picker for the playing queue: its search URL, list name and tracks. */
    public void savePreset(Activity activity, View parent, String searchUrl, String listName) {
        AlbumInfo album = getAlbum();
        if (activity == null || album == null) {
            return;
        }
        PlayMoreCurrentQueue queue = PagesMessageCenter.getInstance().getQueue(device.uuid);
        PresetModeItem item = new PresetModeItem();
        item.activity = activity;
        item.parent = parent;
        item.title = TextUtils.isEmpty(listName) ? album.title : listName;
        item.queueName = item.title;
        item.sourceType = source;
        item.searchUrl = searchUrl;
        item.strImgUrl = album.albumArtURI;
        item.isRadio = queue != null && queue.isRadio();
        item.loginUserName = queue == null ? "" : queue.getLoginUserName();
        item.albumlist = queue == null ? null : SourceCurrentQueueItem.parse(queue.getTracks_xml()).tracksList;
        new PubPresetFuc().showPresetDialog(item);
    }

    private AlbumInfo getAlbum() {
        return device == null || device.devInfoExt == null ? null : device.devInfoExt.albumInfo;
    }

    /** The playing track as a one-item music list. */
    private LPPlayMusicList toMusic() {
        return FavoriteHelper.toMusic(getAlbum());
    }
}
