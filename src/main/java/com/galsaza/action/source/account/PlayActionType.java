package com.galsaza.action.source.account;

import com.galsaza.action.lpmsdblib.bean.deezer.DeezerPlayItem;
import com.galsaza.model.deezer.DeezerEntry;
import com.lpms.amazon.AmazonMusicManager;
import com.renlatra.service.TidalManager;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in accounts of the music services, by source name, and a played Deezer list as the
 * music list that "Recently played" keeps.
 */
public class PlayActionType {
    public static final PlayActionType instance = new PlayActionType();
    /** The same object under the names its callers use. */
    public static final PlayActionType defaultAction = instance;
    public static final PlayActionType factory = instance;

    /** The account of a source as getManager gives it; for iHeartRadio, the current device's user. */
    public LPAccount getLoginInfo(String source) {
        LPAccount account = getManager(source);
        com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem user =
                com.galsaza.action.iheartradio.IHeartRadioAccountManager.getInstance().getUserInfo();
        if ("iHeartRadio".equals(source) && user != null) {
            account.setUserName(user.name);
            account.setUserId(user.profileId);
        }
        return account;
    }

    /** A vTuner station as a music list of its own (what the app's favourite stations keep). */
    public com.zentalia.lpmdpkit.bean.LPPlayMusicList toPlayItem(com.galsaza.model.vtuner.VTunerStationItem station) {
        com.zentalia.lpmdpkit.bean.LPPlayHeader header = new com.zentalia.lpmdpkit.bean.LPPlayHeader();
        header.setHeadId(String.valueOf(station.StationId));
        header.setHeadTitle(station.StationName);
        header.setImageUrl(station.Logo);
        header.setMediaSource("vTuner");
        header.setHeadType(4);
        com.zentalia.lpmdpkit.bean.LPPlayMusicList list = new com.zentalia.lpmdpkit.bean.LPPlayMusicList();
        list.setHeader(header);
        list.setList(java.util.Collections.singletonList(com.galsaza.model.vtuner.VTunerStationItem.toPlayItem(station)));
        return list;
    }

    /** An iHeartRadio "For You" entry as the music list "Recently played" keeps. */
    public com.zentalia.lpmdpkit.bean.LPPlayMusicList toItemDetails(com.galsaza.model.newiheartradio.model.ForYouItem item) {
        com.zentalia.lpmdpkit.bean.LPPlayHeader header = new com.zentalia.lpmdpkit.bean.LPPlayHeader();
        header.setHeadId(item.id);
        header.setHeadTitle(item.name);
        header.setImageUrl(item.image);
        header.setMediaSource("iHeartRadio");
        com.zentalia.lpmdpkit.bean.LPPlayItem entry = new com.zentalia.lpmdpkit.bean.LPPlayItem();
        entry.setTrackId(item.id);
        entry.setTrackName(item.name);
        entry.setTrackImage(item.image);
        com.zentalia.lpmdpkit.bean.LPPlayMusicList list = new com.zentalia.lpmdpkit.bean.LPPlayMusicList();
        list.setHeader(header);
        list.setList(java.util.Collections.singletonList(entry));
        return list;
    }

    /**
     * The account of a source ("Prime", "Tidal"); for a source with no account here, an empty one
     * whose token is null, which callers read as signed out.
     */
    public LPAccount getManager(String source) {
        if ("Prime".equals(source)) {
            return AmazonMusicManager.getInstance().getAccount();
        }
        if ("Tidal".equals(source)) {
            return TidalManager.getInstance().getAccount();
        }
        LPAccount account = new LPAccount();
        account.setSource(source);
        return account;
    }

    /**
     * A Deezer list (its title, id, url and picture as the header, of headType type: 0 tracks,
     * 3 an album) with its loaded tracks, played from index; an empty list for a null entry.
     */
    public LPPlayMusicList toPlayItem(DeezerEntry entry, int type, int index) {
        LPPlayMusicList list = new LPPlayMusicList();
        if (entry == null) {
            return list;
        }
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadType(type);
        header.setHeadId(entry.id);
        header.setHeadTitle(entry.title);
        header.setImageUrl(DeezerEntry.getImageUrl(entry.images));
        header.setMediaSource("Deezer");
        header.setSearchUrl(entry.url);
        List<LPPlayItem> items = new ArrayList<>();
        if (entry.content != null && entry.content.entries != null) {
            for (DeezerEntry track : entry.content.entries) {
                DeezerPlayItem item = new DeezerPlayItem();
                item.setTrackId(track.id);
                item.setTrackName(track.title);
                item.setTrackUrl(track.url);
                item.setTrackImage(DeezerEntry.getImageUrl(track.images));
                item.setTrackArtist(track.artist == null ? null : track.artist.title);
                item.setAlbumName(track.album == null ? null : track.album.title);
                items.add(item);
            }
        }
        list.setHeader(header);
        list.setList(items);
        list.setIndex(index);
        return list;
    }
}
