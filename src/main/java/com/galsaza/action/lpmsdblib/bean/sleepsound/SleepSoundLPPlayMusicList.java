package com.galsaza.action.lpmsdblib.bean.sleepsound;

import com.galsaza.model.alarmlight.SleepSoundPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A sleep sound list as it is kept in the preferences (the JSON of an LPPlayMusicList), with its
 * items read back as sleep sound items.
 */
public class SleepSoundLPPlayMusicList {
    private LPPlayHeader header;
    private List<SleepSoundPlayItem> list;
    private LPAccount account;
    private int index;

    /** The kept list as the LPPlayMusicList it was saved from. */
    public LPPlayMusicList toLPPLayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(list == null ? new ArrayList<SleepSoundPlayItem>() : list);
        musicList.setAccount(account);
        musicList.setIndex(index);
        return musicList;
    }
}
