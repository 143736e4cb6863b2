package com.galsaza.action.content.util;

import androidx.fragment.app.Fragment;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.amazonmusic.AmazonMusicLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer2.Deezer2LPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.iheartradio.IHeartRadioLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.soundcloud.SoundCloudLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tunein.TuneInLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.vtuner.VTunerLPPlayMusicList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lpms.core.AppContextHolder;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * Turns the items of the app's library (favourites, recently played) back into the music lists
 * they were saved from, typed after their source, and plays one item of such a list.
 */
public class PlayActionType {
    public static final PlayActionType instance = new PlayActionType();

    private final Gson gson = new Gson();

    /** The list the item was saved from, as its source's list type; null for an item without one. */
    public BaseLPPlayMusicList createMusicList(ContentBean item) {
        if (item == null || item.getContent() == null || item.getContent().isEmpty()) {
            return null;
        }
        return gson.fromJson(item.getContent(), typeOf(item.getSource()));
    }

    private static Type typeOf(String source) {
        switch (source == null ? "" : source) {
            case "Prime":
                return AmazonMusicLPPlayMusicList.class;
            case "Deezer":
                return DeezerLPPlayMusicList.class;
            case "Deezer2":
                return Deezer2LPPlayMusicList.class;
            case "iHeartRadio":
                return IHeartRadioLPPlayMusicList.class;
            case "Qobuz":
                return QobuzLPPlayMusicList.class;
            case "SoundCloud":
                return SoundCloudLPPlayMusicList.class;
            case "Tidal":
                return TidalLPPlayMusicList.class;
            case "newTuneIn":
                return TuneInLPPlayMusicList.class;
            case "vTuner":
                return VTunerLPPlayMusicList.class;
            default:
                return new TypeToken<BaseLPPlayMusicList<LPPlayHeader, LPPlayItem>>() {
                }.getType();
        }
    }

    /** Plays item (a list of it alone, under header) on the current device through the host helper. */
    public void play(Fragment host, LPPlayHeader header, LPPlayItem item) {
        if (AppContextHolder.lpmsHelper != null && item != null) {
            LPPlayMusicList list = new LPPlayMusicList();
            list.setHeader(header);
            list.setList(Collections.singletonList(item));
            AppContextHolder.lpmsHelper.playList(host, list);
        }
    }
}
