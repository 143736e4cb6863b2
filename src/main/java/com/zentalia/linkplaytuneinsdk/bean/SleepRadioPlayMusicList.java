package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * A stored sleep-radio section read back from its JSON with its TuneIn header and items typed.
 */
public class SleepRadioPlayMusicList {
    private TuneInHeader header;
    private List<TuneInPlayItem> list;
    private LPAccount account;
    private int index;

    public LPPlayMusicList getLPPlayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(list);
        musicList.setAccount(account);
        musicList.setIndex(index);
        return musicList;
    }
}
