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
