package com.galsaza.model;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;

import java.io.Serializable;

/**
 * A track as the app shows and queues it: titles, artwork, the URI the device plays, the music
 * service it comes from, and the service's own ids and quality. A device's current track and the
 * entries of its play queue are AlbumInfo too.
 */
public class AlbumInfo implements Serializable {

    public String id = "";
    public long song_id;
    public String album_id = "";
    public String AlbumId = "";
    public String ArtistId = "";
    public String realSongId = "";
    public String subid = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String creator = "";
    public String albumArtURI = "";
    public String playUri = "";
    /** Length in milliseconds. */
    public long duration;
    public String sourceType = "";
    public String source = "";
    public String originSource = "";
    public String soundScapeType = "";
    public int quality;
    public String actualQuality = "";
    public String atmos = "";
    public boolean freemium;
    public transient GuiBehavior behavior;
    public LPPlayMusicList mMusicList;

    public String getSourceType() {
        return sourceType == null ? "" : sourceType;
    }

    /** A track a free account of the service may only play in preview. */
    public boolean isFreemium() {
        return freemium;
    }

    /** Takes over every value of another track. */
    public void parse(AlbumInfo other) {
        id = other.id;
        song_id = other.song_id;
        album_id = other.album_id;
        AlbumId = other.AlbumId;
        ArtistId = other.ArtistId;
        realSongId = other.realSongId;
        subid = other.subid;
        title = other.title;
        artist = other.artist;
        album = other.album;
        creator = other.creator;
        albumArtURI = other.albumArtURI;
        playUri = other.playUri;
        duration = other.duration;
        sourceType = other.sourceType;
        source = other.source;
        originSource = other.originSource;
        soundScapeType = other.soundScapeType;
        quality = other.quality;
        actualQuality = other.actualQuality;
        atmos = other.atmos;
        freemium = other.freemium;
        behavior = other.behavior;
        mMusicList = other.mMusicList;
    }

    /** A track of a music-service or NAS list. */
    public static AlbumInfo convertFromItem(LPPlayItem item) {
        AlbumInfo info = new AlbumInfo();
        if (item == null) {
            return info;
        }
        info.id = nonNull(item.getTrackId());
        info.song_id = toLong(info.id);
        info.title = nonNull(item.getTrackName());
        info.artist = nonNull(item.getTrackArtist());
        info.creator = info.artist;
        info.albumArtURI = nonNull(item.getTrackImage());
        info.playUri = nonNull(item.getTrackUrl());
        info.duration = item.getTrackDuration();
        return info;
    }

    /** A track of a media server's ContentDirectory listing. */
    public static AlbumInfo convertFromItem(Item item) {
        AlbumInfo info = new AlbumInfo();
        if (item == null) {
            return info;
        }
        info.id = nonNull(item.getId());
        info.song_id = toLong(info.id);
        info.title = nonNull(item.getTitle());
        info.creator = nonNull(item.getCreator());
        info.artist = info.creator;
        if (item instanceof MusicTrack) {
            MusicTrack track = (MusicTrack) item;
            info.album = nonNull(track.getAlbum());
            if (track.getFirstArtist() != null) {
                info.artist = track.getFirstArtist();
            }
        }
        info.albumArtURI = nonNull(item.getFirstPropertyValue("upnp:albumArtURI"));
        Res res = item.getFirstResource();
        if (res != null) {
            info.playUri = nonNull(res.getValue());
            info.duration = parseDuration(res.getDuration());
        }
        return info;
    }

    /** "H:MM:SS" (with optional fraction) in milliseconds; 0 when absent or unreadable. */
    static long parseDuration(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        double seconds = 0;
        try {
            for (String part : text.split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return (long) (seconds * 1000);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A numeric track id as a number; 0 for ids that are not numbers. */
    public static long toLong(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
