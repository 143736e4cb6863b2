package com.zentalia.linkplaytuneinsdk.bean;

import com.beltadex.service.TuneInManager;
import com.beltadex.service.callback.MusicListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the three sleep-radio sections (0 local, 1 most popular, 2 iHeartRadio), which arrive
 * from separate requests in any order. Once all three slots are reported, the sections that came
 * back are stored and handed to the callback in slot order; with none, the callback gets an error.
 */
public class SleepRadioResult {
    private static final int SLOTS = 3;
    private final LPPlayMusicList[] lists = new LPPlayMusicList[SLOTS];
    private final boolean[] reported = new boolean[SLOTS];

    public synchronized void setResult(int slot, LPPlayMusicList musicList, MusicListCallback callback) {
        if (slot < 0 || slot >= SLOTS || reported[slot]) {
            return;
        }
        reported[slot] = true;
        lists[slot] = musicList;
        for (boolean done : reported) {
            if (!done) {
                return;
            }
        }
        List<LPPlayMusicList> result = new ArrayList<>();
        for (LPPlayMusicList list : lists) {
            if (list != null) {
                result.add(list);
            }
        }
        if (callback == null) {
            return;
        }
        if (result.isEmpty()) {
            callback.onError(new Exception("no sleep radio"));
        } else {
            TuneInManager.getInstance().saveSleepRadioList(result);
            callback.onSuccess(result);
        }
    }
}
