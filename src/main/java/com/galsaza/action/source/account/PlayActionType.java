package com.galsaza.action.source.account;

import com.lpms.amazon.AmazonMusicManager;
import com.renlatra.service.TidalManager;
import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The signed-in accounts of the music services, by source name.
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
}
