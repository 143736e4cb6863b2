package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A music list as the app's library keeps it (the JSON of an LPPlayMusicList), read back with the
 * header and item types of its source (a subclass per source names them).
 */
public class BaseLPPlayMusicList<H extends LPPlayHeader, I extends LPPlayItem> {
    private H header;
    private List<I> list;
    private LPAccount account;
    private int index;

    public H getHeader() {
        return header;
    }

    public List<I> getList() {
        return list;
    }

    /** The kept list as the LPPlayMusicList it was saved from. */
    public LPPlayMusicList toLPPLayMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setList(list == null ? new ArrayList<I>() : list);
        musicList.setAccount(account);
        musicList.setIndex(index);
        return musicList;
    }
}
