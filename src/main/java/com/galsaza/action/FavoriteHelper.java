package com.galsaza.action;

import android.text.TextUtils;

import com.galsaza.action.library.MusicLibraryManager;
import com.galsaza.model.AlbumInfo;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's favourites, kept in the app's library: tracks among the liked songs, radio
 * stations (TuneIn) among the stations. A track or station is known by its play URI.
 */
public class FavoriteHelper {
    private static final String TYPE = "favorite";
    private static final String SONGS = "Liked songs";
    private static final String STATIONS = "Station";

    /** Whether the track is a liked song. */
    public boolean isCollected(AlbumInfo album) {
        return contains(SONGS, album);
    }

    /** Likes the track; false when it cannot be kept (no title and no URI). */
    public boolean collect(AlbumInfo album) {
        return add(SONGS, album);
    }

    public boolean isFavorite(AlbumInfo album) {
        return contains(SONGS, album);
    }

    public void removeFavorite(AlbumInfo album) {
        remove(SONGS, album);
    }

    /** Whether the station is a favourite station. */
    public boolean isFavorited(AlbumInfo album) {
        return contains(STATIONS, album);
    }

    public boolean checkFavorite(AlbumInfo album) {
        return contains(STATIONS, album);
    }

    /** Keeps the station; false when it cannot be kept. */
    public boolean addFavorite(AlbumInfo album) {
        return add(STATIONS, album);
    }

    public void removeFromPlaylist(AlbumInfo album) {
        remove(STATIONS, album);
    }

    private static boolean contains(String directory, AlbumInfo album) {
        LPPlayMusicList music = toMusic(album);
        return music != null && MusicLibraryManager.getInstance().isMusicInDirectory(music, directory, TYPE);
    }

    private static boolean add(String directory, AlbumInfo album) {
        LPPlayMusicList music = toMusic(album);
        if (music == null) {
            return false;
        }
        MusicLibraryManager.getInstance().addMusicToDirectory(directory, TYPE, music);
        return true;
    }

    private static void remove(String directory, AlbumInfo album) {
        LPPlayMusicList music = toMusic(album);
        if (music != null) {
            MusicLibraryManager.getInstance().removeMusicFromDirectory(music, directory, TYPE);
        }
    }

    /** The track as a one-item music list keyed by its play URI (its title without one); null without either. */
    public static LPPlayMusicList toMusic(AlbumInfo album) {
        if (album == null || (TextUtils.isEmpty(album.title) && TextUtils.isEmpty(album.playUri))) {
            return null;
        }
        String id = TextUtils.isEmpty(album.playUri) ? album.title : album.playUri;
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(album.title);
        header.setHeadId(id);
        header.setMediaSource(album.getSourceType());
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(id);
        item.setTrackName(album.title);
        item.setTrackArtist(album.artist);
        item.setAlbumName(album.album);
        item.setTrackImage(album.albumArtURI);
        item.setTrackUrl(album.playUri);
        List<LPPlayItem> list = new ArrayList<>();
        list.add(item);
        LPPlayMusicList music = new LPPlayMusicList();
        music.setHeader(header);
        music.setList(list);
        return music;
    }
}
